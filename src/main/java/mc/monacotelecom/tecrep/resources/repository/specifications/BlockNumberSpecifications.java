/*
 * Builds Spring Data JPA filters for block numbers: a text match on the block prefix, cast to a
 * string, and an exact country code match.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import mc.monacotelecom.tecrep.resources.entity.BlockNumber;

import org.springframework.data.jpa.domain.Specification;

public final class BlockNumberSpecifications {

    private BlockNumberSpecifications() {
    }

    public static Specification<BlockNumber> hasBlockPrefix(String blockPrefix) {
        // A prefix without % is wrapped as %prefix% for a substring match, so "33" matches "1337";
        // a prefix already holding % is used as given.
        final String bp = (blockPrefix.indexOf('%') < 0) ? "%" + blockPrefix + "%" : blockPrefix;
        return (root, query, cb) -> cb.like(root.get("blockPrefix").as(String.class), bp);
    }

    public static Specification<BlockNumber> hasCountryCode(String countryCode) {
        return (root, query, cb) -> cb.equal(root.get("countryCode"), countryCode);
    }
}

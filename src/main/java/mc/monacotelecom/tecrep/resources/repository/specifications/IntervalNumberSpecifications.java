/*
 * Provides Spring Data JPA Specification factories for interval numbers, each an equality test on
 * a single attribute. The repository evaluates them only when the query is built, so callers can
 * combine them with and/or.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.enums.Activity;

import org.springframework.data.jpa.domain.Specification;

public final class IntervalNumberSpecifications {

    private IntervalNumberSpecifications() {
    }

    public static Specification<IntervalNumber> hasFirstNumber(Long firstNumber) {
        return (root, query, cb) -> cb.equal(root.get("firstNumber"), firstNumber);
    }

    public static Specification<IntervalNumber> hasBlockNumber(Long blockNumber) {
        // Compares the blockId of the related blockNumber, so callers pass the block's id rather
        // than the block entity.
        return (root, query, cb) -> cb.equal(root.get("blockNumber").get("blockId"), blockNumber);
    }

    public static Specification<IntervalNumber> hasActivity(Activity activity) {
        return (root, query, cb) -> cb.equal(root.get("activity"), activity);
    }

    public static Specification<IntervalNumber> isSystem(Boolean system) {
        return (root, query, cb) -> cb.equal(root.get("system"), system);
    }

    public static Specification<IntervalNumber> isPortable(Boolean portability) {
        return (root, query, cb) -> cb.equal(root.get("portability"), portability);
    }
}

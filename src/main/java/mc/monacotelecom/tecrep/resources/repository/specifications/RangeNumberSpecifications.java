/*
 * Builds Spring Data JPA Specification filters for querying RangeNumber entities, each returning a
 * lambda that yields an equality predicate when the query is built. Most compare a direct
 * attribute or the id of the mainRange association; the last two join the range's numbers
 * collection and test the joined rows. The factories hold no state, so callers can chain any of
 * them with Specification's and/or to compose a search.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;

import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.springframework.data.jpa.domain.Specification;

/**
 * Static factories for RangeNumber query filters.
 */
public final class RangeNumberSpecifications {

    /**
     * Private so the class serves only as a holder of static factories and is never instantiated.
     */
    private RangeNumberSpecifications() {}

    public static Specification<RangeNumber> hasStatus(final RangeNumberStatus status) {
        return (root, query, cb) -> cb.equal(root.get("status"), status);
    }

    public static Specification<RangeNumber> hasMainRange(final Long mainRangeId) {
        // Navigates from the range to its mainRange association and compares that entity's
        // rangeId, so the filter matches on the parent range's key.
        return (root, query, cb) -> cb.equal(root.get("mainRange").get("rangeId"), mainRangeId);
    }

    public static Specification<RangeNumber> hasServiceId(final Long serviceId) {
        return (root, query, cb) -> cb.equal(root.get("serviceId"), serviceId);
    }

    public static Specification<RangeNumber> hasOrderId(final String orderId) {
        return (root, query, cb) -> cb.equal(root.get("orderId"), orderId);
    }

    public static Specification<RangeNumber> isContinuousRange(final Boolean continuousRange) {
        return (root, query, cb) -> cb.equal(root.get("continuousRange"), continuousRange);
    }

    public static Specification<RangeNumber> isExtendedRange(final Boolean extendedRange) {
        return (root, query, cb) -> cb.equal(root.get("extendedRange"), extendedRange);
    }

    public static Specification<RangeNumber> numberInListOfNumbers(final String number) {
        return (root, query, cb) -> {
            // root.join defaults to an inner join, so ranges with no numbers never match; the
            // query is not made distinct here, so one row comes back per matching joined number.
            Join<RangeNumber, Number> numberInRange = root.join("numbers");
            return cb.equal(numberInRange.get("number"), number);
        };
    }

    public static Specification<RangeNumber> hasMainNumber(final String mainNumber) {
        return (root, query, cb) -> {
            Join<RangeNumber, Number> withNumbers = root.join("numbers");
            // Both conditions apply to the same joined row, so the given number must itself have
            // MAIN nature, not merely sit in a range that has some MAIN number.
            Predicate main = cb.equal(withNumbers.get("nature"), Nature.MAIN);
            Predicate hasNumber = cb.equal(withNumbers.get("number"), mainNumber);
            return cb.and(main, hasNumber);
        };
    }
}

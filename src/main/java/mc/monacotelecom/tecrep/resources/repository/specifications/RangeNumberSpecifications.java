package mc.monacotelecom.tecrep.resources.repository.specifications;

import java.io.Serializable;

import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;

import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.springframework.data.jpa.domain.Specification;

/**
 * Static factories for RangeNumber query filters. The Serializable intersection cast makes each
 * returned lambda serializable.
 */
public final class RangeNumberSpecifications {

    private RangeNumberSpecifications() {}

    public static Specification<RangeNumber> hasStatus(final RangeNumberStatus status) {
        return (Serializable & Specification<RangeNumber>) (root, query, cb) -> cb.equal(root.get("status"), status);
    }

    public static Specification<RangeNumber> hasMainRange(final Long mainRangeId) {
        return (Serializable & Specification<RangeNumber>) (root, query, cb) -> cb.equal(root.get("mainRange").get("rangeId"), mainRangeId);
    }

    public static Specification<RangeNumber> hasServiceId(final Long serviceId) {
        return (Serializable & Specification<RangeNumber>) (root, query, cb) -> cb.equal(root.get("serviceId"), serviceId);
    }

    public static Specification<RangeNumber> hasOrderId(final String orderId) {
        return (Serializable & Specification<RangeNumber>) (root, query, cb) -> cb.equal(root.get("orderId"), orderId);
    }

    public static Specification<RangeNumber> isContinuousRange(final Boolean continuousRange) {
        return (Serializable & Specification<RangeNumber>) (root, query, cb) -> cb.equal(root.get("continuousRange"), continuousRange);
    }

    public static Specification<RangeNumber> isExtendedRange(final Boolean extendedRange) {
        return (Serializable & Specification<RangeNumber>) (root, query, cb) -> cb.equal(root.get("extendedRange"), extendedRange);
    }

    /**
     * Each call adds its own inner join on numbers. Combined with hasMainNumber, the two
     * conditions may match different number rows, and a range can come back once per matching row.
     */
    public static Specification<RangeNumber> numberInListOfNumbers(final String number) {
        return (Serializable & Specification<RangeNumber>) (root, query, cb) -> {
            Join<Number, RangeNumber> numberInRange = root.join("numbers");
            return cb.equal(numberInRange.get("number"), number);
        };
    }

    /**
     * Both predicates use the same join, so the MAIN nature and the given number must belong to
     * one number row.
     */
    public static Specification<RangeNumber> hasMainNumber(final String mainNumber) {
        return (Serializable & Specification<RangeNumber>) (root, query, cb) -> {
            Join<Number, RangeNumber> withNumbers = root.join("numbers");
            Predicate main = cb.equal(withNumbers.get("nature"), Nature.MAIN);
            Predicate hasNumber = cb.equal(withNumbers.get("number"), mainNumber);
            return cb.and(main, hasNumber);
        };
    }
}

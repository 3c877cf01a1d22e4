/*
 * Builds Spring Data JPA Specification predicates for searching phone numbers. They cover exact
 * matches on status, nature, vanity category, pool, service, order and offer type, null checks,
 * text ranges, wildcard matches, and paths through the interval and its block. Each factory
 * returns a lambda that runs only when the repository builds the query, so specifications combine
 * with and/or in any order. The attribute name constants keep repeated paths consistent.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import java.util.List;

import javax.persistence.criteria.Predicate;

import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

import org.springframework.data.jpa.domain.Specification;

public final class NumberSpecifications {

    /**
     * These are the attribute names passed to root.get and root.join; they must match the Number
     * entity's field names or path resolution fails when the query is built.
     */
    public static final String SERVICE_ID = "serviceId";
    public static final String INTERVAL_NUMBER = "intervalNumber";
    public static final String BLOCK_NUMBER = "blockNumber";
    public static final String LOCAL_PHONE_NUMBER = "localPhoneNumber";
    public static final String NUMBER = "number";
    public static final String ORDER_ID = "orderId";
    public static final String OFFER_TYPE = "offerType";

    private NumberSpecifications() {
    }

    public static Specification<Number> hasVanityCategory(VanityCategory vanityCategory) {
        return (root, query, cb) -> cb.equal(root.get("vanityCategory"), vanityCategory);
    }

    /**
     * Filters numbers whose vanity category is one of the given categories.
     *
     * @param vanityCategory - category parameter
     * @return number specification
     */
    public static Specification<Number> vanityCategoryIn(List<VanityCategory> vanityCategory) {
        return (root, query, builder) -> builder.in(root.get("vanityCategory")).value(vanityCategory);
    }

    public static Specification<Number> hasInventoryPool(String inventoryPoolCode) {
        return (root, query, cb) -> cb.equal(root.get("inventoryPoolCode"), inventoryPoolCode);
    }

    public static Specification<Number> numberLike(String number) {
        // Input without % becomes a substring match, so "0612" turns into "%0612%". Input
        // containing % is used as a caller-written pattern, so "0612%" matches only numbers
        // starting with 0612.
        return (root, query, cb) -> cb.like(root.get(NUMBER), number.contains("%") ? number : "%" + number + "%");
    }

    public static Specification<Number> localPhoneNumberLike(String localPhoneNumber) {
        // Applies the same wildcard rule as numberLike to the local form of the number.
        return (root, query, cb) -> cb.like(root.get(LOCAL_PHONE_NUMBER), localPhoneNumber.contains("%") ? localPhoneNumber : "%" + localPhoneNumber + "%");
    }

    public static Specification<Number> hasBlockPrefix(Integer blockPrefix) {
        // Walks from the number through its interval to that interval's block, so a number without
        // an interval or block never matches.
        return (root, query, cb) -> cb.equal(root.get(INTERVAL_NUMBER).get(BLOCK_NUMBER).get("blockPrefix"), blockPrefix);
    }

    public static Specification<Number> hasOperator(String operatorName) {
        return (root, query, cb) -> cb.equal(root.get(INTERVAL_NUMBER).get(BLOCK_NUMBER).get("operator"), operatorName);
    }

    public static Specification<Number> hasStatus(NumberStatus numberStatus) {
        return (root, query, cb) -> cb.equal(root.get("status"), numberStatus);
    }

    public static Specification<Number> hasNature(Nature nature) {
        return (root, query, cb) -> cb.equal(root.get("nature"), nature);
    }

    public static Specification<Number> hasIntervalActivity(Activity activity) {
        // Tests the activity stored on the number's interval, whereas hasActivity below tests the
        // number's own activity column.
        return (root, query, cb) -> cb.equal(root.get(INTERVAL_NUMBER).get("activity"), activity);
    }

    public static Specification<Number> hasActivity(Activity activity) {
        return (root, query, cb) -> cb.equal(root.get("activity"), activity);
    }

    public static Specification<Number> hasServiceId(Long serviceId) {
        return (root, query, cb) -> cb.equal(root.get(SERVICE_ID), serviceId);
    }

    public static Specification<Number> hasService() {
        // Matches numbers that have any service id set; hasNoService is its complement.
        return (root, query, cb) -> cb.isNotNull(root.get(SERVICE_ID));
    }

    public static Specification<Number> hasNoService() {
        return (root, query, cb) -> cb.isNull(root.get(SERVICE_ID));
    }

    public static Specification<Number> hasNoBatchNumber() {
        return (root, query, cb) -> cb.isNull(root.get("batchNumber"));
    }

    public static Specification<Number> hasIntervalId(Long intervalId) {
        return (root, query, cb) -> cb.equal(root.get(INTERVAL_NUMBER).get("intervalId"), intervalId);
    }

    public static Specification<Number> hasPackId(String packId) {
        return (root, query, cb) -> cb.equal(root.get("packId"), packId);
    }

    public static Specification<Number> hasOrderId(String orderId) {
        return (root, query, cb) -> cb.equal(root.get(ORDER_ID), orderId);
    }

    public static Specification<Number> hasOrder() {
        return (root, query, cb) -> cb.isNotNull(root.get(ORDER_ID));
    }

    public static Specification<Number> hasNoOrder() {
        return (root, query, cb) -> cb.isNull(root.get(ORDER_ID));
    }

    public static Specification<Number> hasPhoneNumberLessThanOrEqualTo(String endRange) {
        // Compares as text, not as numbers: "0699" <= "07" holds because the second character
        // decides. A start and end bound give numeric order only when the stored numbers and the
        // bounds have the same length.
        return (root, query, cb) -> cb.lessThanOrEqualTo(root.get(NUMBER), endRange);
    }

    public static Specification<Number> hasPhoneNumberGreaterThanOrEqualTo(String startRange) {
        return (root, query, cb) -> cb.greaterThanOrEqualTo(root.get(NUMBER), startRange);
    }

    public static Specification<Number> hasLocalPhoneNumberLessThanOrEqualTo(String endRange) {
        return (root, query, cb) -> cb.lessThanOrEqualTo(root.get(LOCAL_PHONE_NUMBER), endRange);
    }

    public static Specification<Number> hasLocalPhoneNumberGreaterThanOrEqualTo(String startRange) {
        return (root, query, cb) -> cb.greaterThanOrEqualTo(root.get(LOCAL_PHONE_NUMBER), startRange);
    }

    public static Specification<Number> hasRangeId(Long rangeId) {
        return (root, query, cb) -> cb.equal(root.get("rangeNumber").get("rangeId"), rangeId);
    }

    public static Specification<Number> isPortability(Boolean portability) {
        // Uses root.join instead of get, so each call adds its own join to the interval; combining
        // isPortability and isSystem yields two joins.
        return (root, query, cb) -> cb.equal(root.join(INTERVAL_NUMBER).get("portability"), portability);
    }

    public static Specification<Number> isSystem(Boolean system) {
        return (root, query, cb) -> cb.equal(root.join(INTERVAL_NUMBER).get("system"), system);
    }

    public static Specification<Number> retrieveRandomly() {
        return (root, query, cb) -> {
            // An empty conjunction is always true, so this filters nothing; its effect is the
            // RAND() ordering it sets on the query, which returns matching numbers in random
            // order.
            Predicate predicate = cb.and();
            query.orderBy(cb.asc(cb.function("RAND", null)));
            return predicate;
        };
    }

    public static Specification<Number> hasOfferType(String offerType) {
        return (root, query, cb) -> cb.equal(root.get(OFFER_TYPE), offerType);
    }
}

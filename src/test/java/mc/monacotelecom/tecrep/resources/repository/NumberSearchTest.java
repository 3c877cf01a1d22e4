/*
 * Checks the number specifications alone and joined with and(), including those that reach through
 * the interval and block, plus streaming and random retrieval. The fixture holds three numbers in
 * the MOBILE, non-system, portable interval of block 9300. A fourth number sits in a TELEPHONY,
 * system, non-portable interval of block 6000, so filters on interval fields separate it from the
 * others.
 */
package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.*;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.EntityManager;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;

class NumberSearchTest extends DatabaseTest {

    /**
     * Passed to streamAll, which takes the entity manager as an argument.
     */
    @Autowired
    private EntityManager entityManager;

    private IntervalNumber interval;

    private Number second;

    @BeforeEach
    void saveNumbers() {
        interval = savedInterval();
        // A second block whose TELEPHONY interval is flagged system and non-portable; saving the
        // block stores the interval too.
        BlockNumber other = block(6000, 377, 0, "OTHER");
        IntervalNumber otherInterval = interval(other, 37760000000L, 37760000999L, Activity.TELEPHONY);
        otherInterval.setSystem(true);
        otherInterval.setPortability(false);
        blockNumberRepository.save(other);

        Number first = number("37793000001", NumberStatus.AVAILABLE, interval);
        first.setInventoryPoolCode("P1");
        first.setOfferType("PREPAID");
        second = number("37793000002", NumberStatus.BOOKED, interval);
        second.setVanityCategory(VanityCategory.GOLD);
        second.setServiceId(11L);
        second.setOrderId("O1");
        second.setPackId("K1");
        second.setBatchNumber("B1");
        // The range is saved first so the number can refer to it.
        second.setRangeNumber(rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED)));
        Number third = number("37793000003", NumberStatus.AVAILABLE, interval);
        third.setNature(Nature.DATA);
        numberRepository.saveAll(List.of(first, second, third, number("37760000001", NumberStatus.AVAILABLE, otherInterval)));
    }

    @Test
    void combinesTheFilters() {
        // Filters through the interval and its block; each one of them on its own excludes
        // 37760000001.
        Specification<Number> throughInterval = hasBlockPrefix(9300).and(hasOperator("MT")).and(hasIntervalActivity(Activity.MOBILE))
                .and(isSystem(false)).and(isPortability(true)).and(hasIntervalId(interval.getIntervalId()));

        // Adds AVAILABLE with no service, order or batch: this matches the first and third
        // numbers, since the second is BOOKED.
        assertThat(find(throughInterval.and(hasStatus(NumberStatus.AVAILABLE)).and(hasNoService()).and(hasNoOrder()).and(hasNoBatchNumber())))
                .containsExactly("37793000001", "37793000003");
        // The third number is DATA and has no pool or offer type, which leaves the first.
        assertThat(find(throughInterval.and(hasInventoryPool("P1")).and(hasOfferType("PREPAID")).and(hasNature(Nature.MAIN))))
                .containsExactly("37793000001");
        // Only the second number has a service, an order, a pack, GOLD vanity and a range.
        assertThat(find(throughInterval.and(hasService()).and(hasServiceId(11L)).and(hasOrder()).and(hasOrderId("O1")).and(hasPackId("K1"))
                .and(hasVanityCategory(VanityCategory.GOLD)).and(vanityCategoryIn(List.of(VanityCategory.GOLD, VanityCategory.SILVER)))
                .and(hasActivity(Activity.MOBILE)).and(hasRangeId(second.getRangeNumber().getRangeId())))).containsExactly("37793000002");
        // The system and non-portable filters pick only the other block's number.
        assertThat(find(isSystem(true).and(isPortability(false)).and(hasOperator("OTHER")))).containsExactly("37760000001");
    }

    @Test
    void streamsTheMatchesInAscendingOrderAndRetrievesThemRandomly() {
        inTransaction(() -> {
            // The stream is consumed and closed inside the transaction, and it yields the matches
            // in ascending number order.
            try (Stream<Number> numbers = numberRepository.streamAll(hasIntervalActivity(Activity.MOBILE), entityManager)) {
                assertThat(numbers.map(Number::getNumber)).containsExactly("37793000001", "37793000002", "37793000003");
            }
        });
        // find sorts the results, so this checks which rows match rather than the random order.
        assertThat(find(retrieveRandomly().and(hasIntervalActivity(Activity.MOBILE)))).containsExactly("37793000001", "37793000002", "37793000003");
    }

    @Test
    void matchesLikeFiltersAsContainsUnlessAPatternIsGivenAndBoundsAsStrings() {
        // Without %, numberLike is a contains match: "9300000" sits inside all three MOBILE
        // numbers.
        assertThat(find(numberLike("9300000"))).containsExactly("37793000001", "37793000002", "37793000003");
        // With %, the pattern is used as given, and no number starts with 93.
        assertThat(find(numberLike("93%"))).isEmpty();
        // "0377%3" matches local numbers that start with 0377 and end with 3.
        assertThat(find(localPhoneNumberLike("0377%3"))).containsExactly("37793000003");
        // The bounds compare as strings. "3779" sorts above 37760000001, the upper phone bound
        // keeps 001 and 002, and the local bounds keep 002 and 003; "037793000002" is a prefix of
        // "0377930000029", so it sorts below it. Together the bounds pick only 37793000002.
        assertThat(find(hasPhoneNumberGreaterThanOrEqualTo("3779").and(hasPhoneNumberLessThanOrEqualTo("37793000002"))
                .and(hasLocalPhoneNumberGreaterThanOrEqualTo("037793000002")).and(hasLocalPhoneNumberLessThanOrEqualTo("0377930000029"))))
                .containsExactly("37793000002");
    }

    /**
     * Returns the matched numbers sorted as strings, so the assertions do not depend on the
     * query's own order.
     */
    private List<String> find(Specification<Number> specification) {
        return numberRepository.findAll(specification).stream().map(Number::getNumber).sorted().collect(Collectors.toList());
    }
}

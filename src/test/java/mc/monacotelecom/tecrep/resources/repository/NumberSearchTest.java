package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.Fixtures.block;
import static mc.monacotelecom.tecrep.resources.Fixtures.interval;
import static mc.monacotelecom.tecrep.resources.Fixtures.number;
import static mc.monacotelecom.tecrep.resources.Fixtures.range;
import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.*;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.EntityManager;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.support.TransactionTemplate;

class NumberSearchTest extends DatabaseTest {

    @Autowired
    private BlockNumberRepository blockNumberRepository;

    @Autowired
    private NumberRepository numberRepository;

    @Autowired
    private RangeNumberRepository rangeNumberRepository;

    @Autowired
    private TransactionTemplate transactionTemplate;

    @Autowired
    private EntityManager entityManager;

    private IntervalNumber monacoInterval;

    private RangeNumber range;

    /**
     * 37793000001 to 37793000003 lie in a MOBILE, portable, non-system interval of block 9300 of
     * operator MT; 37760000001 in a TELEPHONY, system, non-portable interval of block 6000.
     */
    @BeforeEach
    void saveNumbers() {
        BlockNumber monaco = block(9300, 377, 0, "MT");
        monacoInterval = interval(monaco, 37793000000L, 37793000999L, Activity.MOBILE);
        BlockNumber other = block(6000, 377, 0, "OTHER");
        IntervalNumber otherInterval = interval(other, 37760000000L, 37760000999L, Activity.TELEPHONY);
        otherInterval.setSystem(true);
        otherInterval.setPortability(false);
        blockNumberRepository.saveAll(List.of(monaco, other));
        range = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));

        Number first = number("37793000001", NumberStatus.AVAILABLE, monacoInterval);
        first.setInventoryPoolCode("P1");
        first.setOfferType("PREPAID");
        Number second = number("37793000002", NumberStatus.BOOKED, monacoInterval);
        second.setVanityCategory(VanityCategory.GOLD);
        second.setServiceId(11L);
        second.setOrderId("O1");
        second.setPackId("K1");
        second.setBatchNumber("B1");
        Number third = number("37793000003", NumberStatus.AVAILABLE, monacoInterval);
        third.setVanityCategory(VanityCategory.SILVER);
        third.setNature(Nature.DATA);
        Number fourth = number("37760000001", NumberStatus.AVAILABLE, otherInterval);
        fourth.setNature(Nature.FAX);
        fourth.setRangeNumber(range);
        numberRepository.saveAll(List.of(first, second, third, fourth));
    }

    @Test
    void combinesFiltersThroughIntervalAndBlock() {
        Specification<Number> specification = hasBlockPrefix(9300).and(hasOperator("MT"))
                .and(hasIntervalActivity(Activity.MOBILE)).and(isSystem(false)).and(isPortability(true))
                .and(hasStatus(NumberStatus.AVAILABLE)).and(hasNoService()).and(hasNoOrder());

        assertThat(find(specification)).containsExactly("37793000001", "37793000003");
        assertThat(find(specification.and(hasInventoryPool("P1")).and(hasOfferType("PREPAID")))).containsExactly("37793000001");
        assertThat(find(isSystem(true).and(isPortability(false)).and(hasOperator("OTHER")))).containsExactly("37760000001");
    }

    @Test
    void streamsTheMatchesInAscendingOrderAndRetrievesThemRandomly() {
        List<String> streamed = transactionTemplate.execute(status -> {
            try (Stream<Number> numbers = numberRepository.streamAll(hasIntervalId(monacoInterval.getIntervalId()), entityManager)) {
                return numbers.map(Number::getNumber).collect(Collectors.toList());
            }
        });
        assertThat(streamed).containsExactly("37793000001", "37793000002", "37793000003");
        assertThat(numberRepository.findAll(retrieveRandomly().and(hasIntervalId(monacoInterval.getIntervalId()))))
                .extracting(Number::getNumber).containsExactlyInAnyOrder("37793000001", "37793000002", "37793000003");
    }

    @Test
    void matchesLikeFiltersAsContainsUnlessAPatternIsGiven() {
        assertThat(find(numberLike("9300000"))).containsExactly("37793000001", "37793000002", "37793000003");
        assertThat(find(numberLike("%0001"))).containsExactly("37760000001", "37793000001");
        assertThat(find(numberLike("93%"))).isEmpty();
        assertThat(find(localPhoneNumberLike("776"))).containsExactly("37760000001");
        assertThat(find(localPhoneNumberLike("0377%3"))).containsExactly("37793000003");
    }

    @Test
    void boundsNumbersAsStrings() {
        assertThat(find(hasPhoneNumberGreaterThanOrEqualTo("37793000002").and(hasPhoneNumberLessThanOrEqualTo("37793000003"))))
                .containsExactly("37793000002", "37793000003");
        assertThat(find(hasPhoneNumberGreaterThanOrEqualTo("3779"))).containsExactly("37793000001", "37793000002", "37793000003");
        assertThat(find(hasLocalPhoneNumberGreaterThanOrEqualTo("037760000001").and(hasLocalPhoneNumberLessThanOrEqualTo("037793000001"))))
                .containsExactly("37760000001", "37793000001");
    }

    @Test
    void filtersOnEachField() {
        assertThat(find(hasService())).containsExactly("37793000002");
        assertThat(find(hasServiceId(11L))).containsExactly("37793000002");
        assertThat(find(hasOrder())).containsExactly("37793000002");
        assertThat(find(hasOrderId("O1"))).containsExactly("37793000002");
        assertThat(find(hasPackId("K1"))).containsExactly("37793000002");
        assertThat(find(hasNoBatchNumber())).containsExactly("37760000001", "37793000001", "37793000003");
        assertThat(find(hasVanityCategory(VanityCategory.STANDARD))).containsExactly("37760000001", "37793000001");
        assertThat(find(vanityCategoryIn(List.of(VanityCategory.GOLD, VanityCategory.SILVER)))).containsExactly("37793000002", "37793000003");
        assertThat(find(hasNature(Nature.FAX))).containsExactly("37760000001");
        assertThat(find(hasActivity(Activity.TELEPHONY))).containsExactly("37760000001");
        assertThat(find(hasRangeId(range.getRangeId()))).containsExactly("37760000001");
    }

    private List<String> find(Specification<Number> specification) {
        return numberRepository.findAll(specification).stream().map(Number::getNumber).sorted().collect(Collectors.toList());
    }
}

package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.Fixtures.block;
import static mc.monacotelecom.tecrep.resources.Fixtures.interval;
import static mc.monacotelecom.tecrep.resources.Fixtures.number;
import static mc.monacotelecom.tecrep.resources.Fixtures.range;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.stream.Collectors;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.repository.specifications.BlockNumberSpecifications;
import mc.monacotelecom.tecrep.resources.repository.specifications.IntervalNumberSpecifications;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.support.TransactionTemplate;

class BlockAndIntervalRepositoryTest extends DatabaseTest {

    @Autowired
    private BlockNumberRepository blockNumberRepository;

    @Autowired
    private IntervalNumberRepository intervalNumberRepository;

    @Autowired
    private NumberRepository numberRepository;

    @Autowired
    private RangeNumberRepository rangeNumberRepository;

    @Autowired
    private TransactionTemplate transactionTemplate;

    @Test
    void savesABlockWithItsIntervalsAndFindsTheIntervalHoldingANumber() {
        BlockNumber block = block(9300, 377, 0, "MT");
        IntervalNumber first = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        IntervalNumber second = interval(block, 37793001000L, 37793001999L, Activity.TELEPHONY);
        blockNumberRepository.save(block);

        assertThat(intervalNumberRepository.findAll())
                .extracting(interval -> interval.getBlockNumber().getBlockId())
                .containsExactly(block.getBlockId(), block.getBlockId());
        assertThat(intervalNumberRepository.findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(37793000500L, 37793000500L))
                .map(IntervalNumber::getIntervalId).hasValue(first.getIntervalId());
        assertThat(intervalNumberRepository.findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(37793001200L, 37793001300L))
                .map(IntervalNumber::getIntervalId).hasValue(second.getIntervalId());
        assertThat(intervalNumberRepository.findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(37799000000L, 37799000000L))
                .isEmpty();
    }

    @Test
    void filtersBlocksAndIntervals() {
        BlockNumber monaco = block(9300, 377, 0, "MT");
        IntervalNumber mobile = interval(monaco, 37793000000L, 37793000999L, Activity.MOBILE);
        interval(monaco, 37793001000L, 37793001999L, Activity.TELEPHONY);
        BlockNumber other = block(1930, 33, null, "FR");
        interval(other, 33193000000L, 33193000999L, Activity.MOBILE);
        blockNumberRepository.saveAll(List.of(monaco, other, block(9400, 377, 0, "MT")));

        assertThat(blockPrefixes(BlockNumberSpecifications.hasBlockPrefix("93"))).containsExactlyInAnyOrder(9300, 1930);
        assertThat(blockPrefixes(BlockNumberSpecifications.hasBlockPrefix("93%"))).containsExactly(9300);
        assertThat(blockPrefixes(BlockNumberSpecifications.hasCountryCode("377"))).containsExactlyInAnyOrder(9300, 9400);
        assertThat(intervalNumberRepository.findAll(IntervalNumberSpecifications.hasBlockNumber(monaco.getBlockId())
                .and(IntervalNumberSpecifications.hasActivity(Activity.MOBILE))
                .and(IntervalNumberSpecifications.isSystem(false))
                .and(IntervalNumberSpecifications.isPortable(true))
                .and(IntervalNumberSpecifications.hasFirstNumber(37793000000L))))
                .extracting(IntervalNumber::getIntervalId).containsExactly(mobile.getIntervalId());
    }

    @Test
    void listsRangesCountsBlockingNumbersAndDeletesTheNumbersOfAnInterval() {
        BlockNumber block = block(9300, 377, 0, "MT");
        IntervalNumber first = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        IntervalNumber second = interval(block, 37793001000L, 37793001999L, Activity.MOBILE);
        blockNumberRepository.save(block);
        RangeNumber rangeA = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        RangeNumber rangeB = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        RangeNumber rangeC = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        List<Number> numbers = List.of(
                number("37793000001", NumberStatus.AVAILABLE, first),
                number("37793000002", NumberStatus.DEACTIVATED, first),
                number("37793000003", NumberStatus.PORTEDIN, first),
                number("37793000004", NumberStatus.BOOKED, first),
                number("37793000005", NumberStatus.ASSIGNED, first),
                number("37793001001", NumberStatus.BOOKED, second));
        numbers.get(0).setRangeNumber(rangeA);
        numbers.get(1).setRangeNumber(rangeA);
        numbers.get(2).setRangeNumber(rangeB);
        numbers.get(5).setRangeNumber(rangeC);
        numberRepository.saveAll(numbers);

        assertThat(intervalNumberRepository.getRelatedRangeNumbersId(first.getIntervalId()))
                .containsExactlyInAnyOrder(rangeA.getRangeId(), rangeB.getRangeId());
        assertThat(intervalNumberRepository.countNotDeletableNumbers(first.getIntervalId())).isEqualTo(2);

        transactionTemplate.executeWithoutResult(status -> numberRepository.deleteByIntervalId(first.getIntervalId()));
        assertThat(numberRepository.findAll()).extracting(Number::getNumber).containsExactly("37793001001");
    }

    private List<Integer> blockPrefixes(Specification<BlockNumber> specification) {
        return blockNumberRepository.findAll(specification).stream().map(BlockNumber::getBlockPrefix).collect(Collectors.toList());
    }
}

/*
 * Exercises the block and interval repositories against the database. The tests cover saving a
 * block together with its intervals, finding the interval that holds a span of numbers, and the
 * specification filters for blocks and intervals. They also cover the interval-level queries for
 * related ranges and numbers that cannot be deleted, and the bulk deletion of an interval's
 * numbers. Each test builds its data through DatabaseTest's helpers.
 */
package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.repository.specifications.BlockNumberSpecifications.hasBlockPrefix;
import static mc.monacotelecom.tecrep.resources.repository.specifications.BlockNumberSpecifications.hasCountryCode;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Optional;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.*;
import mc.monacotelecom.tecrep.resources.repository.specifications.IntervalNumberSpecifications;

import org.junit.jupiter.api.Test;

class BlockAndIntervalRepositoryTest extends DatabaseTest {

    @Test
    void savesABlockWithItsIntervalsAndFindsTheIntervalHoldingANumber() {
        BlockNumber block = block(9300, 377, 0, "MT");
        IntervalNumber first = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        IntervalNumber second = interval(block, 37793001000L, 37793001999L, Activity.TELEPHONY);
        // Only the block is saved, yet both intervals come back from the interval table with the
        // block's id, so saving the block stores its intervals too.
        blockNumberRepository.save(block);

        assertThat(intervalNumberRepository.findAll()).extracting(interval -> interval.getBlockNumber().getBlockId())
                .containsExactly(block.getBlockId(), block.getBlockId());
        // holding(a, b) asks for an interval whose first number is at most a and whose last number
        // is at least b; 37793000500 lies within 37793000000–37793000999, so the first interval is
        // returned.
        assertThat(holding(37793000500L, 37793000500L)).hasValue(first.getIntervalId());
        // The span 37793001200–37793001300 lies wholly inside 37793001000–37793001999.
        assertThat(holding(37793001200L, 37793001300L)).hasValue(second.getIntervalId());
        // 37799000000 lies beyond every saved interval, so the result is empty.
        assertThat(holding(37799000000L, 37799000000L)).isEmpty();
    }

    @Test
    void filtersBlocksAndIntervals() {
        BlockNumber monaco = block(9300, 377, 0, "MT");
        IntervalNumber mobile = interval(monaco, 37793000000L, 37793000999L, Activity.MOBILE);
        interval(monaco, 37793001000L, 37793001999L, Activity.TELEPHONY);
        // Three blocks: 9300 and 9400 in country 377, and 1930 in country 33 with no local prefix.
        blockNumberRepository.saveAll(List.of(monaco, block(1930, 33, null, "FR"), block(9400, 377, 0, "MT")));

        // Without a wildcard the prefix is matched as contained anywhere: "93" hits 9300 and 1930
        // but not 9400.
        assertThat(blockNumberRepository.findAll(hasBlockPrefix("93"))).extracting(BlockNumber::getBlockPrefix).containsExactlyInAnyOrder(9300, 1930);
        // With % in the value, the pattern is used as given, so only prefixes that start with 93
        // match.
        assertThat(blockNumberRepository.findAll(hasBlockPrefix("93%"))).extracting(BlockNumber::getBlockPrefix).containsExactly(9300);
        assertThat(blockNumberRepository.findAll(hasCountryCode("377"))).extracting(BlockNumber::getBlockPrefix).containsExactlyInAnyOrder(9300, 9400);
        // The five interval filters are joined with and(); the block's TELEPHONY interval fails
        // both the activity filter and the first-number filter.
        assertThat(intervalNumberRepository.findAll(IntervalNumberSpecifications.hasBlockNumber(monaco.getBlockId())
                .and(IntervalNumberSpecifications.hasActivity(Activity.MOBILE)).and(IntervalNumberSpecifications.isSystem(false))
                .and(IntervalNumberSpecifications.isPortable(true)).and(IntervalNumberSpecifications.hasFirstNumber(37793000000L))))
                .extracting(IntervalNumber::getIntervalId).containsExactly(mobile.getIntervalId());
    }

    @Test
    void listsRangesCountsBlockingNumbersAndDeletesTheNumbersOfAnInterval() {
        IntervalNumber interval = savedInterval();
        IntervalNumber other = intervalNumberRepository.save(interval(interval.getBlockNumber(), 37793001000L, 37793001999L, Activity.MOBILE));
        // The first range gets two numbers of the interval and the second range gets one; a third
        // range, made below, goes to the number of the other interval.
        RangeNumber first = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        RangeNumber second = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        List<Number> numbers = List.of(number("37793000001", NumberStatus.AVAILABLE, interval),
                number("37793000002", NumberStatus.DEACTIVATED, interval), number("37793000003", NumberStatus.PORTEDIN, interval),
                number("37793000004", NumberStatus.BOOKED, interval), number("37793000005", NumberStatus.ASSIGNED, interval),
                number("37793001001", NumberStatus.BOOKED, other));
        numbers.get(0).setRangeNumber(first);
        numbers.get(1).setRangeNumber(first);
        numbers.get(2).setRangeNumber(second);
        numbers.get(5).setRangeNumber(rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED)));
        numberRepository.saveAll(numbers);

        // Only the ranges of this interval's numbers are returned; the range held by 37793001001
        // of the other interval is absent.
        assertThat(intervalNumberRepository.getRelatedRangeNumbersId(interval.getIntervalId()))
                .containsExactlyInAnyOrder(first.getRangeId(), second.getRangeId());
        // Two of the interval's five numbers count as not deletable; the BOOKED number of the
        // other interval is not counted.
        assertThat(intervalNumberRepository.countNotDeletableNumbers(interval.getIntervalId())).isEqualTo(2);
        // Runs inside a transaction and removes only this interval's numbers, so just 37793001001
        // survives.
        inTransaction(() -> numberRepository.deleteByIntervalId(interval.getIntervalId()));
        assertThat(numberRepository.findAll()).extracting(Number::getNumber).containsExactly("37793001001");
    }

    /**
     * Maps the interval found by the span query to its id; the query returns an Optional, so it
     * yields at most one interval.
     */
    private Optional<Long> holding(long firstNumber, long lastNumber) {
        return intervalNumberRepository.findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(firstNumber, lastNumber)
                .map(IntervalNumber::getIntervalId);
    }
}

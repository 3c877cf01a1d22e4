/*
 * Before each test, saves five numbers of one interval. The second is BOOKED and has service 42
 * and a range, and the third and fourth are in batch BATCH. The tests then check the derived
 * finders, the loading of associations from a number, and the per-status counts.
 */
package mc.monacotelecom.tecrep.resources.repository;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

class NumberLookupTest extends DatabaseTest {

    @BeforeEach
    void saveNumbers() {
        IntervalNumber interval = savedInterval();
        List<Number> numbers = List.of(number("37793000001", NumberStatus.AVAILABLE, interval),
                number("37793000002", NumberStatus.BOOKED, interval), number("37793000003", NumberStatus.AVAILABLE, interval),
                number("37793000004", NumberStatus.AVAILABLE, interval), number("37793000005", NumberStatus.AVAILABLE, interval));
        numbers.get(1).setServiceId(42L);
        numbers.get(1).setRangeNumber(rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED)));
        numbers.get(2).setBatchNumber("BATCH");
        numbers.get(3).setBatchNumber("BATCH");
        numberRepository.saveAll(numbers);
    }

    @Test
    void findsNumbersByEachKey() {
        assertThat(numberRepository.findByNumber("37793000001")).map(Number::getStatus).hasValue(NumberStatus.AVAILABLE);
        // An unknown number gives an empty Optional.
        assertThat(numberRepository.findByNumber("37700000000")).isEmpty();
        // The local form is "0" followed by the number, as DatabaseTest builds it.
        assertThat(numberRepository.findByLocalPhoneNumber("037793000003")).map(Number::getNumber).hasValue("37793000003");
        assertThat(numberRepository.findByServiceId(42L)).map(Number::getNumber).hasValue("37793000002");
        // Numbers in the list that do not exist are skipped.
        assertThat(numberRepository.findAllByNumberIn(List.of("37793000001", "37793000005", "37700000000")))
                .extracting(Number::getNumber).containsExactlyInAnyOrder("37793000001", "37793000005");
        assertThat(numberRepository.findByBatchNumber("BATCH")).extracting(Number::getNumber).containsExactlyInAnyOrder("37793000003", "37793000004");
        // Both bounds are inclusive and compared as strings, which follows numeric order here
        // because every number has eleven digits.
        assertThat(numberRepository.findAllByNumberGreaterThanEqualAndNumberLessThanEqual("37793000002", "37793000004"))
                .extracting(Number::getNumber).containsExactlyInAnyOrder("37793000002", "37793000003", "37793000004");
        // The AVAILABLE numbers at or above 37793000002 are 003, 004 and 005; with pages of two
        // sorted by number, page 0 holds 003 and 004 and page 1 holds 005.
        for (int page = 0; page < 2; page++) {
            assertThat(numberRepository.findByNumberGreaterThanEqualAndStatus("37793000002", NumberStatus.AVAILABLE,
                    PageRequest.of(page, 2, Sort.by("number")))).extracting(Number::getNumber)
                    .containsExactlyElementsOf(page == 0 ? List.of("37793000003", "37793000004") : List.of("37793000005"));
        }
    }

    @Test
    void printsANumberWithItsIntervalAndRange() {
        // Runs inside a transaction so the interval's and range's collections can be loaded from
        // the number.
        inTransaction(() -> {
            Number number = numberRepository.findByNumber("37793000002").orElseThrow();
            // The interval lists all five numbers, while the range lists only the one number
            // assigned to it.
            assertThat(number.getIntervalNumber().getNumberList()).hasSize(5);
            assertThat(number.getRangeNumber().getNumbers()).hasSize(1);
            // toString completes over the loaded graph and includes the number.
            assertThat(number.toString()).contains("37793000002");
        });
    }

    @Test
    void countsTheNumbersOfEachStatusInUse() {
        // Each row is a status and its count, and only statuses that occur appear: 4 AVAILABLE and
        // 1 BOOKED.
        assertThat(statsRepository.statusOfNumbers()).extracting(row -> row[0] + " " + row[1]).containsExactlyInAnyOrder("AVAILABLE 4", "BOOKED 1");
    }
}

package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.Fixtures.block;
import static mc.monacotelecom.tecrep.resources.Fixtures.interval;
import static mc.monacotelecom.tecrep.resources.Fixtures.number;
import static mc.monacotelecom.tecrep.resources.Fixtures.range;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.support.TransactionTemplate;

class NumberLookupTest extends DatabaseTest {

    @Autowired
    private BlockNumberRepository blockNumberRepository;

    @Autowired
    private NumberRepository numberRepository;

    @Autowired
    private RangeNumberRepository rangeNumberRepository;

    @Autowired
    private TransactionTemplate transactionTemplate;

    @BeforeEach
    void saveNumbers() {
        BlockNumber block = block(9300, 377, 0, "MT");
        IntervalNumber interval = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        blockNumberRepository.save(block);
        List<Number> numbers = List.of(
                number("37793000001", NumberStatus.AVAILABLE, interval),
                number("37793000002", NumberStatus.BOOKED, interval),
                number("37793000003", NumberStatus.AVAILABLE, interval),
                number("37793000004", NumberStatus.AVAILABLE, interval),
                number("37793000005", NumberStatus.AVAILABLE, interval));
        numbers.get(1).setServiceId(42L);
        numbers.get(1).setRangeNumber(rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED)));
        numbers.get(2).setBatchNumber("BATCH");
        numbers.get(3).setBatchNumber("BATCH");
        numberRepository.saveAll(numbers);
    }

    @Test
    void findsNumbersByEachKey() {
        assertThat(numberRepository.findByNumber("37793000001")).map(Number::getStatus).hasValue(NumberStatus.AVAILABLE);
        assertThat(numberRepository.findByNumber("37700000000")).isEmpty();
        assertThat(numberRepository.findByLocalPhoneNumber("037793000003")).map(Number::getNumber).hasValue("37793000003");
        assertThat(numberRepository.findByServiceId(42L)).map(Number::getNumber).hasValue("37793000002");
        assertThat(numberRepository.findAllByNumberIn(List.of("37793000001", "37793000005", "37700000000")))
                .extracting(Number::getNumber).containsExactlyInAnyOrder("37793000001", "37793000005");
        assertThat(numberRepository.findByBatchNumber("BATCH"))
                .extracting(Number::getNumber).containsExactlyInAnyOrder("37793000003", "37793000004");
        assertThat(numberRepository.findAllByNumberGreaterThanEqualAndNumberLessThanEqual("37793000002", "37793000004"))
                .extracting(Number::getNumber).containsExactlyInAnyOrder("37793000002", "37793000003", "37793000004");
    }

    @Test
    void pagesThroughTheNumbersOfAStatusFromANumber() {
        Sort byNumber = Sort.by("number");
        assertThat(numberRepository.findByNumberGreaterThanEqualAndStatus("37793000002", NumberStatus.AVAILABLE, PageRequest.of(0, 2, byNumber)))
                .extracting(Number::getNumber).containsExactly("37793000003", "37793000004");
        assertThat(numberRepository.findByNumberGreaterThanEqualAndStatus("37793000002", NumberStatus.AVAILABLE, PageRequest.of(1, 2, byNumber)))
                .extracting(Number::getNumber).containsExactly("37793000005");
    }

    @Test
    void printsANumberWithItsIntervalAndRange() {
        String printed = transactionTemplate.execute(status -> {
            Number number = numberRepository.findByNumber("37793000002").orElseThrow();
            assertThat(number.getIntervalNumber().getNumberList()).hasSize(5);
            assertThat(number.getRangeNumber().getNumbers()).hasSize(1);
            return number.toString();
        });
        assertThat(printed).contains("37793000002");
    }
}

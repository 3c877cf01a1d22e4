/*
 * Saves ranges through saveAndUpdate and reads them back by service id, by id and through the
 * RangeNumberSpecifications filters. Each stored range reports a capacity and a first and last
 * number taken from its numbers. The second test saves a range together with a new main range and
 * checks the lookups by main range.
 */
package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.repository.specifications.RangeNumberSpecifications.*;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.*;

import org.junit.jupiter.api.Test;

class RangeNumberRepositoryTest extends DatabaseTest {

    @Test
    void savesARangeWithTheValuesOfItsNumbersAndFindsIt() {
        IntervalNumber interval = savedInterval();
        // First and last are ordered as numbers, not text: 377930009 is below 37793000010 though
        // it sorts after it as a string, so the assertion below expects it first.
        List<Number> numbers = List.of(number("37793000010", NumberStatus.BOOKED, interval), number("377930009", NumberStatus.BOOKED, interval));
        // Only this number is DATA, which is what keeps 377930009 from matching hasMainNumber
        // further down.
        numbers.get(1).setNature(Nature.DATA);
        RangeNumber range = range(RangeNumberStatus.BOOKED);
        range.setServiceId(7L);
        range.setOrderId("O7");
        range.setExtendedRange(true);
        range.setContinuousRange(false);
        range.setNumbers(numbers);
        // The range is saved before its numbers so that they can point at its generated id when
        // saveAll stores them.
        rangeNumberRepository.saveAndUpdate(range);
        numbers.forEach(number -> number.setRangeNumber(range));
        numberRepository.saveAll(numbers);
        // A range with no numbers reports capacity 0 and null first and last numbers.
        RangeNumber empty = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.AVAILABLE));

        assertThat(rangeNumberRepository.findByServiceIdAndExtendedRange(7L, true).orElseThrow())
                .extracting(RangeNumber::getCapacity, RangeNumber::getFirstNumber, RangeNumber::getLastNumber)
                .containsExactly(2, "377930009", "37793000010");
        assertThat(rangeNumberRepository.findByServiceIdAndExtendedRange(7L, false)).isEmpty();
        assertThat(rangeNumberRepository.findById(empty.getRangeId()).orElseThrow())
                .extracting(RangeNumber::getCapacity, RangeNumber::getFirstNumber, RangeNumber::getLastNumber).containsExactly(0, null, null);
        assertThat(rangeNumberRepository.findAll(hasStatus(RangeNumberStatus.BOOKED).and(hasServiceId(7L)).and(hasOrderId("O7"))
                .and(isExtendedRange(true)).and(isContinuousRange(false)).and(numberInListOfNumbers("377930009"))))
                .extracting(RangeNumber::getRangeId).containsExactly(range.getRangeId());
        assertThat(rangeNumberRepository.findAll(hasMainNumber("37793000010"))).extracting(RangeNumber::getRangeId).containsExactly(range.getRangeId());
        assertThat(rangeNumberRepository.findAll(hasMainNumber("377930009"))).isEmpty();

        // After the delete and the audit cleanup, each in its own inTransaction call, both the
        // range table and range_number_aud hold only the booked range's id.
        inTransaction(() -> rangeNumberRepository.deleteByRangeIdIn(List.of(empty.getRangeId())));
        inTransaction(() -> rangeNumberRepository.cleanAudit(List.of(empty.getRangeId())));
        assertThat(rangeNumberRepository.findAll()).extracting(RangeNumber::getRangeId).containsExactly(range.getRangeId());
        assertThat(jdbcTemplate.queryForList("select distinct id from range_number_aud", Long.class)).containsExactly(range.getRangeId());
    }

    @Test
    void savesARangeWithANewMainRange() {
        RangeNumber range = range(RangeNumberStatus.BOOKED);
        // The main range is new and unsaved; saving the child through saveAndUpdate gives it an
        // id, which the lookups below use.
        range.setMainRange(range(RangeNumberStatus.BOOKED));

        rangeNumberRepository.saveAndUpdate(range);

        Long main = range.getMainRange().getRangeId();
        assertThat(rangeNumberRepository.findAll(hasMainRange(main))).extracting(RangeNumber::getRangeId).containsExactly(range.getRangeId());
        assertThat(rangeNumberRepository.existsByMainRangeRangeId(main)).isTrue();
        // The child is no range's main range, so the check on its own id is false.
        assertThat(rangeNumberRepository.existsByMainRangeRangeId(range.getRangeId())).isFalse();
    }
}

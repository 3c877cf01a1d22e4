/*
 * Calls the number generator on lists of number strings and checks what is stored: status
 * AVAILABLE, STANDARD vanity, MAIN nature, MOBILE activity, the pool and offer type passed in, and
 * a local phone number derived from the block.
 */
package mc.monacotelecom.tecrep.resources.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.*;

import org.junit.jupiter.api.Test;

class NumberGeneratorTest extends DatabaseTest {

    @Test
    void generatesAvailableNumbersOfTheInterval() {
        IntervalNumber interval = savedInterval();

        numberGenerator.generateNumbers(List.of("37793000001", "37793000002"), interval, "POOL", "PREPAID");

        // 37793000001 becomes 093000001: the country code 377 is dropped and a leading 0 added.
        assertThat(numberRepository.findByNumber("37793000001").orElseThrow()).extracting(Number::getLocalPhoneNumber, Number::getStatus,
                Number::getVanityCategory, Number::getNature, Number::getActivity, Number::getInventoryPoolCode, Number::getOfferType,
                number -> number.getIntervalNumber().getIntervalId()).containsExactly("093000001", NumberStatus.AVAILABLE,
                VanityCategory.STANDARD, Nature.MAIN, Activity.MOBILE, "POOL", "PREPAID", interval.getIntervalId());
        // A number saved after generation still gets an id, making three rows.
        assertThat(numberRepository.save(number("37793000003", NumberStatus.AVAILABLE, interval)).getNumberId()).isNotNull();
        assertThat(numberRepository.count()).isEqualTo(3);
    }

    @Test
    void keepsANumberWithoutTheCountryCodeAndAddsNoPrefixWhereTheBlockHasNone() {
        BlockNumber block = block(6000, 33, null, "FR");
        IntervalNumber interval = interval(block, 600000000L, 33699999999L, Activity.TELEPHONY);
        blockNumberRepository.save(block);

        // 33612345678 loses its country code 33 and gains no prefix, while 0612345679 does not
        // start with 33 and is kept as given.
        numberGenerator.generateNumbers(List.of("33612345678", "0612345679"), interval, null, null);

        assertThat(numberRepository.findAll()).extracting(Number::getLocalPhoneNumber).containsExactlyInAnyOrder("612345678", "0612345679");
    }
}

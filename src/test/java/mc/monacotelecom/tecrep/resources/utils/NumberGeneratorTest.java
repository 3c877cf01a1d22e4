package mc.monacotelecom.tecrep.resources.utils;

import static mc.monacotelecom.tecrep.resources.Fixtures.block;
import static mc.monacotelecom.tecrep.resources.Fixtures.interval;
import static mc.monacotelecom.tecrep.resources.Fixtures.number;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;
import mc.monacotelecom.tecrep.resources.repository.BlockNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class NumberGeneratorTest extends DatabaseTest {

    @Autowired
    private NumberGenerator numberGenerator;

    @Autowired
    private BlockNumberRepository blockNumberRepository;

    @Autowired
    private NumberRepository numberRepository;

    @Test
    void generatesAvailableNumbersOfTheInterval() {
        BlockNumber block = block(9300, 377, 0, "MT");
        IntervalNumber interval = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        blockNumberRepository.save(block);

        numberGenerator.generateNumbers(List.of("37793000001", "37793000002"), interval, "POOL", "PREPAID");

        Number generated = numberRepository.findByNumber("37793000001").orElseThrow();
        assertThat(generated.getLocalPhoneNumber()).isEqualTo("093000001");
        assertThat(generated.getStatus()).isEqualTo(NumberStatus.AVAILABLE);
        assertThat(generated.getVanityCategory()).isEqualTo(VanityCategory.STANDARD);
        assertThat(generated.getNature()).isEqualTo(Nature.MAIN);
        assertThat(generated.getActivity()).isEqualTo(Activity.MOBILE);
        assertThat(generated.getIntervalNumber().getIntervalId()).isEqualTo(interval.getIntervalId());
        assertThat(generated.getInventoryPoolCode()).isEqualTo("POOL");
        assertThat(generated.getOfferType()).isEqualTo("PREPAID");
        assertThat(numberRepository.findByNumber("37793000002")).isPresent();

        Number saved = numberRepository.save(number("37793000003", NumberStatus.AVAILABLE, interval));
        assertThat(numberRepository.count()).isEqualTo(3);
        assertThat(saved.getNumberId()).isNotNull();
    }

    @Test
    void keepsANumberWithoutTheCountryCodeAndAddsNoPrefixWhereTheBlockHasNone() {
        BlockNumber block = block(6000, 33, null, "FR");
        IntervalNumber interval = interval(block, 600000000L, 33699999999L, Activity.TELEPHONY);
        blockNumberRepository.save(block);

        numberGenerator.generateNumbers(List.of("33612345678", "0612345679"), interval, null, null);

        assertThat(numberRepository.findByNumber("33612345678").orElseThrow().getLocalPhoneNumber()).isEqualTo("612345678");
        assertThat(numberRepository.findByNumber("0612345679").orElseThrow().getLocalPhoneNumber()).isEqualTo("0612345679");
    }
}

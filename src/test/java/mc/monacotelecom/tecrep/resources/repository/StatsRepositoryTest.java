package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.Fixtures.number;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.util.List;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class StatsRepositoryTest extends DatabaseTest {

    @Autowired
    private NumberRepository numberRepository;

    @Autowired
    private StatsRepository statsRepository;

    @Test
    void countsTheNumbersOfEachStatusInUse() {
        numberRepository.saveAll(List.of(number("37793000001", NumberStatus.AVAILABLE, null),
                number("37793000002", NumberStatus.AVAILABLE, null), number("37793000003", NumberStatus.BOOKED, null)));

        assertThat(statsRepository.statusOfNumbers()).extracting(row -> row[0], row -> row[1])
                .containsExactlyInAnyOrder(tuple(NumberStatus.AVAILABLE, 2L), tuple(NumberStatus.BOOKED, 1L));
    }
}

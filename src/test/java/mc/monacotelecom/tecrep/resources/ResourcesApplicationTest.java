package mc.monacotelecom.tecrep.resources;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import mc.monacotelecom.tecrep.resources.repository.BlockNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.IntervalNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.IpAddressRepository;
import mc.monacotelecom.tecrep.resources.repository.JobHistoryRepository;
import mc.monacotelecom.tecrep.resources.repository.JobRecyclingConfigurationRepository;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RevisionRepository;
import mc.monacotelecom.tecrep.resources.repository.StatsRepository;
import mc.monacotelecom.tecrep.resources.utils.NumberGenerator;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class ResourcesApplicationTest extends DatabaseTest {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void startsWithEveryRepositoryAndTheAuditTables() {
        List.of(BlockNumberRepository.class, IntervalNumberRepository.class, IpAddressRepository.class,
                JobHistoryRepository.class, JobRecyclingConfigurationRepository.class, NumberRepository.class,
                RangeNumberRepository.class, RevisionRepository.class, StatsRepository.class, NumberGenerator.class)
                .forEach(type -> assertThat(context.getBean(type)).isNotNull());

        List<String> tables = jdbcTemplate.queryForList(
                "select table_name from information_schema.tables where table_schema = database()", String.class);
        assertThat(tables).contains("auditenversinfo", "blocknumber_aud", "interval_number_aud", "numbers_aud",
                "range_number_aud", "ip_address_aud");
    }
}

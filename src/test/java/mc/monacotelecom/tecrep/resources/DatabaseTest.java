package mc.monacotelecom.tecrep.resources;

import java.util.ArrayList;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.*;
import mc.monacotelecom.tecrep.resources.repository.*;
import mc.monacotelecom.tecrep.resources.utils.NumberGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Base of the tests: ResourcesApplication's context on MariaDB, in a database of the tests' own
 * emptied before each test; the beans the tests call and the entities they store.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/resources_test?createDatabaseIfNotExist=true")
@Sql("/clean.sql")
public abstract class DatabaseTest {

    @Autowired
    protected BlockNumberRepository blockNumberRepository;

    @Autowired
    protected IntervalNumberRepository intervalNumberRepository;

    @Autowired
    protected NumberRepository numberRepository;

    @Autowired
    protected RangeNumberRepository rangeNumberRepository;

    @Autowired
    protected IpAddressRepository ipAddressRepository;

    @Autowired
    protected RevisionRepository revisionRepository;

    @Autowired
    protected StatsRepository statsRepository;

    @Autowired
    protected JobHistoryRepository jobHistoryRepository;

    @Autowired
    protected JobRecyclingConfigurationRepository jobRecyclingConfigurationRepository;

    @Autowired
    protected NumberGenerator numberGenerator;

    @Autowired
    protected TransactionTemplate transactionTemplate;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    protected static BlockNumber block(int blockPrefix, Integer countryCode, Integer localPrefix, String operator) {
        return new BlockNumber(null, blockPrefix, localPrefix, countryCode, 11, operator, new ArrayList<>());
    }

    /**
     * A portable, non-system interval, added to the block's intervals.
     */
    protected static IntervalNumber interval(BlockNumber block, long firstNumber, long lastNumber, Activity activity) {
        IntervalNumber interval = new IntervalNumber(null, firstNumber, lastNumber, activity, block, false, true, new ArrayList<>());
        block.getIntervalNumbers().add(interval);
        return interval;
    }

    /**
     * A STANDARD, MAIN number with the interval's activity; its local number is "0" followed by the
     * number.
     */
    protected static Number number(String phoneNumber, NumberStatus status, IntervalNumber interval) {
        return new Number(null, phoneNumber, "0" + phoneNumber, null, status, VanityCategory.STANDARD, Nature.MAIN, interval, null, null,
                null, null, interval.getActivity(), null, null, null, null);
    }

    protected static RangeNumber range(RangeNumberStatus status) {
        RangeNumber range = new RangeNumber();
        range.setStatus(status);
        return range;
    }

    /**
     * Saves block 9300 of operator MT (country code 377, local prefix 0) with one MOBILE interval
     * from 37793000000 to 37793000999, and returns the interval.
     */
    protected IntervalNumber savedInterval() {
        BlockNumber block = block(9300, 377, 0, "MT");
        IntervalNumber interval = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        blockNumberRepository.save(block);
        return interval;
    }

    /**
     * Saves a revision made at the given epoch milliseconds and returns its number.
     */
    protected int revision(long timestamp) {
        return revisionRepository.save(new AuditEnversInfo(null, timestamp)).getId();
    }

    protected void inTransaction(Runnable work) {
        transactionTemplate.executeWithoutResult(status -> work.run());
    }
}

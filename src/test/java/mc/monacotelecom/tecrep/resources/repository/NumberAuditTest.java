package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.Fixtures.block;
import static mc.monacotelecom.tecrep.resources.Fixtures.interval;
import static mc.monacotelecom.tecrep.resources.Fixtures.number;
import static mc.monacotelecom.tecrep.resources.Fixtures.range;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.util.List;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.utils.NumberGenerator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

class NumberAuditTest extends DatabaseTest {

    private static final String FIRST = "37793000001";
    private static final String SECOND = "37793000002";
    private static final String THIRD = "37793000003";

    @Autowired
    private BlockNumberRepository blockNumberRepository;

    @Autowired
    private NumberRepository numberRepository;

    @Autowired
    private RangeNumberRepository rangeNumberRepository;

    @Autowired
    private RevisionRepository revisionRepository;

    @Autowired
    private NumberGenerator numberGenerator;

    @Autowired
    private TransactionTemplate transactionTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private IntervalNumber interval;

    @BeforeEach
    void saveInterval() {
        BlockNumber block = block(9300, 377, 0, "MT");
        interval = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        blockNumberRepository.save(block);
    }

    @Test
    void pairsABatchAndAuditsIt() {
        List<Number> numbers = List.of(number(FIRST, NumberStatus.AVAILABLE, interval),
                number(SECOND, NumberStatus.AVAILABLE, interval), number(THIRD, NumberStatus.AVAILABLE, interval));
        numbers.get(0).setBatchNumber("B1");
        numbers.get(1).setBatchNumber("B1");
        numbers.get(2).setBatchNumber("B2");
        numberRepository.saveAll(numbers);
        int revision = revision(System.currentTimeMillis());

        transactionTemplate.executeWithoutResult(status -> {
            numberRepository.pairNumbersByBatchNumber("B1");
            numberRepository.auditNumbersByBatch(revision, "B1");
        });

        assertThat(numberRepository.findAll()).extracting(Number::getNumber, Number::getStatus).containsExactlyInAnyOrder(
                tuple(FIRST, NumberStatus.PAIRED),
                tuple(SECOND, NumberStatus.PAIRED),
                tuple(THIRD, NumberStatus.AVAILABLE));
        assertThat(jdbcTemplate.queryForList("select concat(phone_number, ' ', revision_type, ' ', status) from numbers_aud where revision_id = ?",
                String.class, revision)).containsExactlyInAnyOrder(FIRST + " 1 PAIRED", SECOND + " 1 PAIRED");
    }

    @Test
    void initializesTheAuditOfGeneratedNumbers() {
        numberGenerator.generateNumbers(List.of(FIRST, SECOND, THIRD), interval, "POOL", null);
        int revision = revision(System.currentTimeMillis());

        transactionTemplate.executeWithoutResult(status -> numberRepository.initializeAuditNumbers(revision, List.of(FIRST, SECOND)));

        assertThat(jdbcTemplate.queryForList("select concat(phone_number, ' ', revision_id, ' ', revision_type, ' ', status) from numbers_aud",
                String.class)).containsExactlyInAnyOrder(FIRST + " " + revision + " 0 AVAILABLE", SECOND + " " + revision + " 0 AVAILABLE");
    }

    @Test
    void givesTheTimeANumberLastEnteredAStatus() {
        numberGenerator.generateNumbers(List.of(FIRST), interval, null, null);
        List<NumberStatus> statuses = List.of(NumberStatus.AVAILABLE, NumberStatus.BOOKED, NumberStatus.BOOKED,
                NumberStatus.AVAILABLE, NumberStatus.BOOKED, NumberStatus.BOOKED);
        for (int i = 0; i < statuses.size(); i++) {
            jdbcTemplate.update("update numbers set status = ? where phone_number = ?", statuses.get(i).name(), FIRST);
            audit(revision(1000L * (i + 1)), FIRST);
        }

        assertThat(numberRepository.getLastStatusChangeDate(FIRST, "BOOKED")).hasValue(5000L);
        assertThat(numberRepository.getLastStatusChangeDate(FIRST, "AVAILABLE")).hasValue(4000L);
        assertThat(numberRepository.getLastStatusChangeDate(FIRST, "DEACTIVATED")).isEmpty();
    }

    @Test
    void cleansTheAuditRangesAndNumbersGivenOnly() {
        RangeNumber kept = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        RangeNumber cleaned = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        List<Number> numbers = List.of(number(FIRST, NumberStatus.AVAILABLE, interval),
                number(SECOND, NumberStatus.AVAILABLE, interval), number(THIRD, NumberStatus.AVAILABLE, interval));
        numbers.get(0).setRangeNumber(cleaned);
        numbers.get(1).setRangeNumber(kept);
        numbers.get(2).setRangeNumber(cleaned);
        numberRepository.saveAll(numbers);

        transactionTemplate.executeWithoutResult(status -> {
            numberRepository.cleanAudit(List.of(FIRST));
            numberRepository.updateAuditAfterClean(List.of(cleaned.getRangeId()));
            numberRepository.removeRangeAssociations(List.of(cleaned.getRangeId()));
        });
        assertThat(jdbcTemplate.queryForList("select concat(phone_number, ' ', coalesce(range_id, '-')) from numbers_aud", String.class))
                .containsExactlyInAnyOrder(SECOND + " " + kept.getRangeId(), THIRD + " -");
        assertThat(numberRepository.findByNumber(SECOND).orElseThrow().getRangeNumber().getRangeId()).isEqualTo(kept.getRangeId());
        assertThat(numberRepository.findByNumber(THIRD).orElseThrow().getRangeNumber()).isNull();

        transactionTemplate.executeWithoutResult(status -> numberRepository.deleteAllByNumberIn(List.of(FIRST, THIRD)));
        assertThat(numberRepository.findAll()).extracting(Number::getNumber).containsExactly(SECOND);
    }

    @Test
    void keepsTheTwoNewestAuditRowsOfTheCleanedNumberOnly() {
        numberGenerator.generateNumbers(List.of(FIRST, SECOND), interval, null, null);
        List<Integer> revisions = List.of(revision(1000L), revision(2000L), revision(3000L));
        revisions.forEach(revision -> audit(revision, FIRST, SECOND));

        transactionTemplate.executeWithoutResult(status -> numberRepository.cleanAuditKeepLastTwo(List.of(FIRST)));

        assertThat(auditRevisions(FIRST)).containsExactly(revisions.get(1), revisions.get(2));
        assertThat(auditRevisions(SECOND)).containsExactlyElementsOf(revisions);
    }

    private int revision(long timestamp) {
        return revisionRepository.save(new AuditEnversInfo(null, timestamp)).getId();
    }

    private void audit(int revision, String... phoneNumbers) {
        transactionTemplate.executeWithoutResult(status -> numberRepository.initializeAuditNumbers(revision, List.of(phoneNumbers)));
    }

    private List<Integer> auditRevisions(String phoneNumber) {
        return jdbcTemplate.queryForList("select revision_id from numbers_aud where phone_number = ? order by revision_id", Integer.class, phoneNumber);
    }
}

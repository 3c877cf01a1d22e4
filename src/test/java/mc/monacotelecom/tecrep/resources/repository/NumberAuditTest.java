/*
 * Tests how the repositories keep the numbers_aud history, both through native maintenance queries
 * and through Envers revision lookups. The tests cover pairing and auditing a batch, seeding audit
 * rows for generated numbers, and finding when a number last entered a status. They also cover
 * clearing audit rows and range links, trimming history to the two newest rows, and reading
 * revisions of numbers and intervals. Each test starts from three AVAILABLE numbers that are built
 * but not yet saved. Revisions are created by hand through revision(), and audit rows are read
 * with plain SQL.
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
import org.springframework.data.history.Revision;
import org.springframework.data.history.RevisionMetadata.RevisionType;

class NumberAuditTest extends DatabaseTest {

    private static final String FIRST = "37793000001";
    private static final String SECOND = "37793000002";
    private static final String THIRD = "37793000003";

    /**
     * Saved again before each test, so every test has its own interval.
     */
    private IntervalNumber interval;

    /**
     * Rebuilt before each test and not stored until a test saves them.
     */
    private List<Number> numbers;

    @BeforeEach
    void buildNumbers() {
        interval = savedInterval();
        numbers = List.of(number(FIRST, NumberStatus.AVAILABLE, interval), number(SECOND, NumberStatus.AVAILABLE, interval),
                number(THIRD, NumberStatus.AVAILABLE, interval));
    }

    @Test
    void pairsABatchAndAuditsIt() {
        // Two numbers go in batch B1 and one in B2, so the batch operations must leave the third
        // number alone.
        numbers.get(0).setBatchNumber("B1");
        numbers.get(1).setBatchNumber("B1");
        numbers.get(2).setBatchNumber("B2");
        numberRepository.saveAll(numbers);
        // A revision row is made by hand so the native audit insert has a revision id to use.
        int revision = revision(System.currentTimeMillis());

        // Both native updates run in one transaction, pairing first so the audit rows record the
        // new PAIRED status.
        inTransaction(() -> {
            numberRepository.pairNumbersByBatchNumber("B1");
            numberRepository.auditNumbersByBatch(revision, "B1");
        });

        assertThat(numberRepository.findAll()).extracting(number -> number.getNumber() + " " + number.getStatus())
                .containsExactlyInAnyOrder(FIRST + " PAIRED", SECOND + " PAIRED", THIRD + " AVAILABLE");
        // Revision type 1 is the Envers code for a modification; only the two B1 numbers get rows.
        assertThat(auditRows("revision_id = " + revision)).containsExactlyInAnyOrder(FIRST + " 1 PAIRED", SECOND + " 1 PAIRED");
    }

    @Test
    void initializesTheAuditOfGeneratedNumbers() {
        numberGenerator.generateNumbers(List.of(FIRST, SECOND, THIRD), interval, null, null);
        int revision = revision(System.currentTimeMillis());

        audit(revision, FIRST, SECOND);

        // Seeded rows have revision type 0, the Envers code for an addition, and carry the
        // number's current status.
        assertThat(auditRows("revision_id = " + revision)).containsExactlyInAnyOrder(FIRST + " 0 AVAILABLE", SECOND + " 0 AVAILABLE");
        // Only the two audited rows exist in the table, so the generator wrote no audit rows of
        // its own.
        assertThat(auditRows("true")).hasSize(2);
    }

    @Test
    void givesTheTimeANumberLastEnteredAStatus() {
        numberGenerator.generateNumbers(List.of(FIRST), interval, null, null);
        // At each step the status is set with plain SQL and then audited under a revision stamped
        // 1000 × (step + 1) ms: AVAILABLE at 1000, BOOKED at 2000 and 3000, AVAILABLE at 4000,
        // BOOKED at 5000 and 6000.
        List<String> statuses = List.of("AVAILABLE", "BOOKED", "BOOKED", "AVAILABLE", "BOOKED", "BOOKED");
        for (int i = 0; i < statuses.size(); i++) {
            jdbcTemplate.update("update numbers set status = ?", statuses.get(i));
            audit(revision(1000L * (i + 1)), FIRST);
        }

        // BOOKED was last entered at 5000; the row at 6000 repeats BOOKED, so the date is where
        // the latest run of that status began.
        assertThat(numberRepository.getLastStatusChangeDate(FIRST, "BOOKED")).hasValue(5000L);
        // The latest run of AVAILABLE began at 4000.
        assertThat(numberRepository.getLastStatusChangeDate(FIRST, "AVAILABLE")).hasValue(4000L);
        // A status the number never held gives an empty result.
        assertThat(numberRepository.getLastStatusChangeDate(FIRST, "DEACTIVATED")).isEmpty();
    }

    @Test
    void cleansTheAuditRangesAndNumbersGivenOnly() {
        RangeNumber kept = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        RangeNumber cleaned = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        // FIRST and THIRD use the range that gets cleaned, and SECOND uses the kept range.
        numbers.get(0).setRangeNumber(cleaned);
        numbers.get(1).setRangeNumber(kept);
        numbers.get(2).setRangeNumber(cleaned);
        numberRepository.saveAll(numbers);

        // cleanAudit drops FIRST's audit rows, updateAuditAfterClean clears the cleaned range from
        // the remaining audit rows, and removeRangeAssociations clears it from the live numbers.
        inTransaction(() -> {
            numberRepository.cleanAudit(List.of(FIRST));
            numberRepository.updateAuditAfterClean(List.of(cleaned.getRangeId()));
            numberRepository.removeRangeAssociations(List.of(cleaned.getRangeId()));
        });
        assertThat(jdbcTemplate.queryForList("select concat(phone_number, ' ', coalesce(range_id, '-')) from numbers_aud", String.class))
                .containsExactlyInAnyOrder(SECOND + " " + kept.getRangeId(), THIRD + " -");
        // In the live rows, FIRST and THIRD lose the cleaned range while SECOND keeps its own.
        assertThat(jdbcTemplate.queryForList("select range_id from numbers", Long.class)).containsExactlyInAnyOrder(null, kept.getRangeId(), null);

        // Bulk deletion by a list of numbers leaves only SECOND.
        inTransaction(() -> numberRepository.deleteAllByNumberIn(List.of(FIRST, THIRD)));
        assertThat(numberRepository.findAll()).extracting(Number::getNumber).containsExactly(SECOND);
    }

    @Test
    void keepsTheTwoNewestAuditRowsOfTheCleanedNumberOnly() {
        numberGenerator.generateNumbers(List.of(FIRST, SECOND), interval, null, null);
        List<Integer> revisions = List.of(revision(1000L), revision(2000L), revision(3000L));
        // Both numbers are audited under each of the three revisions, stamped 1000, 2000 and 3000
        // ms.
        revisions.forEach(revision -> audit(revision, FIRST, SECOND));

        // Only FIRST is trimmed: its oldest revision goes and its two newest stay, while SECOND
        // keeps all three.
        inTransaction(() -> numberRepository.cleanAuditKeepLastTwo(List.of(FIRST)));

        String revisionsOf = "select revision_id from numbers_aud where phone_number = ? order by revision_id";
        assertThat(jdbcTemplate.queryForList(revisionsOf, Integer.class, FIRST)).containsExactlyElementsOf(revisions.subList(1, 3));
        assertThat(jdbcTemplate.queryForList(revisionsOf, Integer.class, SECOND)).containsExactlyElementsOf(revisions);
    }

    @Test
    void givesEachCommittedChangeOfANumber() {
        // Two separate repository saves, so Envers records an insert and then an update, each in
        // its own revision.
        Number number = numberRepository.save(numbers.get(0));
        number.setStatus(NumberStatus.BOOKED);
        numberRepository.save(number);

        // findRevisions comes from the Envers repository factory, and the revisions are listed
        // oldest first.
        List<Revision<Integer, Number>> revisions = numberRepository.findRevisions(number.getNumberId()).getContent();
        assertThat(revisions).extracting(revision -> revision.getMetadata().getRevisionType() + " " + revision.getEntity().getStatus())
                .containsExactly("INSERT AVAILABLE", "UPDATE BOOKED");
        // The last change is the update, and the timestamp stored in the revision table equals the
        // instant the revision metadata reports.
        Revision<Integer, Number> last = numberRepository.findLastChangeRevision(number.getNumberId()).orElseThrow();
        assertThat(last.getRequiredRevisionNumber()).isEqualTo(revisions.get(1).getRequiredRevisionNumber());
        assertThat(revisionRepository.findById(last.getRequiredRevisionNumber()).orElseThrow().getTimestamp())
                .isEqualTo(last.getRequiredRevisionInstant().toEpochMilli());
    }

    @Test
    void readsAnIntervalRevisionWhole() {
        // Saving a number leaves the interval's last revision at its INSERT.
        numberRepository.save(numbers.get(0));

        // Runs inside a transaction so the historical entity's associations are read within one
        // session.
        inTransaction(() -> {
            Revision<Integer, IntervalNumber> revision = intervalNumberRepository.findLastChangeRevision(interval.getIntervalId()).orElseThrow();
            assertThat(revision.getMetadata().getRevisionType()).isEqualTo(RevisionType.INSERT);
            assertThat(revision.getEntity().getBlockNumber().getBlockPrefix()).isEqualTo(9300);
            // The number list is read as of the interval's revision, before any number existed, so
            // it is empty even though a number is now saved.
            assertThat(revision.getEntity().getNumberList()).isEmpty();
        });
    }

    /**
     * Seeds audit rows for the given numbers under one revision, inside a transaction.
     */
    private void audit(int revision, String... phoneNumbers) {
        inTransaction(() -> numberRepository.initializeAuditNumbers(revision, List.of(phoneNumbers)));
    }

    /**
     * Joins number, revision type and status into one string; the condition is appended as raw
     * SQL, for example "true" to select every row.
     */
    private List<String> auditRows(String condition) {
        return jdbcTemplate.queryForList("select concat(phone_number, ' ', revision_type, ' ', status) from numbers_aud where " + condition, String.class);
    }
}

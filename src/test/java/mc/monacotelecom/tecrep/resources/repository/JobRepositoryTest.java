/*
 * Checks the recycling job tables. Configurations are filtered by activity and offer type, and
 * they are unique on the combination of pool, activity, offer type and operation. A job history
 * row is inserted and then updated in place through the same object.
 */
package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.repository.specifications.JobConfigurationSpecification.hasActivity;
import static mc.monacotelecom.tecrep.resources.repository.specifications.JobConfigurationSpecification.hasOfferType;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.LocalDateTime;
import java.util.List;

import mc.monacotelecom.inventory.common.recycling.enums.JobHistoryStatus;
import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.enums.*;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataIntegrityViolationException;

class JobRepositoryTest extends DatabaseTest {

    @Test
    void storesOneConfigurationPerPoolActivityOperationAndOfferType() {
        // The two P1 MOBILE UNBOOK rows differ only in offer type, so both are accepted.
        jobRecyclingConfigurationRepository.saveAll(List.of(
                new JobRecyclingConfiguration(null, "P1", Activity.MOBILE, "PREPAID", RecyclingOperation.UNBOOK, 30, true),
                new JobRecyclingConfiguration(null, "P1", Activity.MOBILE, "POSTPAID", RecyclingOperation.UNBOOK, 30, true),
                new JobRecyclingConfiguration(null, "P2", Activity.TELEPHONY, "PREPAID", RecyclingOperation.PURGE, 60, false)));

        // Only the P1 row with MOBILE activity and PREPAID offer type matches; the POSTPAID and
        // TELEPHONY rows are filtered out.
        assertThat(jobRecyclingConfigurationRepository.findAll(hasActivity(Activity.MOBILE).and(hasOfferType("PREPAID"))))
                .extracting(configuration -> configuration.getInventoryPool() + " " + configuration.getDays()).containsExactly("P1 30");
        // This row has the same pool, activity, offer type and operation as the first row but
        // different days and flag, so the insert fails on the uniqueJobConfiguration constraint.
        assertThatThrownBy(() -> jobRecyclingConfigurationRepository.save(
                new JobRecyclingConfiguration(null, "P1", Activity.MOBILE, "PREPAID", RecyclingOperation.UNBOOK, 7, false)))
                .isInstanceOf(DataIntegrityViolationException.class).hasMessageContaining("uniqueJobConfiguration");
    }

    @Test
    @SuppressWarnings("unchecked")
    void recordsAJobRun() {
        // Nanoseconds are dropped so the value read back can equal the one written, whatever
        // fraction the column keeps.
        JobHistory run = JobHistory.builder().start(LocalDateTime.now().withNano(0)).status(JobHistoryStatus.STARTED).build();
        ((List<Object>) run.getElements()).add("37793000001");
        // The first save inserts and gives the object its id; the second save below updates that
        // same row.
        jobHistoryRepository.save(run);
        run.setEnd(run.getStart().plusMinutes(5));
        run.setStatus(JobHistoryStatus.COMPLETED);
        run.setReleasedNumbers(3L);
        run.setUnbookedNumbers(2L);
        jobHistoryRepository.save(run);

        // The element added before the first save is still in the list after both saves.
        assertThat(run.getElements()).hasSize(1);
        // Reads the row back and compares every updated field, including the end time five minutes
        // after the start.
        assertThat(jobHistoryRepository.findById(run.getId()).orElseThrow())
                .extracting(JobHistory::getStart, JobHistory::getEnd, JobHistory::getStatus, JobHistory::getReleasedNumbers, JobHistory::getUnbookedNumbers)
                .containsExactly(run.getStart(), run.getEnd(), JobHistoryStatus.COMPLETED, 3L, 2L);
    }
}

/*
 * Binds the shared job-history repository contract to the JobHistory entity; every method comes
 * from BaseJobHistoryRepository.
 */
package mc.monacotelecom.tecrep.resources.repository;

import mc.monacotelecom.inventory.common.recycling.domain.BaseJobHistoryRepository;
import mc.monacotelecom.tecrep.resources.entity.JobHistory;

public interface JobHistoryRepository extends BaseJobHistoryRepository<JobHistory> {

}

/*
 * Binds the shared job-configuration repository contract to the JobRecyclingConfiguration entity,
 * with RecyclingOperation as its first type argument. The interface adds no methods of its own.
 */
package mc.monacotelecom.tecrep.resources.repository;

import mc.monacotelecom.inventory.common.recycling.domain.BaseJobConfigurationRepository;
import mc.monacotelecom.tecrep.resources.entity.JobRecyclingConfiguration;
import mc.monacotelecom.tecrep.resources.enums.RecyclingOperation;

public interface JobRecyclingConfigurationRepository extends BaseJobConfigurationRepository<RecyclingOperation, JobRecyclingConfiguration> {

}

/*
 * Adds activity and offer type filters for job recycling configurations to the base job
 * specification class. Static factories inherited from that base can also be called through this
 * class name.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import mc.monacotelecom.inventory.common.recycling.domain.BaseJobSpecification;
import mc.monacotelecom.tecrep.resources.entity.JobRecyclingConfiguration;
import mc.monacotelecom.tecrep.resources.enums.Activity;

import org.springframework.data.jpa.domain.Specification;

public final class JobConfigurationSpecification extends BaseJobSpecification {

    private JobConfigurationSpecification() {
    }

    public static Specification<JobRecyclingConfiguration> hasActivity(Activity activity) {
        return (root, query, cb) -> cb.equal(root.get("activity"), activity);
    }

    public static Specification<JobRecyclingConfiguration> hasOfferType(String offerType) {
        return (root, query, cb) -> cb.equal(root.get("offerType"), offerType);
    }
}

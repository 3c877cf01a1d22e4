/*
 * Spring Data REST projection giving only a RangeNumber's id and status for the
 * BaseEntityProjection contract; getIdentifier turns the id into text, so 42 becomes "42".
 */
package mc.monacotelecom.tecrep.resources.projection;

import mc.monacotelecom.inventory.common.recycling.interfaces.BaseEntityProjection;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.springframework.data.rest.core.config.Projection;

@Projection(name = "RangeNumberLastStatusChangeProjection", types = { RangeNumber.class} )
public interface RangeNumberLastStatusChangeProjection extends BaseEntityProjection<RangeNumberStatus> {

    Long getId();

    @Override
    RangeNumberStatus getStatus();

    default String getIdentifier() {
        return getId().toString();
    }
}

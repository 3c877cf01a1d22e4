/*
 * Spring Data REST projection of a Number entity that exposes its activity, nature, number string,
 * range id, pool code, offer type and status for the BaseEntityProjection contract. Unlike the
 * id-based projections, it uses the number string itself as the identifier.
 */
package mc.monacotelecom.tecrep.resources.projection;

import mc.monacotelecom.inventory.common.recycling.interfaces.BaseEntityProjection;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;

import org.springframework.data.rest.core.config.Projection;

@Projection(name = "NumberLastStatusChangeProjection", types = { mc.monacotelecom.tecrep.resources.entity.Number.class})
public interface NumberLastStatusChangeProjection extends BaseEntityProjection<NumberStatus> {

    Activity getActivity();

    Nature getNature();

    String getNumber();

    Long getRangeId();

    String getInventoryPoolCode();

    String getOfferType();

    @Override
    NumberStatus getStatus();

    default String getIdentifier() {
        return getNumber();
    }
}

/*
 * Spring Data REST projection exposing an IpAddress's id, address and status to meet the shared
 * BaseEntityProjection contract, with the id rendered as text serving as its identifier.
 */
package mc.monacotelecom.tecrep.resources.projection;

import mc.monacotelecom.inventory.common.recycling.interfaces.BaseEntityProjection;
import mc.monacotelecom.tecrep.resources.entity.IpAddress;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

import org.springframework.data.rest.core.config.Projection;

@Projection(name = "ipAddressLastStatusChangeProjection", types = { IpAddress.class })
public interface IpAddressProjection extends BaseEntityProjection<IpAddressStatus> {

    Long getId();

    String getIpAddress();

    @Override
    IpAddressStatus getStatus();

    default String getIdentifier() {
        return getId().toString();
    }
}

/*
 * Provides Spring Data JPA Specification factories for IP address searches: one substring match on
 * the address text and exact matches on port, status, activity, service, order, offer type and
 * domain. Each returns an independent predicate, and callers combine them with and/or to build a
 * filtered query.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import mc.monacotelecom.tecrep.resources.entity.IpAddress;
import mc.monacotelecom.tecrep.resources.enums.IpAddressActivity;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

import org.springframework.data.jpa.domain.Specification;

public final class IpAddressSpecification {

    private IpAddressSpecification() {
    }

    public static Specification<IpAddress> hasIpAddress(String ipAddress) {
        return (root, query, cb) -> cb.like(root.get("ipAddress"), "%" + ipAddress + "%");
    }

    public static Specification<IpAddress> hasPort(Integer port) {
        return (root, query, cb) -> cb.equal(root.get("port"), port);
    }

    public static Specification<IpAddress> hasStatus(IpAddressStatus status) {
        return (root, query, cb) -> cb.equal(root.get("status"), status);
    }

    public static Specification<IpAddress> hasActivity(IpAddressActivity activity) {
        return (root, query, cb) -> cb.equal(root.get("activity"), activity);
    }

    public static Specification<IpAddress> hasServiceId(Long serviceId) {
        return (root, query, cb) -> cb.equal(root.get("serviceId"), serviceId);
    }

    public static Specification<IpAddress> hasOrderId(String orderId) {
        return (root, query, cb) -> cb.equal(root.get("orderId"), orderId);
    }

    public static Specification<IpAddress> hasOfferType(String offerType) {
        return (root, query, cb) -> cb.equal(root.get("offerType"), offerType);
    }

    public static Specification<IpAddress> hasDomain(String domain) {
        return (root, query, cb) -> cb.equal(root.get("domain"), domain);
    }
}

/*
 * Covers IP address lookup by address and by id, the specification filters, and the audit clean-up
 * that trims the history of chosen addresses to their two newest rows.
 */
package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.repository.specifications.IpAddressSpecification.*;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.enums.*;

import org.junit.jupiter.api.Test;

class IpAddressRepositoryTest extends DatabaseTest {

    @Test
    void findsAndFiltersAddresses() {
        IpAddress address = ipAddressRepository.save(new IpAddress(null, "192.0.2.1", 80, IpAddressStatus.AVAILABLE,
                IpAddressActivity.INTERNET, 5L, "O5", "FIBER", "example.test"));
        ipAddressRepository.save(new IpAddress(null, "192.0.2.10", 443, IpAddressStatus.BOOKED, IpAddressActivity.MOBILE, null, null, null, null));

        assertThat(ipAddressRepository.findByIpAddress("192.0.2.1")).map(IpAddress::getId).hasValue(address.getId());
        assertThat(ipAddressRepository.findById(address.getId().longValue())).map(IpAddress::getIpAddress).hasValue("192.0.2.1");
        assertThat(ipAddressRepository.findAll(hasIpAddress("0.2.1"))).hasSize(2);
        // The added filters leave only the first address, because the second has port 443, status
        // BOOKED and no service, order, offer type or domain.
        assertThat(ipAddressRepository.findAll(hasIpAddress("0.2.1").and(hasPort(80)).and(hasStatus(IpAddressStatus.AVAILABLE))
                .and(hasActivity(IpAddressActivity.INTERNET)).and(hasServiceId(5L)).and(hasOrderId("O5")).and(hasOfferType("FIBER"))
                .and(hasDomain("example.test")))).extracting(IpAddress::getId).containsExactly(address.getId());
    }

    @Test
    void keepsTheTwoNewestAuditRowsOfTheCleanedAddressOnly() {
        List<IpAddress> addresses = List.of(new IpAddress(null, "192.0.2.1", 0, null, null, null, null, null, null),
                new IpAddress(null, "192.0.2.2", 0, null, null, null, null, null, null));
        // Three rounds of saves set ports 0, 1 and 2, giving each address one insert and two
        // updates, so three audit rows.
        for (int port : List.of(0, 1, 2)) {
            addresses.forEach(address -> address.setPort(port));
            ipAddressRepository.saveAll(addresses);
        }

        // Only the first address is trimmed, keeping its two newest rows (ports 1 and 2); the
        // second address keeps all three.
        inTransaction(() -> ipAddressRepository.cleanAuditKeepLastTwo(List.of("192.0.2.1")));

        assertThat(jdbcTemplate.queryForList("select concat(ip_address, ' ', port) from ip_address_aud", String.class))
                .containsExactlyInAnyOrder("192.0.2.1 1", "192.0.2.1 2", "192.0.2.2 0", "192.0.2.2 1", "192.0.2.2 2");
    }
}

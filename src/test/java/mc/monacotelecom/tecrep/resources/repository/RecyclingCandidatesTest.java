/*
 * Stores numbers in a portable and a system interval, a booked and a deactivated range, and a
 * deactivated IP address, then backdates the Envers revisions and runs each recycling candidate
 * query. A resource is a candidate only when its last relevant revision is older than the delay in
 * days: at ten days old, a delay of 5 finds them and 20 finds none. The last test shows that a
 * change keeping the status does not restart that delay, while leaving the status and entering it
 * again does.
 */
package mc.monacotelecom.tecrep.resources.repository;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.*;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Every revision is made ten days old before the candidates are read.
 */
class RecyclingCandidatesTest extends DatabaseTest {

    private RangeNumber booked;

    private RangeNumber deactivated;

    private IpAddress ipAddress;

    @BeforeEach
    void saveAgedResources() {
        IntervalNumber portable = savedInterval();
        // Same block as the portable interval but flagged system, so its deactivated number
        // 37793001001 comes back for release while the deactivated 37793000002 of the portable
        // interval comes back for purge.
        IntervalNumber system = interval(portable.getBlockNumber(), 37793001000L, 37793001999L, Activity.MOBILE);
        system.setSystem(true);
        intervalNumberRepository.save(system);
        booked = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.BOOKED));
        deactivated = rangeNumberRepository.saveAndUpdate(range(RangeNumberStatus.DEACTIVATED));
        // The range, pool and offer type set here are what the unbook line echoes and what
        // filtersUnbookCandidates filters on.
        Number toUnbook = number("37793000001", NumberStatus.BOOKED, portable);
        toUnbook.setRangeNumber(booked);
        toUnbook.setInventoryPoolCode("P1");
        toUnbook.setOfferType("PREPAID");
        // 37793000003 stays AVAILABLE and appears in no candidate list.
        numberRepository.saveAll(List.of(toUnbook, number("37793000002", NumberStatus.DEACTIVATED, portable),
                number("37793001001", NumberStatus.DEACTIVATED, system), number("37793000003", NumberStatus.AVAILABLE, portable)));
        ipAddress = ipAddressRepository.save(new IpAddress(null, "192.0.2.1", 80, IpAddressStatus.DEACTIVATED, IpAddressActivity.INTERNET,
                null, null, "FIBER", null));
        List<AuditEnversInfo> revisions = revisionRepository.findAll();
        // 86,400,000 ms is one day, so each timestamp is set 864,000,000 ms before now.
        revisions.forEach(revision -> revision.setTimestamp(System.currentTimeMillis() - 10 * 86_400_000L));
        revisionRepository.saveAll(revisions);
    }

    @Test
    void findsTheCandidatesWhoseLastChangeIsOlderThanTheDelay() {
        // containsExactly checks order, which follows the order of the queries in candidates.
        assertThat(candidates(5)).containsExactly("unbook 37793000001 BOOKED " + booked.getRangeId() + " P1 PREPAID MOBILE MAIN",
                "purge 37793000002", "release 37793001001", "purge range " + deactivated.getRangeId() + " DEACTIVATED",
                "unbook range " + booked.getRangeId() + " BOOKED", "ip " + ipAddress.getId() + " 192.0.2.1 DEACTIVATED");
        assertThat(candidates(20)).isEmpty();
    }

    @Test
    void filtersUnbookCandidates() {
        assertThat(numberRepository.getNumbersUnbookCandidates("MOBILE", "PREPAID", "P1", 5)).hasSize(1);
        assertThat(numberRepository.getNumbersUnbookCandidates("MOBILE", "PREPAID", "P2", 5)).isEmpty();
    }

    @Test
    void restartsTheDelayWhenTheStatusIsEnteredAgainOnly() {
        // Only the port changes, so the status stays DEACTIVATED and its entry stays ten days old.
        ipAddress.setPort(8080);
        ipAddressRepository.save(ipAddress);
        assertThat(ipAddressRepository.getIpAddressCandidate("DEACTIVATED", null, null, 5)).hasSize(1);

        // Leaving DEACTIVATED and entering it again writes a revision dated now, which is inside
        // the 5-day delay.
        ipAddress.setStatus(IpAddressStatus.AVAILABLE);
        ipAddressRepository.save(ipAddress);
        ipAddress.setStatus(IpAddressStatus.DEACTIVATED);
        ipAddressRepository.save(ipAddress);
        assertThat(ipAddressRepository.getIpAddressCandidate("DEACTIVATED", null, null, 5)).isEmpty();
    }

    /**
     * Turns every query's results into one text line each, in a fixed query order. The number
     * unbook query gets null filters, the other number queries and the range unbook query filter
     * on MOBILE, and the IP query on DEACTIVATED, INTERNET and FIBER.
     */
    private List<String> candidates(long delay) {
        List<String> found = new ArrayList<>();
        numberRepository.getNumbersUnbookCandidates(null, null, null, delay).forEach(candidate -> found.add("unbook " + candidate.getIdentifier() + " "
                + candidate.getStatus() + " " + candidate.getRangeId() + " " + candidate.getInventoryPoolCode() + " " + candidate.getOfferType()
                + " " + candidate.getActivity() + " " + candidate.getNature()));
        numberRepository.getNumbersPurgeCandidates("MOBILE", null, null, delay).forEach(candidate -> found.add("purge " + candidate.getIdentifier()));
        numberRepository.getNumbersReleaseCandidates("MOBILE", null, null, delay).forEach(candidate -> found.add("release " + candidate.getIdentifier()));
        rangeNumberRepository.getRangeNumberPurgeCandidates(delay)
                .forEach(candidate -> found.add("purge range " + candidate.getIdentifier() + " " + candidate.getStatus()));
        rangeNumberRepository.getRangeNumberUnbookCandidates("MOBILE", delay)
                .forEach(candidate -> found.add("unbook range " + candidate.getIdentifier() + " " + candidate.getStatus()));
        ipAddressRepository.getIpAddressCandidate("DEACTIVATED", "INTERNET", "FIBER", delay)
                .forEach(candidate -> found.add("ip " + candidate.getIdentifier() + " " + candidate.getIpAddress() + " " + candidate.getStatus()));
        return found;
    }
}

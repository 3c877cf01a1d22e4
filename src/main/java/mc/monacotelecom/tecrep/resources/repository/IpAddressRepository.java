/*
 * Repository for IP addresses, with lookups by address text or by id, specification queries and
 * revision history. One native query reads ip_address_aud joined to revision timestamps to select
 * addresses that have held a given status for at least a number of days. Another native statement
 * trims each address's audit history down to its two newest rows.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.List;
import java.util.Optional;

import mc.monacotelecom.tecrep.resources.entity.IpAddress;
import mc.monacotelecom.tecrep.resources.projection.IpAddressProjection;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface IpAddressRepository extends JpaRepository<IpAddress, Long>, JpaSpecificationExecutor<IpAddress>, org.springframework.data.repository.history.RevisionRepository<IpAddress, Long, Integer> {
    Optional<IpAddress> findByIpAddress(String ipAddress);

    Optional<IpAddress> findById(long id);

    /**
     * The innermost select takes the audit rows of addresses whose current status equals :status,
     * with optional activity and offer filters that are skipped when null, and orders them by
     * address id and revision. LAG yields the previous audit row's status and id across that whole
     * ordering. Rows where the status changed, or where the previous row belongs to another
     * address, are kept. MAX(timestamp) per id then becomes lastStatusChange, read as epoch
     * milliseconds. The result keeps an id only if that moment falls on or before today's date
     * minus :delay days; for example, with :delay 30, a change 40 days ago qualifies. GROUP BY
     * yields one row per address.
     */
    @Query(value = "select id, ip_address as ipAddress, tmp2.lastStatusChange, tmp2.status from (select id, ip_address, max(timestamp) over (partition by id) as lastStatusChange, tmp.status from (select ia.id, ia.ip_address,\n" +
            "       timestamp,\n" +
            "       ia.status,\n" +
            "       lag(ip_aud.status) over (order by ip_aud.id, revision_id) as lag_status,\n" +
            "       lag(ip_aud.id) over (order by ip_aud.id, revision_id) as lag_id\n" +
            "from ip_address_aud ip_aud\n" +
            "         inner join ip_address ia on ip_aud.id = ia.id\n" +
            "         inner join auditenversinfo on revision_id = auditenversinfo.id\n" +
            "where ia.status = :status and (:activity is null or ia.activity = :activity) and (:offerType is null or ia.offer_type = :offerType) and ia.id is not null order by id, timestamp) tmp\n" +
            "where (lag_status != tmp.status or lag_status is null or (lag_status = tmp.status and lag_id != tmp.id))\n" +
            "order by id, timestamp) tmp2\n" +
            "where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000)\n" +
            "group by id", nativeQuery = true)
    List<IpAddressProjection> getIpAddressCandidate(@Param("status") String status, @Param("activity") String activity, @Param("offerType") String offerType, @Param("delay") long delay);

    /**
     * Keeps the two newest audit rows of each given address and deletes its older ones; the rows
     * of other addresses under the same revisions stay.
     */
    @Modifying
    @Query(value = "delete from ip_address_aud " +
            "where (ip_address, revision_id) in " +
            "      (select ip_address, revision_id" +
            "       from (select ip_address, revision_id," +
            "                    row_number() over (partition by ip_address order by revision_id desc ) as n" +
            "             from ip_address_aud" +
            "             where ip_address in :ids) t" +
            "       where t.n > 2)", nativeQuery = true)
    void cleanAuditKeepLastTwo(@Param("ids") List<String> ids);

}

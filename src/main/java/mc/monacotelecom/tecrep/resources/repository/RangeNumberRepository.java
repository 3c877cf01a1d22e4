/*
 * Repository for number ranges, with specification queries and revision history. It offers lookups
 * by service and extension flag, a check for dependent ranges, and batch deletes. Two native
 * queries select ranges that have held their status for at least a number of days, based on
 * range_number_aud revisions. Saving through saveAndUpdate runs RangeNumber.computeValues first.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.List;
import java.util.Optional;

import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.projection.RangeNumberLastStatusChangeProjection;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface RangeNumberRepository extends JpaRepository<RangeNumber, Long>, JpaSpecificationExecutor<RangeNumber>, org.springframework.data.repository.history.RevisionRepository<RangeNumber, Long, Integer> {

    /**
     * Finds the one range of the service with the given extended flag; several matches make Spring
     * Data throw.
     */
    Optional<RangeNumber> findByServiceIdAndExtendedRange(long serviceId, boolean isExtendedRange);

    /**
     * True when any other range has this id as its main range.
     */
    boolean existsByMainRangeRangeId(long rangeId);

    /**
     * A derived delete that loads each listed range and removes it, so entity callbacks and
     * auditing run.
     */
    void deleteByRangeIdIn(List<Long> rangeIds);

    /**
     * Takes DEACTIVATED or AVAILABLE ranges that have no number pointing at them and no range
     * using them as main range; the two left joins with IS NULL express this. LAG over all audit
     * rows, ordered by range id and revision, keeps status changes and each range's first row.
     * lastStatusChange is the largest timestamp from that revision onward, because the window runs
     * newest first. A range is returned once if that moment is at least :delay days before today's
     * date.
     */
    @Query(value = "select id, lastStatusChange, status" +
            "            from (select id," +
            "                          lastStatusChange," +
            "                          status" +
            "                  from (select rn.id," +
            "                                max(timestamp) over (partition by rn.id order by revision_id desc) as lastStatusChange," +
            "                                rn.status," +
            "                                lag(rna.status) over (order by rna.id, revision_id)                as lag_status," +
            "                                lag(rna.id) over (order by rna.id, revision_id)                    as lag_id" +
            "                         from range_number_aud rna" +
            "                                  inner join range_number rn on rna.id = rn.id" +
            "                                  left join numbers n on rn.id = n.range_id" +
            "                                  left join range_number rn2 on rn2.main_range_id = rn.id" +
            "                                  inner join auditenversinfo on revision_id = auditenversinfo.id" +
            "                         where rn.status in ('DEACTIVATED', 'AVAILABLE')" +
            "                           and n.id is null" +
            "                           and rn2.id is null" +
            "                         order by id, timestamp) tmp" +
            "                   where (lag_status != tmp.status or lag_status is null or (lag_status = tmp.status and lag_id != tmp.id))" +
            "                   order by id, lastStatusChange) tmp2" +
            " where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000)" +
            " group by id; ", nativeQuery = true)
    List<RangeNumberLastStatusChangeProjection> getRangeNumberPurgeCandidates(@Param("delay") long delay);

    /**
     * Takes BOOKED ranges that no other range uses as main range. The test on n.activity discards
     * the rows where the numbers left join found nothing, so only ranges with at least one number
     * of the given activity qualify, and a null activity matches none. The status-change,
     * timestamp and delay logic matches getRangeNumberPurgeCandidates.
     */
    @Query(value = "select id, lastStatusChange, status " +
            "           from (select id," +
            "                         lastStatusChange," +
            "                         status" +
            "                 from (select rn.id," +
            "                               max(timestamp) over (partition by rn.id order by revision_id desc) as lastStatusChange," +
            "                               rn.status," +
            "                               lag(rna.status) over (order by rna.id, revision_id)                as lag_status," +
            "                               lag(rna.id) over (order by rna.id, revision_id)                    as lag_id" +
            "                        from range_number_aud rna" +
            "                                 inner join range_number rn on rna.id = rn.id" +
            "                                 left join numbers n on rn.id = n.range_id" +
            "                                 left join range_number rn2 on rn2.main_range_id = rn.id" +
            "                                 inner join auditenversinfo on revision_id = auditenversinfo.id" +
            "                        where rn.status = 'BOOKED' " +
            "                          and n.activity = :activity " +
            "                          and rn2.id is null" +
            "                        order by id, timestamp) tmp" +
            "                  where (lag_status != tmp.status or lag_status is null or (lag_status = tmp.status and lag_id != tmp.id))" +
            "                  order by id, lastStatusChange) tmp2" +
            "            where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000)" +
            "            group by id ", nativeQuery = true)
    List<RangeNumberLastStatusChangeProjection> getRangeNumberUnbookCandidates(@Param("activity") String activity, @Param("delay") long delay);

    /**
     * Passes the range through RangeNumber.computeValues before saving, so whatever that method
     * sets is persisted; a plain save skips that step.
     */
    default RangeNumber saveAndUpdate(RangeNumber rangeNumber){
        return this.save(RangeNumber.computeValues(rangeNumber));
    }

    /**
     * Deletes every audit row of the listed range ids. numbers_aud rows can still hold these ids
     * in range_id; NumberRepository.updateAuditAfterClean clears those references.
     */
    @Modifying
    @Query(value = "delete range_number_aud from range_number_aud where range_number_aud.id in :ids ", nativeQuery = true)
    void cleanAudit(@Param("ids") List<Long> ids);
}

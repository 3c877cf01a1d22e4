/*
 * Data access for phone numbers and their numbers_aud audit table. It offers derived lookups, a
 * streamed criteria query, bulk JPQL and native updates and deletes, and native queries that join
 * audit rows to auditenversinfo revision timestamps. The audit writers copy current number rows
 * into numbers_aud under a caller-supplied revision id. The cleaners delete audit rows or detach
 * them from ranges. The three candidate queries take numbers in a given status and keep those
 * whose latest audit timestamp is at least a day count before today's date. The @Modifying methods
 * run as bulk statements and need a surrounding transaction.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.projection.NumberLastStatusChangeProjection;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface NumberRepository extends JpaRepository<Number, Long>, JpaSpecificationExecutor<Number>, org.springframework.data.repository.history.RevisionRepository<Number, Long, Integer> {

    /**
     * Derived lookup on the phone number string; more than one match makes Spring Data throw
     * rather than return either row.
     */
    Optional<Number> findByNumber(String number);

    Optional<Number> findByLocalPhoneNumber(String localPhoneNumber);

    Optional<Number> findByServiceId(Long serviceId);

    /**
     * Returns only the numbers that exist; requested strings with no row are simply absent, so the
     * result can be shorter than the input.
     */
    List<Number> findAllByNumberIn(List<String> numbers);

    List<Number> findByBatchNumber(String batchNumber);

    /**
     * Bounds compare as strings, not as integers. With bounds "37760000" and "37760099", the
     * shorter "3776005" also falls inside, because '5' sorts after '0' and before '9' at the
     * seventh character.
     */
    List<Number> findAllByNumberGreaterThanEqualAndNumberLessThanEqual(String startPhoneNumber, String endPhoneNumber);

    /**
     * Returns numbers with the given status that are at or above the string bound; the Pageable
     * sets page size and any ordering.
     */
    List<Number> findByNumberGreaterThanEqualAndStatus(String from, NumberStatus status, Pageable pageable);

    /**
     * Builds a criteria query from the specification and returns the results as a stream instead
     * of a list. The caller should consume and close the stream while the EntityManager and its
     * transaction are still open.
     */
    default Stream<Number> streamAll(Specification<Number> specification, EntityManager em) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Number> query = cb.createQuery(Number.class);

        Root<Number> root = query.from(Number.class);
        // Sorting on the number attribute gives a stable ascending string order across calls for
        // the same specification.
        query.where(specification.toPredicate(root, query, cb)).orderBy(cb.asc(root.get("number")));
        return em.createQuery(query).getResultStream();
    }

    /**
     * Writes one audit row per listed phone number with revision type 0, the Envers code for an
     * addition, copying the number's current columns under the given revision. Envers listeners
     * are bypassed, so this is how these numbers first appear in numbers_aud.
     */
    @Modifying
    @Query(value = "INSERT INTO numbers_aud (revision_id, revision_type, id, phone_number, status, vanity_category, nature, local_phone_number, inventory_pool_code, offer_type) " +
            "SELECT :revisionId, 0, id, phone_number, status, vanity_category, nature, local_phone_number, inventory_pool_code, offer_type " +
            "FROM numbers where phone_number in :phoneNumbers", nativeQuery = true)
    void initializeAuditNumbers(@Param("revisionId") int revisionId, @Param("phoneNumbers") List<String> phoneNumbers);

    /**
     * A bulk JPQL update. Number entities already loaded in the persistence context keep their old
     * range until they are reloaded.
     */
    @Modifying
    @Query("update Number set rangeNumber = null where rangeNumber.rangeId in :rangeIds")
    void removeRangeAssociations(@Param("rangeIds") List<Long> rangeIds);

    /**
     * A native delete by interval foreign key. No entity callbacks or Envers audit rows are
     * produced, and the matching numbers_aud rows stay in place.
     */
    @Modifying
    @Query(nativeQuery = true, value = "delete from numbers where interval_id = :intervalId")
    void deleteByIntervalId(@Param("intervalId") Long intervalId);

    /**
     * Sets every number of the batch to PAIRED in one statement without loading entities, so no
     * audit row is written for the change. auditNumbersByBatch can record it afterwards.
     */
    @Modifying
    @Query("update Number set status = 'PAIRED' where batchNumber = :batchNumber")
    void pairNumbersByBatchNumber(@Param("batchNumber") String batchNumber);

    /**
     * Writes a revision type 1 audit row, the Envers code for a modification, for each number in
     * the batch. It copies the current columns, so running it after pairNumbersByBatchNumber
     * records the PAIRED status under the given revision.
     */
    @Modifying
    @Query(value = "INSERT INTO numbers_aud (id, revision_id, revision_type, vanity_category, nature, phone_number, status, range_id, service_id, order_id, inventory_pool_code, swap_reason, pack_id, batch_number, local_phone_number) " +
            "SELECT id, :revisionId, 1, vanity_category, nature, phone_number, status, range_id, service_id, order_id, inventory_pool_code, swap_reason, pack_id, batch_number, local_phone_number " +
            "FROM numbers where batch_number = :batchNumber",
            nativeQuery = true)
    void auditNumbersByBatch(@Param("revisionId") int revisionId, @Param("batchNumber") String batchNumber);

    /**
     * Deletes every audit row of the listed phone numbers, whatever their revision, and leaves the
     * numbers rows untouched.
     */
    @Modifying
    @Query(value = "delete numbers_aud from numbers_aud where numbers_aud.phone_number in :ids ", nativeQuery = true)
    void cleanAudit(@Param("ids") List<String> ids);

    /**
     * Keeps the audit rows but clears their range_id where it points at one of the listed range
     * ids, so the history no longer refers to those ranges.
     */
    @Modifying
    @Query(value = "update numbers_aud set numbers_aud.range_id = null where numbers_aud.range_id in :ids ", nativeQuery = true)
    void updateAuditAfterClean(@Param("ids") List<Long> ids);

    /**
     * Keeps the two newest audit rows of each given phone number and deletes its older ones; the
     * rows of other numbers under the same revisions stay.
     */
    @Modifying
    @Query(value = "delete from numbers_aud " +
            "where (numbers_aud.phone_number, numbers_aud.revision_id) in " +
            "      (select phone_number, revision_id" +
            "       from (select phone_number, revision_id," +
            "                    row_number() over (partition by phone_number order by revision_id desc ) as n" +
            "             from numbers_aud" +
            "             where phone_number in :ids) t" +
            "       where t.n > 2)", nativeQuery = true)
    void cleanAuditKeepLastTwo(@Param("ids") List<String> ids);

    /**
     * LAG runs over this number's audit rows only, ordered by revision. Rows that enter :status
     * from a different or missing previous status are kept, and the timestamp of the newest such
     * entry is returned. For example, with revisions 10 AVAILABLE, 12 BOOKED, 15 BOOKED, 18
     * AVAILABLE and 20 BOOKED, asking for BOOKED returns the timestamp of revision 20. The result
     * is empty if the number never held the status.
     */
    @Query(value = "select timestamp " +
            "from (" +
            "         select revision_id, status, lag(status) over (order by revision_id) as lag_status " +
            "         from numbers_aud " +
            "         where phone_number = :phoneNumber) as tmp" +
            "         inner join auditenversinfo on revision_id = auditenversinfo.id " +
            "where status = :status and (lag_status <> :status or lag_status is null)" +
            "order by revision_id desc " +
            "limit 1", nativeQuery = true)
    Optional<Long> getLastStatusChangeDate(@Param("phoneNumber") String phoneNumber, @Param("status") String status);

    /**
     * Only numbers currently BOOKED are taken; the pool, offer and activity filters are skipped
     * when null. Within each number, LAG gives the audited status of the previous revision. The
     * window orders revisions newest first, so each row's lastStatusChange is the largest
     * timestamp among that revision and all newer ones. Rows that entered BOOKED from another
     * status or from nothing are kept. A number is returned once if that moment is at least :delay
     * days before today's date.
     */
    @Query(value = "select activity, " +
            "       lastStatusChange, " +
            "       nature, " +
            "       number, " +
            "       range_id            as rangeId, " +
            "       status, " +
            "       inventory_pool_code as inventoryPoolCode, " +
            "       offer_type          as offerType " +
            "from (select n.phone_number                                                                  as number," +
            "             revision_id," +
            "             max(timestamp) over (partition by n.phone_number order by revision_id desc)     as lastStatusChange," +
            "             n.status," +
            "             n.nature," +
            "             n.range_id," +
            "             n.activity," +
            "             n.inventory_pool_code," +
            "             n.offer_type," +
            "             lag(numbers_aud.status) over (partition by n.phone_number order by revision_id) as lag_status " +
            "      from numbers_aud " +
            "               inner join numbers n " +
            "                          on numbers_aud.id = n.id " +
            "               inner join auditenversinfo " +
            "                          on revision_id = auditenversinfo.id " +
            "      where n.status = 'BOOKED' " +
            "        and (:inventoryPoolCode is null or n.inventory_pool_code = :inventoryPoolCode) " +
            "        and (:offerType is null or n.offer_type = :offerType) " +
            "        and (:activity is null or n.activity = :activity)) as tmp " +
            "         inner join auditenversinfo on revision_id = auditenversinfo.id " +
            "    and (lag_status <> 'BOOKED' or lag_status is null) " +
            "    and (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000) " +
            "group by number;", nativeQuery = true)
    List<NumberLastStatusChangeProjection> getNumbersUnbookCandidates(@Param("activity") String activity, @Param("offerType") String offerType, @Param("inventoryPoolCode") String inventoryPoolCode, @Param("delay") long delay);

    /**
     * Selects DEACTIVATED numbers with the given activity where the system flag is false and
     * portability is true. Activity is compared directly, so null matches nothing. The inner join
     * on interval_number drops numbers without an interval. Because the window runs newest first,
     * every row of a number carries its newest audit timestamp, and DISTINCT collapses them to one
     * row. For example, with :delay 90, a number last audited 100 days ago is returned, while one
     * audited 10 days ago is not.
     */
    @Query(value = "select distinct phone_number as number," +
            "       lastStatusChange" +
            " from (select n.phone_number," +
            "              max(timestamp) over (partition by aud.phone_number order by timestamp desc ) as lastStatusChange" +
            "       from numbers as n" +
            "                inner join numbers_aud aud" +
            "                           on aud.phone_number = n.phone_number" +
            "                inner join interval_number i_n" +
            "                           on n.interval_id = i_n.id" +
            "                inner join auditenversinfo" +
            "                           on revision_id = auditenversinfo.id" +
            "       where !`system`" +
            "         and portability" +
            "         and n.activity = :activity" +
            "         and (:inventoryPoolCode is null or n.inventory_pool_code = :inventoryPoolCode)" +
            "         and (:offerType is null or n.offer_type = :offerType)" +
            "         and n.status = 'DEACTIVATED') a" +
            " where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000);", nativeQuery = true)
    List<NumberLastStatusChangeProjection> getNumbersPurgeCandidates(@Param("activity") String activity, @Param("offerType") String offerType, @Param("inventoryPoolCode") String inventoryPoolCode, @Param("delay") long delay);

    /**
     * Uses the same joins, filters and timestamp logic as getNumbersPurgeCandidates, but with the
     * opposite flag test: system set or portability unset. With non-null flags, each DEACTIVATED
     * number therefore lands in exactly one of the two queries. This query also returns nature and
     * rangeId.
     */
    @Query(value = "select distinct phone_number as number, " +
            "       nature, " +
            "       range_id as rangeId," +
            "       lastStatusChange " +
            "from (select n.phone_number," +
            "              n.nature," +
            "              n.range_id," +
            "              max(timestamp) over (partition by aud.phone_number order by timestamp desc ) as lastStatusChange" +
            "       from numbers as n" +
            "                inner join numbers_aud aud" +
            "                           on aud.phone_number = n.phone_number" +
            "                inner join interval_number i_n" +
            "                           on n.interval_id = i_n.id" +
            "                inner join auditenversinfo" +
            "                           on revision_id = auditenversinfo.id" +
            "       where (`system` or !portability)" +
            "         and n.activity = :activity" +
            "         and (:inventoryPoolCode is null or n.inventory_pool_code = :inventoryPoolCode)" +
            "         and (:offerType is null or n.offer_type = :offerType)" +
            "         and n.status = 'DEACTIVATED') a" +
            " where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000);", nativeQuery = true)
    List<NumberLastStatusChangeProjection> getNumbersReleaseCandidates(@Param("activity") String activity, @Param("offerType") String offerType, @Param("inventoryPoolCode") String inventoryPoolCode, @Param("delay") long delay);

    /**
     * A derived delete: Spring Data loads the matching numbers and removes them one by one. Unlike
     * deleteByIntervalId, entity callbacks and Envers auditing run. It needs a transaction.
     */
    void deleteAllByNumberIn(List<String> numbers);
}

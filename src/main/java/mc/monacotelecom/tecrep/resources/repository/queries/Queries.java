/*
 * Native SQL for audit upkeep and recycling over the numbers, IP address and range tables and
 * their audit tables. The inserts seed audit rows from current data under a revision the caller
 * supplies, and the deletes and update trim or detach audit history by key lists. The selects join
 * audit rows to auditenversinfo to find when each entity's status last changed, compare that
 * millisecond timestamp with CURRENT_DATE minus :delay days, and return the entities due for
 * purge, release, unbook or recycling.
 */
package mc.monacotelecom.tecrep.resources.repository.queries;

public final class Queries {

    private Queries() {
    }

    /**
     * Copies the current row of each listed phone number into numbers_aud under :revisionId with
     * revision_type 0, the Envers add type; range, service, order, pack and batch columns are not
     * copied.
     */
    public static final String INITIALIZE_AUDIT_BY_NUMBER_QUERY = "INSERT INTO numbers_aud (revision_id, revision_type, id, phone_number, status, vanity_category, nature, local_phone_number, inventory_pool_code, offer_type) SELECT :revisionId, 0, id, phone_number, status, vanity_category, nature, local_phone_number, inventory_pool_code, offer_type FROM numbers where phone_number in :phoneNumbers";

    /**
     * Seeds the same way for every number sharing :batchNumber, but with revision_type 1, the
     * Envers modify type, and a wider column set including range, service, order, swap reason,
     * pack and batch values.
     */
    public static final String INITIALIZE_AUDIT_BY_BATCH_QUERY = "INSERT INTO numbers_aud (id, revision_id, revision_type, vanity_category, nature, phone_number, status, range_id, service_id, order_id, inventory_pool_code, swap_reason, pack_id, batch_number, local_phone_number) SELECT id, :revisionId, 1, vanity_category, nature, phone_number, status, range_id, service_id, order_id, inventory_pool_code, swap_reason, pack_id, batch_number, local_phone_number FROM numbers where batch_number = :batchNumber";

    /**
     * Ranks each listed address's audit rows by revision_id, newest first, then deletes that
     * address's rows ranked after the two newest. The derived table t lets MySQL read the table it
     * is deleting from.
     */
    public static final String DELETE_AUDIT_IPADDRESS_KEEP_TWO_QUERY = "delete from ip_address_aud where (ip_address, revision_id) in       (select ip_address, revision_id        from (select ip_address, revision_id,                     row_number() over (partition by ip_address order by revision_id desc ) as n              from ip_address_aud              where ip_address in :ids) t        where t.n > 2)";

    /**
     * Removes every audit row of the listed phone numbers, using MySQL's multi-table delete form
     * with numbers_aud as the target.
     */
    public static final String DELETE_AUDIT_NUMBERS_QUERY = "delete numbers_aud from numbers_aud where numbers_aud.phone_number in :ids ";

    /**
     * Applies the keep-two ranking to phone numbers: revisions 3, 7, 9 and 12 of one number rank
     * 4, 3, 2 and 1, so the rows for revisions 3 and 7 are deleted.
     */
    public static final String DELETE_AUDIT_NUMBER_KEEP_TWO_QUERY = "delete from numbers_aud where (numbers_aud.phone_number, numbers_aud.revision_id) in       (select phone_number, revision_id        from (select phone_number, revision_id,                     row_number() over (partition by phone_number order by revision_id desc ) as n              from numbers_aud              where phone_number in :ids) t        where t.n > 2)";

    public static final String DELETE_AUDIT_RANGE_QUERY = "delete range_number_aud from range_number_aud where range_number_aud.id in :ids ";

    /**
     * Clears range_id on number audit rows that point at any listed range and leaves their other
     * columns as they are.
     */
    public static final String UPDATE_AUDIT_REMOVE_RANGE_ID = "update numbers_aud set numbers_aud.range_id = null where numbers_aud.range_id in :ids ";

    /**
     * Lists DEACTIVATED numbers with the system flag off and portability on, for :activity and,
     * when bound, pool and offer type; a null for either disables that filter. The descending
     * window max gives every row the number's newest audit timestamp in milliseconds, hence the
     * division by 1000; with :delay 30, a number qualifies when that instant is at or before
     * midnight 30 days back.
     */
    public static final String GET_NUMBER_PURGE_CANDIDATE_QUERY = "select distinct phone_number as number,        lastStatusChange from (select n.phone_number,              max(timestamp) over (partition by aud.phone_number order by timestamp desc ) as lastStatusChange       from numbers as n                inner join numbers_aud aud                           on aud.phone_number = n.phone_number                inner join interval_number i_n                           on n.interval_id = i_n.id                inner join auditenversinfo                           on revision_id = auditenversinfo.id       where !`system`         and portability         and n.activity = :activity         and (:inventoryPoolCode is null or n.inventory_pool_code = :inventoryPoolCode)         and (:offerType is null or n.offer_type = :offerType)         and n.status = 'DEACTIVATED') a where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000);";

    /**
     * Uses the same selection as the purge query with the flag test reversed, system on or
     * portability off, and also returns nature and range id.
     */
    public static final String GET_NUMBER_RELEASE_CANDIDATE_QUERY = "select distinct phone_number as number,        nature,        range_id as rangeId,       lastStatusChange from (select n.phone_number,              n.nature,              n.range_id,              max(timestamp) over (partition by aud.phone_number order by timestamp desc ) as lastStatusChange       from numbers as n                inner join numbers_aud aud                           on aud.phone_number = n.phone_number                inner join interval_number i_n                           on n.interval_id = i_n.id                inner join auditenversinfo                           on revision_id = auditenversinfo.id       where (`system` or !portability)         and n.activity = :activity         and (:inventoryPoolCode is null or n.inventory_pool_code = :inventoryPoolCode)         and (:offerType is null or n.offer_type = :offerType)         and n.status = 'DEACTIVATED') a where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000);";

    /**
     * Finds IP addresses in :status, with optional activity and offer type filters. The lag runs
     * over all rows ordered by address id then revision, and a row is kept where the previous
     * audit status differs from the address's current status, where there is no previous row, or
     * where the previous row belongs to another address. The newest kept timestamp per address is
     * tested against the :delay cutoff, and group by id leaves one row each.
     */
    public static final String GET_CANDIDATE_RECYCLABLE_IPADDRESS_QUERY = "select id, ip_address as ipAddress, tmp2.lastStatusChange, tmp2.status from (select id, ip_address, max(timestamp) over (partition by id) as lastStatusChange, tmp.status from (select ia.id, ia.ip_address,        timestamp,        ia.status,        lag(ip_aud.status) over (order by ip_aud.id, revision_id) as lag_status,        lag(ip_aud.id) over (order by ip_aud.id, revision_id) as lag_id from ip_address_aud ip_aud          inner join ip_address ia on ip_aud.id = ia.id          inner join auditenversinfo on revision_id = auditenversinfo.id where ia.status = :status and (:activity is null or ia.activity = :activity) and (:offerType is null or ia.offer_type = :offerType) and ia.id is not null order by id, timestamp) tmp where (lag_status != tmp.status or lag_status is null or (lag_status = tmp.status and lag_id != tmp.id)) order by id, timestamp) tmp2 where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000) group by id";

    /**
     * Finds DEACTIVATED or AVAILABLE ranges that no number references and that no range names as
     * its main range; the left joins with null checks test this. The lag filter and cutoff work as
     * in the IP address query.
     */
    public static final String GET_RANGE_PURGE_CANDIDATE_QUERY = "select id, lastStatusChange, status from (select id,              lastStatusChange,              status       from (select rn.id,                    max(timestamp) over (partition by rn.id order by revision_id desc) as lastStatusChange,                    rn.status,                    lag(rna.status) over (order by rna.id, revision_id)                as lag_status,                    lag(rna.id) over (order by rna.id, revision_id)                    as lag_id             from range_number_aud rna                      inner join range_number rn on rna.id = rn.id                      left join numbers n on rn.id = n.range_id                      left join range_number rn2 on rn2.main_range_id = rn.id                      inner join auditenversinfo on revision_id = auditenversinfo.id             where rn.status in ('DEACTIVATED', 'AVAILABLE')               and n.id is null               and rn2.id is null             order by id, timestamp) tmp       where (lag_status != tmp.status or lag_status is null or (lag_status = tmp.status and lag_id != tmp.id))       order by id, lastStatusChange) tmp2 where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000) group by id; ";

    /**
     * Because n.activity is tested in the where clause, the left join to numbers acts as an inner
     * join. Only BOOKED ranges holding at least one number of :activity qualify.
     */
    public static final String GET_RANGE_UNBOOK_CANDIDATE_QUERY = "select id, lastStatusChange, status            from (select id,                          lastStatusChange,                          status                  from (select rn.id,                                max(timestamp) over (partition by rn.id order by revision_id desc) as lastStatusChange,                                rn.status,                                lag(rna.status) over (order by rna.id, revision_id)                as lag_status,                                lag(rna.id) over (order by rna.id, revision_id)                    as lag_id                         from range_number_aud rna                                  inner join range_number rn on rna.id = rn.id                                  left join numbers n on rn.id = n.range_id                                  left join range_number rn2 on rn2.main_range_id = rn.id                                  inner join auditenversinfo on revision_id = auditenversinfo.id                         where rn.status = 'BOOKED'                          and n.activity = :activity                          and rn2.id is null                         order by id, timestamp) tmp                   where (lag_status != tmp.status or lag_status is null or (lag_status = tmp.status and lag_id != tmp.id))                   order by id, lastStatusChange) tmp2             where (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000)             group by id ";

    /**
     * Finds BOOKED numbers under optional pool, offer type and activity filters. A lag partitioned
     * per number keeps revisions whose previous status was not BOOKED or is absent. The join back
     * to auditenversinfo carries these tests and the :delay cutoff, and group by number returns
     * one row per number.
     */
    public static final String GET_NUMBER_UNBOOK_CANDIDATES_QUERY = "select activity,        lastStatusChange,        nature,        number,        range_id            as rangeId,        status,        inventory_pool_code as inventoryPoolCode,        offer_type          as offerType from (select n.phone_number                                                                  as number,              revision_id,              max(timestamp) over (partition by n.phone_number order by revision_id desc)     as lastStatusChange,              n.status,              n.nature,              n.range_id,              n.activity,              n.inventory_pool_code,              n.offer_type,              lag(numbers_aud.status) over (partition by n.phone_number order by revision_id) as lag_status       from numbers_aud                inner join numbers n                           on numbers_aud.id = n.id                inner join auditenversinfo                           on revision_id = auditenversinfo.id       where n.status = 'BOOKED'         and (:inventoryPoolCode is null or n.inventory_pool_code = :inventoryPoolCode)         and (:offerType is null or n.offer_type = :offerType)         and (:activity is null or n.activity = :activity)) as tmp          inner join auditenversinfo on revision_id = auditenversinfo.id     and (lag_status <> 'BOOKED' or lag_status is null)     and (CURRENT_DATE - INTERVAL :delay DAY) >= FROM_UNIXTIME(lastStatusChange / 1000) group by number;";

    /**
     * Returns the timestamp of the latest revision at which the number entered :status. For BOOKED
     * with revisions 1 AVAILABLE, 2 BOOKED, 3 BOOKED, 4 AVAILABLE and 5 BOOKED, revisions 2 and 5
     * follow a different status but 3 does not, and limit 1 on descending revision picks 5.
     */
    public static final String GET_LAST_STATUS_CHANGE_DATE = "select timestamp from (         select revision_id, status, lag(status) over (order by revision_id) as lag_status          from numbers_aud          where phone_number = :phoneNumber) as tmp inner join auditenversinfo on revision_id = auditenversinfo.id where status = :status and (lag_status <> :status or lag_status is null)order by revision_id desc limit 1";
}

/*
 * Repository for number intervals, with specification queries and revision history. It also runs
 * two JPQL queries over Number rows linked to an interval id: one lists the distinct ranges those
 * numbers belong to, and one counts the numbers whose status prevents deleting the interval.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.List;
import java.util.Optional;

import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface IntervalNumberRepository extends JpaRepository<IntervalNumber, Long>, JpaSpecificationExecutor<IntervalNumber>, org.springframework.data.repository.history.RevisionRepository<IntervalNumber, Long, Integer> {

    /**
     * Derived query that matches an interval whose firstNumber is at most the first argument and
     * whose lastNumber is at least the second. Passing the same value twice finds the interval
     * that contains it; for example, 500 matches an interval spanning 100 to 999. If several
     * intervals match, Spring Data throws instead of picking one.
     */
    Optional<IntervalNumber> findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(long firstNumber, long lastNumber);

    @Query("select distinct n.rangeNumber.rangeId from Number n where n.intervalNumber.intervalId = :intervalId and n.rangeNumber is not null")
    List<Long> getRelatedRangeNumbersId(@Param("intervalId") Long intervalId);

    /**
     * Any status outside AVAILABLE, DEACTIVATED and PORTEDIN is counted. A result of zero means
     * every number of the interval is in one of those three states. Rows with a null status are
     * not counted, because NOT IN is never true for null.
     */
    @Query("select count(n) from Number n where n.intervalNumber.intervalId = :intervalId and n.status not in ('AVAILABLE', 'DEACTIVATED', 'PORTEDIN')")
    int countNotDeletableNumbers(@Param("intervalId") Long intervalId);

}

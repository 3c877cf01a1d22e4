/*
 * A second repository over Number that exposes only a tally of numbers per status.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.List;

import mc.monacotelecom.tecrep.resources.entity.Number;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface StatsRepository extends JpaRepository<Number, Long> {

    /**
     * Each array holds a status and its count, with the count as a Long, and there is one array
     * per distinct status.
     */
    @Query("SELECT status, count(*) FROM Number GROUP BY status")
    List<Object[]> statusOfNumbers();
}

/*
 * Stores one run of a recycling job as a row in job_history: when it started and ended, its
 * status, and counts of what it released, purged or unbooked. JPA fills the id from a database
 * sequence when the row is saved. The elements list travels with the object in memory but is never
 * written to the table.
 */
package mc.monacotelecom.tecrep.resources.entity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import mc.monacotelecom.inventory.common.event.interfaces.TemporaryStorable;
import mc.monacotelecom.inventory.common.recycling.entities.BaseJobHistory;
import mc.monacotelecom.inventory.common.recycling.enums.JobHistoryStatus;

@Entity
@Table(name = "job_history")
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@AllArgsConstructor
@Builder
public class JobHistory extends BaseJobHistory implements TemporaryStorable {

	private static final long serialVersionUID = 1L;

	/**
	 * With allocationSize 1, each new row fetches one value from job_history_id_seq rather than a
	 * reserved block.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "job_history_generator")
	@SequenceGenerator(name = "job_history_generator", sequenceName = "job_history_id_seq", allocationSize = 1)
	@Column(name = "id", unique = true, nullable = false)
	private Long id;

	@Column(name = "start", columnDefinition = "TIMESTAMP", nullable = false)
	private LocalDateTime start;

	/**
	 * End is nullable, unlike start, so a row can be saved while the run is still under way and
	 * given its end time later.
	 */
	@Column(name = "end", columnDefinition = "TIMESTAMP")
	private LocalDateTime end;
	
	/**
	 * The status is stored as the constant's name, which must be one of the three values the
	 * column definition allows.
	 */
	@Column(name = "status", nullable = false, columnDefinition = "ENUM('STARTED', 'COMPLETED', 'FAILED')")
	@Enumerated(EnumType.STRING)
	private JobHistoryStatus status;
	
	/**
	 * The counters are boxed and nullable, so a count can be left null instead of zero.
	 */
	@Column(name = "released_numbers", columnDefinition = "bigint(20)")
	private Long releasedNumbers;
	
	@Column(name = "purged_numbers", columnDefinition = "bigint(20)")
	private Long purgedNumbers;
	
	@Column(name = "unbooked_numbers", columnDefinition = "bigint(20)")
	private Long unbookedNumbers;
	
	@Column(name = "purged_range_numbers", columnDefinition = "bigint(20)")
	private Long purgedRangeNumbers;
	
	@Column(name = "released_ip_address", columnDefinition = "bigint(20)")
	private Long releasedIpAddress;

	/**
	 * This field is not mapped to a column. Builder.Default makes built objects start with their
	 * own empty list, as the no-args constructor does, instead of null.
	 */
	@Transient
	@Builder.Default
    private List<?> elements = new ArrayList<>();

	public List<?> getElements() {
		return elements;
	}
	
}

/*
 * Stores one rule for the recycling job: for an inventory pool, activity, operation and offer
 * type, how many days apply and whether the rule is enabled. The unique constraint over those four
 * columns blocks duplicate rules when all four are set.
 */
package mc.monacotelecom.tecrep.resources.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import mc.monacotelecom.inventory.common.recycling.entities.BaseJobConfiguration;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.RecyclingOperation;

@Entity
@Table(
		name = "job_recycling_configuration",
		uniqueConstraints = @UniqueConstraint(name ="uniqueJobConfiguration", columnNames = {"inventory_pool","activity","operation","offer_type"
		}))
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class JobRecyclingConfiguration extends BaseJobConfiguration<RecyclingOperation> {

	private static final long serialVersionUID = 1L;

	// Each insert draws one value from job_recycling_configuration_id_seq.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "job-recycling_generator")
	@SequenceGenerator(name = "job-recycling_generator", sequenceName = "job_recycling_configuration_id_seq", allocationSize = 1)
	@Column(name = "id", nullable = false, unique = true)
	private Long id;

	// The pool and offer type are optional and limited by the column to 30 characters.
	@Column(name = "inventory_pool", columnDefinition = "varchar(30)")
	private String inventoryPool;
	
	// The activity is stored by name, and only the three names listed in the column type fit.
	@Column(name = "activity", columnDefinition = "enum('INTERNET', 'TELEPHONY', 'MOBILE')")
	@Enumerated(EnumType.STRING)
	private Activity activity;
	
	@Column(name = "offer_type", columnDefinition = "varchar(30)")
	private String offerType;
	
	// The operation is required and stored by name in a plain varchar, so any RecyclingOperation
	// name of up to 30 characters is accepted.
	@Column(name = "operation", columnDefinition = "varchar(30)", nullable = false)
	@Enumerated(EnumType.STRING)
	private RecyclingOperation operation;
	
	// Days is a primitive, so it starts at 0 and never maps to null.
	@Column(name = "days", columnDefinition = "int(11)",nullable = false)
	private long days;
	
	// A primitive boolean starts false, so an object from the no-args constructor is disabled
	// until it is set.
	@Column(name = "enabled", columnDefinition = "bit(1)", nullable = false)
	private boolean enabled;	

}

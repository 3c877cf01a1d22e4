/*
 * Maps one phone number row of the numbers table as a JPA entity, linked to its range and interval
 * rows by foreign keys. Hibernate Envers keeps a revision history of every field except the
 * interval link. Lombok generates the accessors, equality, toString and both constructors.
 * Instances sort by the numeric value of the phone number, and getDatabaseId exposes the generated
 * key as text.
 */
package mc.monacotelecom.tecrep.resources.entity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import mc.monacotelecom.inventory.common.importer.domain.entity.IEntity;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.SwapReason;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.Length;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "numbers")
@Audited
public class Number implements Serializable, IEntity, Comparable<Number> {

    private static final long serialVersionUID = 1L;

    /**
     * With allocationSize 1, each insert takes the next value straight from numbers_id_seq, so no
     * block of ids is reserved in memory.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "number_generator")
    @SequenceGenerator(name = "number_generator", sequenceName = "numbers_id_seq", allocationSize = 1)
    @Column(name = "id", unique = true, nullable = false)
    private Long numberId;
    
    
    /**
     * The 32-character limit is checked both by the validator and by the column definition, and
     * the value must be unique across all rows.
     */
    @Column(name = "phone_number", unique = true, nullable = false, columnDefinition = "varchar(32)")
    @Length(max = 32)
    private String number;

    
    
    @Column(name = "local_phone_number", unique = true, nullable = false, columnDefinition = "varchar(32)")
    @Length(max = 32)
    private String localPhoneNumber;

    /**
     * EAGER means loading a number always loads its range in the same fetch.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "range_id", referencedColumnName = "id")
    private RangeNumber rangeNumber;
    
    @Column(name = "status", nullable = false, columnDefinition = "enum('AVAILABLE', 'BOOKED', 'ASSIGNED', 'ACTIVATED', 'DEACTIVATED', 'LOCKEDOPERATOR', 'LOCKEDUSER', 'PORTEDOUT', 'PORTEDIN', 'PAIRED')")
    @Enumerated(EnumType.STRING)
    private NumberStatus status;

    @Column(name = "vanity_category", nullable = false, columnDefinition = "enum('STANDARD','GOLD','VERYGOLD','SILVER','PLATINUM')")
    @Enumerated(EnumType.STRING)
    private VanityCategory vanityCategory;
    
    
    @Column(name = "nature", nullable = false, columnDefinition = "enum('MAIN','DATA','FAX', 'DID')")
    @Enumerated(EnumType.STRING)
    private Nature nature;
    
    /**
     * updatable = false means interval_id is written only on insert, and later changes to this
     * field are not saved to the column. MERGE cascades a merge of the number to its interval.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    @JoinColumn(name = "interval_id", referencedColumnName = "id", updatable = false)
    @NotAudited
    private IntervalNumber intervalNumber;
    
    
    /**
     * The unique constraint allows at most one number per service id.
     */
    @Column(name = "service_id", unique = true)
    private Long serviceId;

    /**
     * No validator limit here, so the 16-character bound is enforced only by the database column.
     */
    @Column(name = "order_id", columnDefinition = "varchar(16)")
    private String orderId;

    @Length(max = 40)
    @Column(name = "inventory_pool_code", columnDefinition = "varchar(40)")
    private String inventoryPoolCode;

    @Column(name = "swap_reason", columnDefinition = "enum('GOLDEN_NUMBER','PORT_IN','REQUEST')")
    @Enumerated(EnumType.STRING)
    private SwapReason swapReason;

    @Column(name = "activity", nullable = false, columnDefinition = "enum('MOBILE', 'INTERNET', 'TELEPHONY')")
    @Enumerated(EnumType.STRING)
    private Activity activity;

    @Length(max = 32)
    @Column(name = "pack_id", columnDefinition = "varchar(32)")
    private String packId;

    @Length(max = 20)
    @Column(name = "batch_number", columnDefinition = "varchar(20)")
    private String batchNumber;

    @Length(max = 30)
    @Column(name = "offer_type", columnDefinition = "varchar(30)")
    private String offerType;

    @Length(max = 255)
    @Column(name = "comment", columnDefinition = "varchar(255)")
    private String comment;
    
    @Override
    public Number getInstance()
    {
      return this;
    }
    
	/**
	 * An entity that has not been saved has a null id, so this returns the text "null".
	 */
	public String getDatabaseId() {
		return String.valueOf(numberId);
	}

	/**
	 * Each phone number must parse as a long, or a NumberFormatException is thrown. For example,
	 * "99" sorts before "100", the reverse of plain string order.
	 */
	@Override
	public int compareTo(Number b) {
		// numbers are compared by their numeric value
		return Long.compare(Long.parseLong(this.getNumber()), Long.parseLong(b.getNumber()));
	}

}

/*
 * Maps a range of numbers, from firstNumber to lastNumber, that belongs to one BlockNumber and
 * serves one activity. Envers audits every field except the number list. The interval holds the
 * block_id foreign key and loads its block eagerly. It cascades all operations down to the numbers
 * that refer to it through their intervalNumber field.
 */
package mc.monacotelecom.tecrep.resources.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import mc.monacotelecom.tecrep.resources.enums.Activity;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * an audited entity mapped to the interval_number table
 * an interval number belongs to a block number and holds the numbers between its first and last number
 * 
 * this class includes:
 * portability, activity, system
 * 
 * @see Audited
 * @see Entity
 * @see Table
 */

@Audited
@Entity
@Table(name = "interval_number")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class IntervalNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "interval_number_generator")
    @SequenceGenerator(
            name = "interval_number_generator",
            sequenceName = "interval_number_id_seq",
            allocationSize = 1
    )
    @Column(name = "id", unique = true, nullable = false)
    private Long intervalId;

    @NotNull
    @Column(name = "first_number", nullable = false, columnDefinition = "bigint(20)")
    private Long firstNumber;

    @NotNull
    @Column(name = "last_number", nullable = false, columnDefinition = "bigint(20)")
    private Long lastNumber;

    /**
     * Stored as the constant's name, and the column definition accepts only these three names, so
     * a new Activity constant also needs a schema change before it can be saved.
     */
    @NotNull
    @Column(name = "activity", nullable = false, columnDefinition = "enum('MOBILE', 'INTERNET', 'TELEPHONY')")
    @Enumerated(EnumType.STRING)
    private Activity activity;

    // left out of toString, the block's toString already lists its intervals
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @NotNull
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    @JoinColumn(name = "block_id", referencedColumnName = "id")
    private BlockNumber blockNumber;

    /**
     * A primitive, so it defaults to false and is never null, unlike portability below, whose
     * column allows null.
     */
    @Column(name = "system", nullable = false, columnDefinition = "bit(1)")
    private boolean system;

    @Column(name = "portability", columnDefinition = "bit(1)")
    private Boolean portability;

    /**
     * Envers records no history for this collection; persisting or deleting an interval cascades
     * to its numbers, which load only when the list is first read.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @NotAudited
    @OneToMany(mappedBy = "intervalNumber", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    private List<Number> numberList = new ArrayList<>();

}

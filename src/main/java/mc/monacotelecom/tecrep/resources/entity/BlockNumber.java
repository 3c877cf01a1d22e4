/*
 * Maps one numbering block per row of the blocknumber table, and Envers keeps a revision history
 * of its changes. Lombok generates the accessors, both constructors, toString and an equality that
 * ignores the interval list. The block owns its intervals through a cascading one-to-many, but the
 * foreign key itself is held by IntervalNumber's blockNumber field.
 */
package mc.monacotelecom.tecrep.resources.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.hibernate.envers.Audited;

/**
 * an audited entity mapped to the blocknumber table
 * a block number groups several interval numbers
 * 
 * this class includes:
 * block prefix, local prefix, country code, length of the numbers and operator
 * 
 * @see Audited
 * @see Entity
 * @see Table
 * @see Serializable
 * @see IntervalNumber
 */
@Audited
@Entity
@Table(name = "blocknumber")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class BlockNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With allocationSize 1, Hibernate reads the sequence on every insert instead of reserving a
     * range, so each new id takes one value from blocknumber_id_seq.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "block_number_generator")
    @SequenceGenerator(
            name = "block_number_generator",
            sequenceName = "blocknumber_id_seq",
            allocationSize = 1
    )
    @Column(name = "id", unique = true, nullable = false)
    private Long blockId;

    /**
     * Unique and required, so no two blocks can share a prefix, and an insert that repeats one
     * fails at the database.
     */
    @Column(name = "block_prefix", nullable = false, unique = true)
    private Integer blockPrefix;

    @Column(name = "local_prefix", columnDefinition = "int(11)")
    private Integer localPrefix;

    @Column(name = "country_code", columnDefinition = "int(11)")
    private Integer countryCode;

    @Column(name = "block_number_length", nullable = false, columnDefinition = "int(11)")
    private Integer length;

    @Column(name = "operator", length = 30, columnDefinition = "varchar(30)", nullable = false)
    private String operator;

    /**
     * The interval's block_id column is the foreign key, so adding an interval to this list alone
     * stores nothing; each interval must have its blockNumber set. Cascade ALL makes persisting or
     * deleting a block do the same to its intervals.
     */
    @EqualsAndHashCode.Exclude
    @OneToMany(mappedBy = "blockNumber", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    private List<IntervalNumber> intervalNumbers = new ArrayList<>();

}

/*
 * Stores a number range as an Envers-audited JPA entity whose summary columns (capacity, first and
 * last number) can be derived from its linked Number rows. The static helpers read only the
 * numbers list, and computeValues writes all three results back onto the same instance, so it
 * belongs after the list is loaded or changed. A range may point to a main range of the same type
 * through main_range_id.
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

import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity
@Table(name = "range_number")
@Data
@EqualsAndHashCode(exclude = {"numbers", "mainRange"})
@NoArgsConstructor
@AllArgsConstructor
public class RangeNumber implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "range_number_generator")
    @SequenceGenerator(name = "range_number_generator", sequenceName = "range_number_id_seq", allocationSize = 1)
    @Column(name = "id", unique = true, nullable = false)
    private Long rangeId;

    @NotNull
    @Column(name = "status", nullable = false, columnDefinition = "enum('AVAILABLE', 'BOOKED', 'PORTEDIN', 'ASSIGNED', 'ACTIVATED', 'DEACTIVATED', 'LOCKEDOPERATOR', 'LOCKEDUSER')")
    @Enumerated(EnumType.STRING)
    private RangeNumberStatus status;

    @Column(name = "continuous_range", columnDefinition = "bit(1)")
    private Boolean continuousRange;

    @Column(name = "extended_range", columnDefinition = "bit(1)")
    private Boolean extendedRange;

    @Column(name = "order_id", columnDefinition = "varchar(20)")
    private String orderId;

    @Column(name = "service_id", columnDefinition = "bigint(20)")
    private Long serviceId;

    @Column(name = "first_number", columnDefinition = "varchar(30)")
    private String firstNumber;

    @Column(name = "last_number", columnDefinition = "varchar(30)")
    private String lastNumber;

    @Column(name = "capacity", columnDefinition = "int(32) default 0", nullable = false)
    private Integer capacity = 0;

    @ToString.Exclude
    @NotAudited
    @OneToMany(mappedBy = "rangeNumber", fetch = FetchType.EAGER)
    private List<Number> numbers = new ArrayList<>();

    // Persisting a range also persists a new main range that it points to.
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
    @JoinColumn(name = "main_range_id", referencedColumnName = "id")
    private RangeNumber mainRange;

    // Returns the number string of the lowest Number by its compareTo order, or null for a null or
    // empty list; the emptiness check is what makes get() on the Optional succeed.
    public static String computeFirstNumber(RangeNumber rangeNumber) {
        if (rangeNumber.getNumbers() != null && !rangeNumber.getNumbers().isEmpty()) {
            return rangeNumber.getNumbers().stream().min(Number::compareTo).get().getNumber();
        }
        return null;
    }

    public static String computeLastNumber(RangeNumber rangeNumber) {
        if (rangeNumber.getNumbers() != null && !rangeNumber.getNumbers().isEmpty()) {
            return rangeNumber.getNumbers().stream().max(Number::compareTo).get().getNumber();
        }
        return null;
    }

    // Counts the linked rows, so three numbers give 3 and a null list gives 0.
    public static Integer computeCapacity(RangeNumber rangeNumber) {
        return (rangeNumber.getNumbers() != null) ? rangeNumber.getNumbers().size() : 0;
    }

    // Each helper reads only numbers, so the order of the three setters does not change the
    // result; the same instance is returned for chaining.
    public static RangeNumber computeValues(RangeNumber rangeNumber) {
        rangeNumber.setCapacity(computeCapacity(rangeNumber));
        rangeNumber.setFirstNumber(computeFirstNumber(rangeNumber));
        rangeNumber.setLastNumber(computeLastNumber(rangeNumber));
        return rangeNumber;
    }
}

// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.audit;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.envers.RevisionEntity;
import org.hibernate.envers.RevisionNumber;
import org.hibernate.envers.RevisionTimestamp;

/**
 * The Envers revision entity: one row per revision, with its time in epoch milliseconds.
 */
@Entity
@RevisionEntity
@Table(name = "auditenversinfo")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AuditEnversInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @RevisionNumber
    @Column(name = "id")
    private Integer id;

    @RevisionTimestamp
    @Column(name = "timestamp")
    private long timestamp;
}

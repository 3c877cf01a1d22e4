/*
 * Maps one IP address row with an optional port, status, activity, service, order, offer type and
 * domain, and Envers records each change in the ip_address_aud table. Lombok generates the
 * accessors, equals and hashCode over all fields, and both constructors. The all-args constructor
 * takes the fields in declaration order, which is how the tests build addresses.
 */
package mc.monacotelecom.tecrep.resources.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import mc.monacotelecom.tecrep.resources.enums.IpAddressActivity;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

import org.hibernate.envers.Audited;

/**
 * An audited entity mapped to the ip_address table; each address is stored once.
 */
@Audited
@Entity
@Table(name = "ip_address")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class IpAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With allocationSize 1, each insert takes its own value from ip_address_id_seq rather than
     * reserving a block of ids.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ip_address_generator")
    @SequenceGenerator(name = "ip_address_generator", sequenceName = "ip_address_id_seq", allocationSize = 1)
    @Column(name = "id", unique = true, nullable = false)
    private Long id;

    /**
     * The unique constraint makes a second row with the same address fail on insert, so a lookup
     * by address finds at most one row.
     */
    @Column(name = "ip_address", unique = true, nullable = false)
    private String ipAddress;

    @Column(name = "port")
    private Integer port;

    /**
     * Stored as the constant's name: renaming a constant leaves existing rows unreadable, while
     * reordering the constants is harmless.
     */
    @Column(name = "status")
    @Enumerated(EnumType.STRING)
    private IpAddressStatus status;

    /**
     * Also stored by name, with the same rule on renaming.
     */
    @Column(name = "activity")
    @Enumerated(EnumType.STRING)
    private IpAddressActivity activity;

    @Column(name = "service_id")
    private Long serviceId;

    @Column(name = "order_id")
    private String orderId;

    @Column(name = "offer_type")
    private String offerType;

    @Column(name = "domain")
    private String domain;
}

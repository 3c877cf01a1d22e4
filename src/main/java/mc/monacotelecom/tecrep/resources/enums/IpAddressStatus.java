package mc.monacotelecom.tecrep.resources.enums;

/**
 * The life-cycle status of an IP address; stored by name.
 */
public enum IpAddressStatus {
    AVAILABLE,
    BOOKED,
    ASSIGNED,
    DEACTIVATED
}

package mc.monacotelecom.tecrep.resources.enums;

/**
 * The life-cycle status of a number; stored by name.
 */
public enum NumberStatus {
    AVAILABLE,
    BOOKED,
    ASSIGNED,
    ACTIVATED,
    DEACTIVATED,
    LOCKEDOPERATOR,
    LOCKEDUSER,
    PORTEDOUT,
    PORTEDIN,
    PAIRED
}

package mc.monacotelecom.tecrep.resources.enums;

/**
 * The life-cycle status of a range of numbers; stored by name.
 */
public enum RangeNumberStatus {
    AVAILABLE,
    BOOKED,
    PORTEDIN,
    ASSIGNED,
    ACTIVATED,
    DEACTIVATED,
    LOCKEDOPERATOR,
    LOCKEDUSER
}

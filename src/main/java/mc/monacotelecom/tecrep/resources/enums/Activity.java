package mc.monacotelecom.tecrep.resources.enums;

/**
 * The activity of a number, an interval or a recycling job; stored by name.
 */
public enum Activity {
    MOBILE,
    INTERNET,
    TELEPHONY
}

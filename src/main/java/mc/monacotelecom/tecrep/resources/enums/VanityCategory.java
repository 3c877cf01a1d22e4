package mc.monacotelecom.tecrep.resources.enums;

/**
 * How sought-after a number is; stored by name.
 */
public enum VanityCategory {
    STANDARD,
    GOLD,
    VERYGOLD,
    SILVER,
    PLATINUM
}

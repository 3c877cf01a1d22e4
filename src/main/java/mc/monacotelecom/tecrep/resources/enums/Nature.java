package mc.monacotelecom.tecrep.resources.enums;

/**
 * What a number is used for; stored by name.
 */
public enum Nature {
    MAIN,
    DATA,
    FAX,
    DID
}

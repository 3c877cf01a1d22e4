package mc.monacotelecom.tecrep.resources.enums;

/**
 * Why a number was swapped; stored by name.
 */
public enum SwapReason {
    GOLDEN_NUMBER,
    PORT_IN,
    REQUEST
}

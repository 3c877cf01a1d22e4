package mc.monacotelecom.tecrep.resources.enums;

/**
 * The activity an IP address serves; stored by name.
 */
public enum IpAddressActivity {
    INTERNET,
    MOBILE
}

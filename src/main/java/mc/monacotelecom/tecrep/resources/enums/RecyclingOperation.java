package mc.monacotelecom.tecrep.resources.enums;

/**
 * The operations of the recycling job, one per kind of candidate query.
 */
public enum RecyclingOperation {
    UNBOOK,
    RELEASE,
    PURGE
}

// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.recycling.enums;

/**
 * The state of a job run.
 */
public enum JobHistoryStatus {
    STARTED,
    COMPLETED,
    FAILED
}

// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.recycling.domain;

/**
 * Base of the classes that hold the filters of job configurations.
 */
public class BaseJobSpecification {
}

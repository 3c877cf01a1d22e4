// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.recycling.entities;

import java.io.Serializable;

/**
 * Base of the entities that record job runs.
 */
public abstract class BaseJobHistory implements Serializable {

    private static final long serialVersionUID = 1L;
}

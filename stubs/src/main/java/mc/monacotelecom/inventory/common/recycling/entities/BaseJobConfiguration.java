// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.recycling.entities;

import java.io.Serializable;

/**
 * Base of the entities that configure a recycling job, whose operations are of type O.
 */
public abstract class BaseJobConfiguration<O> implements Serializable {

    private static final long serialVersionUID = 1L;
}

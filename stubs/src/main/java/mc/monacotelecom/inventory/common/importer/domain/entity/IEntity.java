// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.importer.domain.entity;

/**
 * An entity that an importer handles.
 */
public interface IEntity {

    /**
     * Returns the entity itself.
     */
    Object getInstance();
}

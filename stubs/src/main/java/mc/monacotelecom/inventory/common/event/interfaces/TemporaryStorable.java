// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.event.interfaces;

/**
 * Marks an entity that may be held for a while before it is stored.
 */
public interface TemporaryStorable {
}

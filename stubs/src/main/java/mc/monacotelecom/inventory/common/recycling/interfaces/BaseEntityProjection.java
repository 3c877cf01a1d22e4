// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.recycling.interfaces;

/**
 * A recycling candidate read through a projection, with its status of type S.
 */
public interface BaseEntityProjection<S> {

    S getStatus();
}

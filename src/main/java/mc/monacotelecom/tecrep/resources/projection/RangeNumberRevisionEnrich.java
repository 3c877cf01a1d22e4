/*
 * Read-only row shape carrying one revision's range bounds, their ids and capacity.
 */
package mc.monacotelecom.tecrep.resources.projection;

public interface RangeNumberRevisionEnrich {

    Long getRevisionId();

    String getFirstNumber();

    Long getFirstId();

    String getLastNumber();

    Long getLastId();

    Integer getCapacity();
}

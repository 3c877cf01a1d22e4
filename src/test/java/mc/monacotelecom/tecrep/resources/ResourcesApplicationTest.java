/*
 * Checks that the schema built at startup holds the main tables and their Envers audit tables.
 */
package mc.monacotelecom.tecrep.resources;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

/**
 * The context itself holds every repository and NumberGenerator: DatabaseTest is given them.
 */
class ResourcesApplicationTest extends DatabaseTest {

    @Test
    void startsAndCreatesTheTablesWithTheirAuditTables() {
        // Looks only at the current schema through database(); contains allows extra tables, so
        // only the listed ones are required.
        assertThat(jdbcTemplate.queryForList("select table_name from information_schema.tables where table_schema = database()", String.class))
                .contains("auditenversinfo", "blocknumber_aud", "interval_number_aud", "numbers_aud", "range_number_aud", "ip_address_aud",
                        "job_history", "job_recycling_configuration");
    }
}

package mc.monacotelecom.tecrep.resources;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.jdbc.Sql;

/**
 * Base of the tests: the application context of ResourcesApplication against MariaDB, in a
 * database of the tests' own that is emptied before each test.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/resources_test?createDatabaseIfNotExist=true")
@Sql("/clean.sql")
public abstract class DatabaseTest {
}

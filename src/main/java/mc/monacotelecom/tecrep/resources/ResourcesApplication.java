/*
 * Boots the Spring application. Entity scanning covers this package tree plus the package of
 * AuditEnversInfo, so the shared revision entity is mapped too. The JPA repositories are built by
 * the Envers revision factory, which gives them revision queries such as findRevisions.
 */
package mc.monacotelecom.tecrep.resources;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.envers.repository.support.EnversRevisionRepositoryFactoryBean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * Starts the back end: the repositories, with Envers revision support, and NumberGenerator.
 */
@SpringBootApplication
@EnableJpaRepositories(repositoryFactoryBeanClass = EnversRevisionRepositoryFactoryBean.class)
@EntityScan(basePackageClasses = {ResourcesApplication.class, AuditEnversInfo.class})
public class ResourcesApplication {

    // Hands the command-line arguments to Spring Boot, which builds the context from the
    // annotations above.
    public static void main(String[] args) {
        SpringApplication.run(ResourcesApplication.class, args);
    }
}

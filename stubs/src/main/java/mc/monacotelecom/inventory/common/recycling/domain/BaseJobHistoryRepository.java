// Stand-in for the maker's common library, which can't be had: written from this project's use of it.
package mc.monacotelecom.inventory.common.recycling.domain;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Stores and finds the job runs of type T.
 */
@NoRepositoryBean
public interface BaseJobHistoryRepository<T> extends JpaRepository<T, Long>, JpaSpecificationExecutor<T> {
}

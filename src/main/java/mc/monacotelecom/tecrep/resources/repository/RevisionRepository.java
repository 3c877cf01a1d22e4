/*
 * Plain JPA access to AuditEnversInfo by Integer id; the other repositories name Spring's
 * RevisionRepository in full to avoid this name.
 */
package mc.monacotelecom.tecrep.resources.repository;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RevisionRepository extends JpaRepository<AuditEnversInfo, Integer> {
}

/*
 * Static JDBC routine that links every top-level itsm_cmdb resource group to a domain in a single
 * insert-select.
 */
package com.callaria.acm.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * ACM 的存储过程，在 H2 中登记为 Java 函数（见 WEB-INF/database/acm.sql 的 create alias）
 */
public class AcmProcedures {

	/**
	 * acm_register_res_group(domainId)：为域内置配置库导航，即把顶层的配置库导航资源组
	 * （资源类别 itsm_cmdb、没有上级）关联到该域，已关联的跳过
	 * @return 新关联的资源组个数
	 */
	public static int registerResGroup(Connection conn, String domainId) throws SQLException {
		// Both placeholders take domainId; example: with two top-level groups, one already linked,
		// one row is inserted and 1 returned, and a repeat call returns 0.
		PreparedStatement ps = conn.prepareStatement("insert into acm_resource_domain (resource_id, domain_id)"
				+ " select g.id, ? from acm_resource_group g where g.resource_class_id = 'itsm_cmdb' and g.parent_id = 0"
				+ " and not exists (select 1 from acm_resource_domain d where d.resource_id = g.id and d.domain_id = ?)");
		try {
			ps.setString(1, domainId);
			ps.setString(2, domainId);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}

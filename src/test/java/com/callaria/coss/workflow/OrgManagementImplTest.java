/*
 * Inserts an organization, a department, two users, a user group, a role and its reference
 * straight into the in-memory database, then resolves them through the engine's Org_1 organization
 * manager. Looking up a single user works with no engine domain bound. The group lookups need
 * Engine_1 bound to the thread, which the test binds and clears again in a finally. The ids helper
 * turns users and groups into strings that can be compared.
 */
package com.callaria.coss.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.resource.api.Group;
import net.joinwork.bpm.resource.api.User;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.itil.ticket.logic.support.joinwork.OrgManagementImpl;
import com.callaria.test.WebApp;

/**
 * The engine's participants (org.config's Org_1) as OrgManagementImpl resolves them from ACM's users,
 * departments, user groups and roles, in the management domain tied to the engine.
 */
public class OrgManagementImplTest {

	/**
	 * Users become their id and groups become "type:id". Only user lists are sorted, because the
	 * order of getGroupByUser is asserted as returned while the order of users is not. An empty
	 * list comes back empty.
	 */
	private static List<String> ids(List<?> list) {
		List<String> ids = new ArrayList<String>();
		for (Object o : list)
			ids.add(o instanceof User ? ((User) o).getId() : ((Group) o).getGroupTypeId() + ":" + ((Group) o).getId());
		if (!list.isEmpty() && list.get(0) instanceof User)
			Collections.sort(ids);
		return ids;
	}

	@Test
	public void participantsComeFromUsersDepartmentsGroupsAndRolesByReferenceId() throws Exception {
		WebApp.start();
		// A named H2 in-memory database is shared by name inside one JVM, and DB_CLOSE_DELAY=-1
		// keeps it open after its connections close, so these rows are seen by every connection to
		// this URL.
		JdbcTemplate db = new JdbcTemplate(new DriverManagerDataSource("jdbc:h2:mem:itsm;MODE=Oracle;DB_CLOSE_DELAY=-1", "coss", "coss"));
		db.update("insert into acm_organization (id, name, domain_id) values ('om_org', '运维部', 'rootDomain')");
		db.update("insert into acm_department (id, name, org_id) values ('om_dept', '一线', 'om_org')");
		db.update("insert into acm_user (id, account, name, org_id, dept_id) values ('om_u1', 'zhang', '张三', 'om_org', 'om_dept')");
		// om_u2 has no department, which is why the department lookup below returns only om_u1.
		db.update("insert into acm_user (id, account, name, org_id) values ('om_u2', 'li', '李四', 'om_org')");
		db.update("insert into acm_user_group (id, name, parent_id) values ('om_group', '值守组', 'rootUserGroup')");
		db.update("insert into acm_user_group_member (group_id, user_id) values ('om_group', 'om_u1')");
		db.update("insert into acm_user_group_member (group_id, user_id) values ('om_group', 'om_u2')");
		// the role is named in process definitions by its reference id; its members are the group's users
		db.update("insert into acm_role (id, name, domain_id) values ('om_role', '处理人', 'rootDomain')");
		db.update("insert into acm_role_reference (domain_id, refer_id, role_id) values ('rootDomain', 'handler', 'om_role')");
		db.update("insert into acm_role_member (role_id, member_id, member_type) values ('om_role', 'om_group', 'group')");

		OrgManagementImpl org = (OrgManagementImpl) WAPIFactory.getOrgManagement("Org_1");
		User zhang = org.getUser("om_u1");
		assertEquals("张三", zhang.getName());
		assertEquals("zhang", zhang.getAttr1());
		assertEquals("om_dept", zhang.getAttr3());
		// With no engine bound to the thread, group resolution throws IllegalStateException.
		EngineDomainHolder.setEngineDomain(null);
		try {
			org.getUserByGroup("role", "handler");
			fail("the domain comes from the engine bound to the thread");
		} catch (IllegalStateException e) {
		}

		EngineDomainHolder.setEngineDomain("Engine_1");
		try {
			assertEquals("[om_u1, om_u2]", ids(org.getUserByGroup("role", "handler")).toString());
			assertEquals("[om_u1, om_u2]", ids(org.getUserByGroup("userGroup", "om_group")).toString());
			assertEquals("[om_u1]", ids(org.getUserByGroup("department", "om_dept")).toString());
			assertEquals("[om_u1, om_u2]", ids(org.getUserByGroup("organization", "om_org")).toString());
			// An empty reference id yields an empty list, not an exception.
			assertTrue(org.getUserByGroup("role", "").isEmpty());
			// Groups come back in the order organization, department, user group, role, and the
			// role appears under its reference id handler rather than its row id om_role.
			assertEquals("[organization:om_org, department:om_dept, userGroup:om_group, role:handler]", ids(org.getGroupByUser("om_u1"))
					.toString());
			assertEquals("处理人", org.getGroup("role", "handler").getName());
			try {
				org.getUserByGroup("post", "x");
				fail("an unknown group type");
			} catch (IllegalArgumentException e) {
			}
		} finally {
			EngineDomainHolder.setEngineDomain(null);
		}
	}
}

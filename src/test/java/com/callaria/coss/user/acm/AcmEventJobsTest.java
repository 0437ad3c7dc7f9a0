/*
 * Exercises the listeners the running program registers for ACM events. Each test writes ACM's
 * tables directly, fires the matching Event through EventListenerManager, then polls the CMDB or
 * the database with waitFor until the asynchronous result appears. The tests cover department and
 * user sync to the CMDB, the results of batch updates, and a management domain's setup on ADD and
 * teardown on DELETE. The shared start creates organization o_east once and announces it with an
 * ADD event.
 */
package com.callaria.coss.user.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceSource;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.coss.user.acm.facade.ResourceFacade;
import com.callaria.coss.user.acm.sync.SynchornizeManager;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.test.WebApp;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.sql.DataSource;

import net.joinwork.bpm.util.EngineConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The ACM events as the program registers their listeners at start: ACM writes its tables and fires
 * the event, the program syncs organizations, departments and users to the CMDB and sets up or
 * clears a new management domain.
 */
public class AcmEventJobsTest {
	/**
	 * start sets this field, so the static helpers that use it need start to have run first.
	 */
	public static JdbcTemplate db;

	/** ACM's organization o_east in rootDomain, told of by its event */
	@BeforeClass
	public static void start() throws Exception {
		// Starts the web application; the listeners these events reach are registered during that
		// start.
		WebApp.start();
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// Runs only when o_east is absent, so a database kept across runs gets neither a duplicate
		// row nor a second ADD event.
		if (db.queryForObject("select count(*) from acm_organization where id = 'o_east'", Integer.class) == 0) {
			addOrganization("o_east", "华东公司");
			// The event carries the organization as the user facade reads it back from the row
			// just inserted.
			EventListenerManager.fire(new Event<Organization>(Event.ADD, UserServiceProvider.getInstance().getUserFacade().getOrganizationById("o_east")));
		}
	}

	/** an organization as ACM adds it: a row, and a resource of its domain (rootDomain) */
	public static void addOrganization(String id, String name) {
		db.update("insert into acm_organization (id, name, domain_id) values (?, ?, 'rootDomain')", id, name);
		// Besides the row, the organization gets a resource instance of class
		// innerResClass-organization whose original domain is rootDomain.
		ResourceInstance res = new ResourceInstance(id, name, "innerResClass-organization");
		res.setOriginalDomain("rootDomain");
		ResServiceProvider.getInstance().getResFacade().addResourceInstance(res);
	}

	static Department department(String id) {
		// Unwraps the facade's wrapper to the ACM entity that the events carry.
		return UserServiceProvider.getInstance().getUserFacade().getDepartmentById(id).getInnerDepartment();
	}

	/** the CMDB's audited instance, null while there is none */
	public static Instance trunk(String id) {
		// Reads only the audited (trunk) region, so an instance that is saved but not yet audited
		// still gives null.
		return CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, id);
	}

	/** the CMDB's audited instance, once it is there */
	public static Instance cmdb(String id) throws Exception {
		// Polls trunk until the sync has written the instance, and fails after 20 seconds.
		return waitFor(20, () -> trunk(id));
	}

	public static String value(Instance inst, String attribute) {
		Object value = inst.getValues().get(attribute).getValue();
		// A null value gives null, not the string null.
		return value == null ? null : value.toString();
	}

	/** the callable's answer once it is not null; fails after the seconds given */
	public static <T> T waitFor(int seconds, Callable<T> check) throws Exception {
		// Makes seconds * 10 tries 100 ms apart, so 20 seconds gives 200 calls; the time each call
		// takes is added on top.
		for (int i = 0; i < seconds * 10; i++) {
			T answer = check.call();
			// Any non-null answer ends the wait, which is why callers checking a condition return
			// true or null.
			if (answer != null)
				return answer;
			Thread.sleep(100);
		}
		// Throws an AssertionError, so a timeout counts as a test failure.
		throw new AssertionError("no answer in " + seconds + " seconds");
	}

	@Test
	public void aDepartmentAddedRenamedAndRemovedInAcmShowsInTheCmdb() throws Exception {
		// o_east comes from start's ADD event; its CMDB copy carries the ACM name.
		assertEquals("华东公司", value(cmdb("o_east"), "name"));

		db.update("insert into acm_department (id, name, org_id) values ('d_ops', '运维部', 'o_east')");
		EventListenerManager.fire(new Event<Department>(Event.ADD, department("d_ops")));
		Instance dept = cmdb("d_ops");
		assertEquals("department", dept.getTemplateCode());
		assertEquals("运维部", value(dept, "name"));
		// belongtoOutfit holds the id of the parent organization, taken from org_id.
		assertEquals("o_east", value(dept, "belongtoOutfit"));
		// The department is also mapped to rootDomain, the domain of o_east, in
		// res_domain_obj_map.
		assertEquals("rootDomain", db.queryForObject("select domain_id from res_domain_obj_map where res_id = 'd_ops'", String.class));

		db.update("update acm_department set name = '运维中心' where id = 'd_ops'");
		EventListenerManager.fire(new Event<Department>(Event.UPDATE, department("d_ops")));
		// The CMDB instance already exists, so the wait compares the name until the update
		// arrives.
		waitFor(20, () -> "运维中心".equals(value(trunk("d_ops"), "name")) ? true : null);

		// The department is read before its row is deleted, so the DELETE event still carries it.
		Department gone = department("d_ops");
		db.update("delete from acm_department where id = 'd_ops'");
		// A DELETE event takes a list of entities together with their class.
		EventListenerManager.fire(new Event<Department>(Event.DELETE, Arrays.asList(gone), Department.class));
		waitFor(20, () -> trunk("d_ops") == null ? true : null);
	}

	@Test
	public void aUserAddedInAcmIsSyncedWithTheirDepartment() throws Exception {
		db.update("insert into acm_department (id, name, org_id) values ('d_desk', '服务台', 'o_east')");
		EventListenerManager.fire(new Event<Department>(Event.ADD, department("d_desk")));
		// Status 0 makes an enabled account; u_ivo below, with status 1, is the opposite case.
		db.update("insert into acm_user (id, account, name, email, org_id, dept_id, status) values ('u_gwen', 'gwen', '格温', 'gwen@example.com', 'o_east', 'd_desk', 0)");
		User gwen = UserServiceProvider.getInstance().getUserFacade().getUserById("u_gwen").getInnerUser();
		EventListenerManager.fire(new Event<User>(Event.ADD, gwen));

		Instance employee = cmdb("u_gwen");
		assertEquals("employee", employee.getTemplateCode());
		// The employee's org attribute holds the department, not the organization.
		assertEquals("d_desk", value(employee, "org"));
		assertEquals("gwen", value(employee, "ossAcount"));
		// ossCanLogin is stored as the code boolean_01.
		assertEquals("boolean_01", value(employee, "ossCanLogin"));
	}

	@Test
	public void aBatchUpdateIsTrueOnlyWhenEveryItemReachesTheCmdb() throws Exception {
		// Waits for o_east to reach the CMDB before updating it.
		cmdb("o_east");
		db.update("insert into acm_department (id, name, org_id) values ('d_noc', '监控中心', 'o_east')");
		EventListenerManager.fire(new Event<Department>(Event.ADD, department("d_noc")));
		cmdb("d_noc");
		SynchornizeManager sync = SynchornizeManager.getInstance();
		// Updating an organization and a department that the CMDB holds returns true.
		assertTrue(sync.getSynchronizeCmdbUnit().updateUnits(Arrays.asList(UserServiceProvider.getInstance().getUserFacade().getOrganizationById("o_east"))));
		assertTrue(sync.getSynchronizeCmdbDept().updateDepartments(Arrays.asList(department("d_noc"))));
		// a disabled account, which the CMDB never held
		db.update("insert into acm_user (id, account, name, org_id, dept_id, status) values ('u_ivo', 'ivo', '伊沃', 'o_east', 'd_noc', 1)");
		// u_ivo has status 1 and got no ADD event, so there is no CMDB instance to update and the
		// batch returns false.
		assertFalse(sync.getSynchronizeCmdbUser().updateUsers(Arrays.asList(UserServiceProvider.getInstance().getUserFacade().getUserById("u_ivo").getInnerUser())));
	}

	@Test
	public void aDomainOfAnEarlierRunIsRemovedWhenDomainsHaveNoEngineOfTheirOwn() throws Exception {
		// With domains sharing one engine, deleting a domain must still remove its navigation
		// groups; the property is cleared in finally so later tests see the default.
		System.setProperty("system.onProcessEnginePerDomain", "false");
		try {
			// made before this start, its navigation group in it
			db.update("insert into acm_domain (id, name, parent_id) values ('dm_west', '华西', 'rootDomain')");
			// Group 9903, linked to dm_west on the next line, is navigation left behind from a run
			// before this start.
			db.update("insert into acm_resource_group (id, name, resource_class_id, parent_id, res_condition) values (9903, '华西机房', 'itsm_cmdb', 0, 'cig_west')");
			db.update("insert into acm_resource_domain (resource_id, domain_id) values (9903, 'dm_west')");
			// The domain is read before ACM's rows are deleted, so the DELETE event carries it.
			Domain west = DomainServiceProvider.getInstance().getDomainFacade().getById("dm_west");
			db.update("delete from acm_resource_domain where domain_id = 'dm_west'");
			db.update("delete from acm_domain where id = 'dm_west'");
			EventListenerManager.fire(new Event<Domain>(Event.DELETE, Arrays.asList(west), Domain.class));
			// count(*) always returns one row, so the wait ends only once group 9903 is gone.
			waitFor(20, () -> db.queryForObject("select count(*) from acm_resource_group where id = 9903", Integer.class) == 0 ? true : null);
		} finally {
			System.clearProperty("system.onProcessEnginePerDomain");
		}
	}

	@Test
	public void creatingADomainRegistersItsResourceGroupsAndRolesAndDeletingItRemovesThem() throws Exception {
		// the CMDB navigation: a top-level group of rootDomain
		db.update("insert into acm_resource_group (id, name, resource_class_id, parent_id, res_condition) values (9901, '网络设备', 'itsm_cmdb', 0, 'cig_net')");
		// Group 9901 is a top-level navigation group of rootDomain; the new domain is expected to
		// be linked to it.
		db.update("insert into acm_resource_domain (resource_id, domain_id) values (9901, 'rootDomain')");
		ResourceFacade resources = ResServiceProvider.getInstance().getResFacade();
		ResourceInstance module = resources.getResourceInstanceByBizId("itsm_bizModule", "processObject");
		// The processObject business-module resource is added only when missing, so later runs
		// reuse it.
		if (module == null) {
			module = new ResourceInstance("processObject", "服务请求", "itsm_bizModule");
			module.setOriginalDomain("rootDomain");
			resources.addResourceInstance(module);
		}

		db.update("insert into acm_domain (id, name, parent_id) values ('dm_south', '华南', 'rootDomain')");
		Domain south = DomainServiceProvider.getInstance().getDomainFacade().getById("dm_south");
		// This ADD event starts the domain's setup. The wait below uses max(...) so that a missing
		// link yields one null row instead of an empty result. It reads the engine domain id from
		// acm_domain_association only after group 9901 is linked to dm_south.
		EventListenerManager.fire(new Event<Domain>(Event.ADD, south));

		// the navigation groups come last
		String engine = waitFor(20, () -> db.queryForObject("select max(d.domain_id) from acm_resource_domain d where d.resource_id = 9901 and d.domain_id = 'dm_south'", String.class) == null
				? null : db.queryForObject("select object_id from acm_domain_association where domain_id = 'dm_south' and type = 'joinworkEngineDomomain'", String.class));
		// The new domain gets an engine of its own, in which admin can find the bulletin process
		// ready.
		assertNotNull("its engine, with the bulletin process", EngineFactory.getPdm(engine).getProcessInReady("id_admin", "bulletin"));
		// Roles are copied into the domain and referenced by their source role id, for example
		// bulletin_manager.
		assertEquals("公告管理员", db.queryForObject("select r.name from acm_role r, acm_role_reference f where f.domain_id = 'dm_south' and f.refer_id = 'bulletin_manager' and r.id = f.role_id", String.class));
		// Exactly one link between the module and the domain is expected.
		assertEquals("the business modules reach the domain", 1, (int) db.queryForObject("select count(*) from acm_resource_domain where resource_id = ? and domain_id = 'dm_south'", Integer.class, module.getId()));

		String roleId = db.queryForObject("select role_id from acm_role_reference where domain_id = 'dm_south' and refer_id = 'sys_super_admin'", String.class);
		assertEquals("系统管理员", db.queryForObject("select name from acm_role where id = ? and domain_id = 'dm_south'", String.class, roleId));
		// The copied super-admin role has exactly the same function permissions as
		// sys_super_admin.
		assertEquals(db.queryForList("select perm_id from acm_role_func_perm where role_id = 'sys_super_admin' order by perm_id", String.class),
				db.queryForList("select perm_id from acm_role_func_perm where role_id = ? order by perm_id", String.class, roleId));

		// the domain's own navigation and configuration item, a rota type granting its role
		db.update("insert into acm_resource_group (id, name, resource_class_id, parent_id, res_condition) values (9902, '华南机房', 'itsm_cmdb', 9901, 'cig_south')");
		// Group 9902 is a child of 9901 linked to dm_south, so deleting the domain must remove
		// 9902 while 9901 stays.
		db.update("insert into acm_resource_domain (resource_id, domain_id) values (9902, 'dm_south')");
		Instance ci = new Instance();
		ci.setId("ci_south");
		ci.setTemplateCode("innerOutfit");
		CMDBServiceFactory.getDefault().getDataService().saveInstance(new InstanceSource("coss", "ci_south"), ci, null);
		CMDBServiceFactory.getDefault().getDataService().auditInstance("ci_south", null);
		// The configuration item is mapped to dm_south; after the domain's DELETE it must be gone
		// from the CMDB.
		db.update("insert into res_domain_obj_map (domain_id, res_id, create_res) values ('dm_south', 'ci_south', 1)");
		// The rota type grants two roles, separated by a comma: the root role and the domain's
		// copy.
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_extend5) values ('rt_south', '09', 'rota_category', '华南值班', ?)", "sys_super_admin," + roleId);

		// ACM deletes the domain's roles, then the domain
		Role role = AuthServiceProvider.getInstance().getAuthFacade().getRoleById(roleId);
		// The role rows are deleted first and the event fires afterwards.
		db.update("delete from acm_role where domain_id = 'dm_south'");
		EventListenerManager.fire(new Event<Role>(Event.DELETE, Arrays.asList(role), Role.class));
		// The role's DELETE removes its id from the rota type's role list, leaving only
		// sys_super_admin.
		assertEquals("sys_super_admin", db.queryForObject("select ds_extend5 from biz_code where ds_id = 'rt_south'", String.class));
		db.update("delete from acm_resource_domain where domain_id = 'dm_south'");
		db.update("delete from acm_domain where id = 'dm_south'");
		// The domain's rows are already gone when this event fires.
		EventListenerManager.fire(new Event<Domain>(Event.DELETE, Arrays.asList(south), Domain.class));

		// Only the removal of 9902 is waited for; the checks after it expect the rest of the
		// teardown to be finished by then.
		waitFor(20, () -> db.queryForObject("select count(*) from acm_resource_group where id = 9902", Integer.class) == 0 ? true : null);
		assertNull(trunk("ci_south"));
		// The engine configuration of the domain is removed.
		assertNull(EngineConfig.getConfig(engine));
		// No association and no resource mapping of dm_south may remain.
		assertEquals(0, (int) db.queryForObject("select count(*) from acm_domain_association where domain_id = 'dm_south'", Integer.class));
		assertEquals(0, (int) db.queryForObject("select count(*) from res_domain_obj_map where domain_id = 'dm_south'", Integer.class));
		assertEquals("rootDomain's navigation stays", 1, (int) db.queryForObject("select count(*) from acm_resource_group where id = 9901", Integer.class));
	}
}

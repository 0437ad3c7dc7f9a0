package com.callaria.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.PermissionConstraint;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourceAction;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.service.impl.AuthorizationServiceImpl;
import com.callaria.acm.authorization.service.impl.PermissionConstraintServiceImpl;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListener;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.service.impl.ResourceServiceImpl;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.user.service.impl.UserServiceImpl;
import com.callaria.coss.user.acm.dao.ibatis.IbatisProcedureCallerDao;
import com.callaria.coss.user.acm.entity.RoleReference;
import com.callaria.coss.user.acm.entity.UserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of ACM the jobs rest on: where a user's permissions come from in a domain, what a
 * permission constraint takes away, in which domains a resource permission holds, what reaches a
 * resource, and who may sign in.
 */
public class AcmRulesTest {
	private static final String KT = "itsm_kb_knownledgeType";
	private static AcmTestDatabase db;
	private final AuthorizationServiceImpl auth = new AuthorizationServiceImpl();

	/**
	 * alice (password secret) may enter rootDomain and sub. In rootDomain she holds role kbWriter
	 * through group writers (itsm_itil_kb_create only); in sub she holds role kbAdmin herself
	 * (itsm_itil_kb, the parent of all kb permissions). bob is disabled; carol has no domain.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		db = new AcmTestDatabase();
		String hash = "2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b";
		for (String sql : new String[] {
				"insert into acm_domain (id, name, parent_id) values ('sub', '子域', 'rootDomain')",
				"insert into acm_user (id, account, password, name, status) values ('u_alice', 'alice', '" + hash + "', 'Alice', 0)",
				"insert into acm_user (id, account, password, name, status) values ('u_bob', 'bob', '" + hash + "', 'Bob', 1)",
				"insert into acm_user (id, account, password, name, status) values ('u_carol', 'carol', '" + hash + "', 'Carol', 0)",
				"insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'u_alice')",
				"insert into acm_domain_user (domain_id, user_id) values ('sub', 'u_alice')",
				"insert into acm_domain_user (domain_id, user_id) values ('sub', 'u_bob')",
				"insert into acm_user_group (id, name, parent_id) values ('writers', '写作组', 'rootUserGroup')",
				"insert into acm_user_group_member (group_id, user_id) values ('writers', 'u_alice')",
				"insert into acm_role (id, name, domain_id) values ('kbWriter', '知识作者', 'rootDomain')",
				"insert into acm_role_member (role_id, member_id, member_type) values ('kbWriter', 'writers', 'group')",
				"insert into acm_role_func_perm (role_id, perm_id) values ('kbWriter', 'itsm_itil_kb_create')",
				"insert into acm_role (id, name, domain_id) values ('kbAdmin', '知识管理员', 'sub')",
				"insert into acm_role_member (role_id, member_id, member_type) values ('kbAdmin', 'u_alice', 'user')",
				"insert into acm_role_func_perm (role_id, perm_id) values ('kbAdmin', 'itsm_itil_kb')" })
			db.jdbc.update(sql);
	}

	@AfterClass
	public static void tearDown() {
		db.close();
	}

	@Test
	public void functionPermissionsComeFromTheRolesInTheDomainAndYieldToConstraints() {
		assertTrue("granted under its parent", has("id_admin", "rootDomain", "itsm_itil_kb_comment", null));
		assertFalse("no role in sub", has("id_admin", "sub", "itsm_itil_kb_comment", null));
		assertTrue("through her group", has("u_alice", "rootDomain", "itsm_itil_kb_create", null));
		assertFalse("a sibling is not granted", has("u_alice", "rootDomain", "itsm_itil_kb_delete", null));
		assertTrue(has("u_alice", "sub", "itsm_itil_kb_delete", null));
		assertTrue("a duty role counts", has("u_alice", "rootDomain", "itsm_itil_kb_delete", Collections.singleton("kbAdmin")));
		assertTrue(auth.hasRole("u_alice", "kbWriter"));
		assertEquals(7, auth.getFuncPermsIncludeInheritInRole("kbAdmin").length);

		PermissionConstraintServiceImpl constraints = new PermissionConstraintServiceImpl();
		constraints.addPermissionConstraint(new PermissionConstraint("itsm_itil_kb", "知识管理"));
		constraints.addPermissionConstraint(new PermissionConstraint("itsm_itil_kb", "知识管理"));
		assertFalse("constrained with its parent", has("id_admin", "rootDomain", "itsm_itil_kb_comment", null));
		assertFalse(has("u_alice", "sub", "itsm_itil_kb_delete", null));
		assertTrue("others stay", has("id_admin", "rootDomain", "itsm_sys_permResource_mgr", null));
		constraints.deletePermissionConstraint("itsm_itil_kb");
		assertTrue(has("id_admin", "rootDomain", "itsm_itil_kb_comment", null));

		Session session = manager().login("alice", "secret", "10.0.0.1");
		assertTrue(auth.hasPermission("sub", new FunctionPermission("itsm_itil_kb_delete"), session.getId()));
		assertFalse(auth.hasPermission("sub", new FunctionPermission("itsm_itil_kb_delete"), "no-such-session"));
		manager().logout(session.getId());
	}

	@Test
	public void aResourcePermissionHoldsOnlyInTheDomainsOfTheResource() {
		ResourceServiceImpl resources = new ResourceServiceImpl();
		ResourceInstance kt = new ResourceInstance("kt1", "硬件", KT);
		kt.setDomainConstrainted(true);
		long id = resources.addResourceInstance(kt, "rootDomain");
		acl("rootDomain", id, "kbWriter", "view");
		acl("sub", id, "u_alice", "admin");

		assertTrue("view through her role", resPerm("rootDomain", id, ResourceAction.VIEW));
		assertFalse(resPerm("rootDomain", id, ResourceAction.UPDATE));
		assertFalse("granted in sub, but the resource is not there", resPerm("sub", id, ResourceAction.VIEW));
		assertTrue(resources.addResourceInstanceToDomain(id, "sub"));
		assertTrue("admin holds every action", resPerm("sub", id, ResourceAction.UPDATE));

		ResourceInstance free = new ResourceInstance("kt2", "软件", KT);
		long freeId = resources.addResourceInstance(free, "rootDomain");
		acl("sub", freeId, "u_alice", "view");
		assertTrue("an unconstrained resource is usable anywhere", resPerm("sub", freeId, ResourceAction.VIEW));

		UserBean alice = new UserBean(new UserServiceImpl().getUserByAccount("ALICE"));
		alice.setCurrentDomainId("rootDomain");
		assertTrue(alice.checkResViewPerm("kt1", KT));
		assertFalse(alice.checkResourcePermission("kt1", KT, "delete"));
		assertTrue("an unregistered object is not restricted", alice.checkResViewPerm("kt9", KT));
		assertTrue(alice.checkPermissions("itsm_itil_kb_delete, itsm_itil_kb_create"));
		assertFalse(alice.checkFunctionPermission("itsm_itil_kb_delete"));
		alice.setDynaRoles(Arrays.asList("kbAdmin"));
		assertTrue("new duty roles clear the cache", alice.checkFunctionPermission("itsm_itil_kb_delete"));
	}

	@Test
	public void aResourceIsReachedThroughTheInstancesAboveItAndByItsCreatorOrOwner() {
		ResourceServiceImpl resources = new ResourceServiceImpl();
		long root = resources.getResourceInstanceByBizId(KT, KT).getId();
		long top = resources.addResourceInstance(new ResourceInstance("kt-net", "网络", KT, root), "rootDomain");
		long below = resources.addResourceInstance(new ResourceInstance("kt-wan", "广域网", KT, top), "rootDomain");
		assertTrue("the super administrator holds the types' root", auth.hasUserPermission("id_admin", "rootDomain",
				new ResourcePermission(below, ResourceAction.DELETE), null));
		assertFalse(resPerm("rootDomain", below, ResourceAction.VIEW));
		acl("rootDomain", top, "kbWriter", "view");
		assertTrue("granted above it", resPerm("rootDomain", below, ResourceAction.VIEW));
		assertFalse("not what is above", resPerm("rootDomain", root, ResourceAction.VIEW));

		ResourceInstance made = new ResourceInstance("kt-made", "自建", KT);
		made.setCreator("u_alice");
		assertTrue("her own", resPerm("rootDomain", resources.addResourceInstance(made, "rootDomain"), ResourceAction.DELETE));
		ResourceInstance handed = new ResourceInstance("kt-handed", "移交", KT);
		handed.setCreator("u_carol");
		long handedId = resources.addResourceInstance(handed, "rootDomain");
		assertFalse(resPerm("rootDomain", handedId, ResourceAction.VIEW));
		handed.setOwner("u_alice");
		resources.updateResourceInstance(handed);
		assertTrue("owned by her", resPerm("rootDomain", handedId, ResourceAction.DELETE));
	}

	@Test
	public void signInNeedsAnAccountThatMaySignInAndADomain() {
		final List<String> events = new ArrayList<String>();
		EventListenerManager.addListener(new EventListener<Map<String, String>>() {
			public boolean support(Event<Map<String, String>> event) {
				return event.getType() == Event.MAP && "admin".equals(event.getSource().get("account"));
			}

			public void action(Event<Map<String, String>> event) {
				events.add(event.getSource().get("event") + "@" + event.getSource().get("remoteIp"));
			}
		});
		refused("nobody", "secret");
		refused("alice", "wrong");
		refused("bob", "secret");
		refused("carol", "secret");

		Session session = manager().login("ADMIN", "admin", "10.0.0.2");
		assertEquals("admin", session.getAccount());
		assertEquals("rootDomain", CurrentDomainHolder.getCurrentDomain(session.getId()).getId());
		assertNull(CurrentDomainHolder.getCurrentDomain("no-such-session").getId());
		assertTrue(manager().listAllSessions().size() >= 1);
		manager().logout(session.getId());
		assertNull(manager().getSession(session.getId()));
		assertEquals(Arrays.asList("login@10.0.0.2", "logout@10.0.0.2"), events);
	}

	@Test
	public void aNewDomainGetsItsRolesAndTheTopNavigationGroups() {
		IbatisProcedureCallerDao dao = new IbatisProcedureCallerDao();
		dao.setSqlMapClient(db.sqlMapClient);
		Role role = new Role("值班长", "sub");
		role.setId("sub-shift");
		assertEquals(1, dao.storeRolesAndRoleRefers(Arrays.asList(role),
				Arrays.asList(new RoleReference("sub", "shift_leader", "sub-shift"))));
		assertEquals("sub", auth.getRoleById("sub-shift").getDomainId());

		ResourceServiceImpl resources = new ResourceServiceImpl();
		long top = resources.addResourceGroup(new ResourceGroup("机房", "itsm_cmdb"), "rootDomain");
		ResourceGroup child = new ResourceGroup("机柜", "itsm_cmdb");
		child.setParentId(top);
		long below = resources.addResourceGroup(child, "rootDomain");
		dao.registerResGroup("sub");
		assertEquals(2, resources.getDomainsByResource(top).length);
		assertEquals(1, resources.getDomainsByResource(below).length);
	}

	private boolean has(String userId, String domainId, String permId, java.util.Collection<String> extra) {
		return auth.hasUserPermission(userId, domainId, new FunctionPermission(permId), extra);
	}

	private boolean resPerm(String domainId, long resId, ResourceAction action) {
		return auth.hasUserPermission("u_alice", domainId, new ResourcePermission(resId, action), null);
	}

	private void acl(String domainId, long resId, String principal, String actions) {
		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setDomainId(domainId);
		entry.setResourceId(resId);
		entry.setPrincipalId(principal);
		entry.setActions(actions);
		auth.addResourceAclEntry(entry);
	}

	private void refused(String account, String password) {
		try {
			manager().login(account, password, "10.0.0.9");
			fail(account + " signed in");
		} catch (AuthenticationException e) {
		}
	}

	private static SessionManager manager() {
		return SessionManagerFactory.getInstance().getSessionManager();
	}
}

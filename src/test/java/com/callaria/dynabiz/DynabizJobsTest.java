package com.callaria.dynabiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.carrier.web.menu.DropdownSupportMenu;
import com.callaria.carrier.web.menu.MenuItem;
import com.callaria.carrier.web.menu.SimpleMenuItem;
import com.callaria.carrier.web.menu.logic.MenuManager;
import com.callaria.carrier.web.menu.logic.MenuManagerFactory;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.io.File;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The jobs of the configurable business platform through the web app, as the administrator.
 */
public class DynabizJobsTest {
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/** J22: a new module is listed under development, then in use; the built-in incident module stays hidden behind the licence */
	@Test
	public void aNewModuleShowsInTheMenuAndALicensedOneStaysHidden() throws Exception {
		WebApp.Response r = WebApp.post("/itsm/bizobject/biz.action", "command", "insert", "bizModule.id", "m_order", "bizModule.name", "订单",
				"bizModule.working", "1");
		assertTrue(r.body, r.body.contains("parent.addModuleMenu('m_order','\\u8BA2\\u5355')"));
		String menu = WebApp.get("/itsm/bizobject/biz.action").body;
		assertTrue(menu, menu.contains("开发中模块<ul><li><a href=\"biz.action?command=leftMenu&amp;bizModule.id=m_order"));
		// four default searchers and the fifth for the to-do tickets
		assertEquals(Integer.valueOf(5), db.queryForObject("select count(*) from dynabiz_searcher where moduleid = 'm_order'", Integer.class));

		WebApp.post("/itsm/bizobject/biz.action", "command", "insert", "bizModule.id", "incident", "bizModule.name", "事件");
		db.update("update dynabiz_bizmodule set status = '1' where id in ('m_order', 'incident')");
		menu = WebApp.get("/itsm/bizobject/biz.action").body;
		assertTrue(menu, menu.contains("在用模块<ul><li><a href=\"biz.action?command=leftMenu&amp;bizModule.id=m_order"));
		assertFalse(menu, menu.contains("bizModule.id=incident"));
		String inUse = WebApp.get("/itsm/bizobject/biz.action?command=useModules").body;
		assertTrue(inUse, inUse.contains("bizModule.id=m_order") && !inUse.contains("bizModule.id=incident"));

		// the module is an ACM resource: once its view is granted, the resource browser lists it
		grant("m_order", "view");
		String resources = WebApp.get("/itsm/acm/resourceManager!queryData.action?resType=BIZ_MODULE").body;
		assertTrue(resources, resources.contains("<td>订单</td>") && resources.contains("<span class=\"domain\">根域</span>"));
	}

	/** grants the administrator's role an action on a business module in the root domain */
	static void grant(String moduleId, String actions) {
		ResourceAclEntry acl = new ResourceAclEntry();
		acl.setDomainId("rootDomain");
		acl.setResourceId(ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId("itsm_bizModule", moduleId).getId());
		acl.setPrincipalId("sys_super_admin");
		acl.setActions(actions);
		AuthServiceProvider.getInstance().getAuthFacade().addResourceAclEntry(acl);
	}

	/** J74: a menu item added to the configuration file is read back, changed and removed */
	@Test
	public void menuItemsAreWrittenToTheMenuConfigurationAndReadBack() {
		MenuManager manager = MenuManagerFactory.getMenuManager();
		manager.removeMenuItem("t_menu");
		SimpleMenuItem item = new SimpleMenuItem("t_menu", "测试", "/bizobject/biz.action?command=leftMenu", false, "t_menu:itsm_bizModule:view");
		assertTrue(manager.addMenuItem("itil_service", null, item, true));
		assertFalse(manager.addMenuItem("itil_service", null, item, true));
		assertTrue(new File(System.getProperty("work.dir"), "conf/menu-config.xml").isFile());

		DropdownSupportMenu menu = (DropdownSupportMenu) manager.getMenu("itil_service");
		MenuItem read = menu.getDropMenuItem("t_menu");
		assertEquals("测试", read.getLabel());
		assertEquals("/bizobject/biz.action?command=leftMenu", read.getAction().getUrl());
		assertEquals("bizModules", menu.getFirstMenuItem().getId());

		assertTrue(manager.updateMenuItem(new SimpleMenuItem("t_menu", "测试2", "/x.action", false, null)));
		read = ((DropdownSupportMenu) manager.getMenu("itil_service")).getDropMenuItem("t_menu");
		assertEquals("测试2", read.getLabel());
		assertEquals("/x.action", read.getAction().getUrl());

		assertTrue(manager.removeMenuItem("t_menu"));
		assertTrue(((DropdownSupportMenu) manager.getMenu("itil_service")).getDropMenuItem("t_menu") == null);
	}
}

package com.callaria.coss.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.test.WebApp;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * The Live platform's projects and views (its data pool, the install root's live/projects.xml)
 * become ACM resources through the program's project permission, and the view tree lists those the
 * user may see. The licence refuses "Live Platform", so no one manages Live (who would see every
 * view): the tree is what ACM grants.
 */
public class LiveViewTest {
	/**
	 * The pool lives under work.dir; removePool deletes it so later tests see no projects.
	 */
	private static File pool() {
		return new File(System.getProperty("work.dir"), "live/projects.xml");
	}

	@AfterClass
	public static void removePool() {
		pool().delete();
	}

	private static void grantView(String viewId) {
		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setDomainId("rootDomain");
		// The view is looked up by its biz id, which works once it is an ACM resource; the grants
		// are made after the page has read the pool.
		entry.setResourceId(ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId("live_view", viewId).getId());
		entry.setPrincipalId("id_admin");
		entry.setActions("view");
		AuthServiceProvider.getInstance().getAuthFacade().addResourceAclEntry(entry);
	}

	@Test
	public void theTreeListsTheViewsTheUserMaySee() throws Exception {
		WebApp.start();
		FileUtils.writeStringToFile(pool(), "<projects>"
				+ "<project id='lp-room' name='机房' domain='rootDomain'><view id='lv-all' name='总览'><view id='lv-a' name='A区'/></view>"
				+ "<view id='lv-b' name='B区'/></project>"
				+ "<project id='lp-net' name='网络' domain='rootDomain'><view id='lv-topo' name='拓扑'/></project></projects>", "UTF-8");
		WebApp.signIn("admin", "admin");
		WebApp.Response page = WebApp.get("/itsm/live/liveView.action");
		assertEquals(200, page.status);
		// With no grant the tree is empty even for the administrator, since no one manages Live.
		assertTrue(page.body, page.body.contains("var tree = [];"));

		// A granted view brings its ancestors into the tree but not its siblings (lv-b stays out);
		// a granted project brings its views.
		grantView("lv-a");
		grantView("lp-net");
		page = WebApp.get("/itsm/live/liveView.action?multiSelect=true");
		assertTrue(page.body, page.body.contains("var tree = [{id:'lp-room',text:'机房',type:'project',children:[{id:'lv-all',text:'总览',type:'view',"
				+ "children:[{id:'lv-a',text:'A区',type:'view',children:[]}]}]},"
				+ "{id:'lp-net',text:'网络',type:'project',children:[{id:'lv-topo',text:'拓扑',type:'view',children:[]}]}];"));
		assertFalse(page.body.contains("B区"));
		// multiSelect=true renders the tree with checkboxes.
		assertTrue(page.body.contains("checkbox"));
	}
}

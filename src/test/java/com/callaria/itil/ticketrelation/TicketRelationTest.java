/*
 * Tests the relation facades that TicketRelationFacadeMgr hands out: ticket to ticket, ticket to
 * device, ticket to CMDB resource, managed CI and process-object CI. They also cover the
 * reverse_ass relations page. The manager is fetched once after the administrator signs in, and
 * newCi saves the CMDB instances that the resource and managed relations point to. Each test uses
 * its own tr_ ids, and rows left by earlier steps within a test drive the later counts.
 */
package com.callaria.itil.ticketrelation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.callaria.cmdb.api.data.GlobalDataRegion;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceSource;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticketrelation.bean.ManageCiRelation;
import com.callaria.itil.ticketrelation.bean.ProcCIRelate;
import com.callaria.itil.ticketrelation.bean.TicketResRelation;
import com.callaria.itil.ticketrelation.logic.ManageCiRelationFacade;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;
import com.callaria.test.WebApp;

/**
 * The relation facades the web app joins into TicketRelationFacadeMgr, as the relation field types save them (the
 * rows of one field value share its id), and the relations page /itsm/ticket/ticketQuery.action.
 */
public class TicketRelationTest {
	/**
	 * Shared by every test; set in start.
	 */
	private static TicketRelationFacadeMgr mgr;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		mgr = TicketRelationFacadeMgr.getInstance();
	}

	/**
	 * Saves a bare instance of the Object template; saveInstance sets the id that callers read.
	 */
	static Instance newCi(String name) {
		Instance ci = new Instance();
		ci.setTemplateCode("Object");
		CMDBServiceFactory.getDefault().getDataService().saveInstance(new InstanceSource("itsm", name), ci, null);
		return ci;
	}

	@Test
	public void relatingTwoTicketsAndACiListsTheRelations() throws Exception {
		// Both ticket relations carry the field id tr_field, so a single deleteRelation later
		// removes them together. The third argument may be null, as in the next line.
		mgr.getTicketRelationFacade().relate("tr_main", "tr_child1", "同一故障", "inc_prb", "tr_field");
		mgr.getTicketRelationFacade().relate("tr_main", "tr_child2", null, "inc_prb", "tr_field");
		// A device relation: field id tr_assets, ticket tr_main and device tr_device.
		mgr.getTicketDeviceRelationFacade().relate("tr_assets", "tr_main", "tr_device", "incident_relate_asset");
		String ci = newCi("tr_ci").getId();
		mgr.getTicketResRelationFacade().relate("tr_cis", "tr_main", ci, "incident_relate_resource");

		// a ticket's page lists the tickets it relates and those that relate it
		String page = WebApp.get("/itsm/ticket/ticketQuery.action?command=reverse_ass&ticketId=tr_main").body;
		// The main ticket's page lists both children in childId cells.
		assertTrue(page, page.contains("<td class=\"childId\">tr_child1</td>") && page.contains("<td class=\"childId\">tr_child2</td>"));
		page = WebApp.get("/itsm/ticket/ticketQuery.action?command=reverse_ass&ticketId=tr_child2").body;
		// A child's page shows the main ticket that relates it, not its sibling.
		assertTrue(page, page.contains("<td class=\"mainId\">tr_main</td>") && !page.contains("tr_child1"));
		page = WebApp.get("/itsm/ticket/ticketQuery.action?command=reverse_ass&ticketId=tr_device").body;
		assertTrue(page, page.contains("<td class=\"ticketId\">tr_main</td>"));
		// Looked up by the field id, one row is expected, and it points at tr_main.
		List<TicketResRelation> cis = mgr.getTicketResRelationFacade().getResRelations("tr_cis");
		assertEquals(1, cis.size());
		assertEquals("tr_main", cis.get(0).getTicketId());
		assertEquals(1, mgr.getTicketResRelationFacade().getResReverseRelations(ci).size());
		// the main ticket's relations of every type, and those of one type
		assertEquals(2, mgr.getTicketRelationFacade().getRelations("tr_main", "").size());
		assertTrue(mgr.getTicketRelationFacade().getRelations("tr_main", "chg_prb").isEmpty());
		// Direction matters: main to child exists, but child to main does not.
		assertTrue(mgr.getTicketRelationFacade().checkExistRelation("tr_main", "tr_child2", "inc_prb"));
		assertFalse(mgr.getTicketRelationFacade().checkExistRelation("tr_child2", "tr_main", "inc_prb"));

		// a field value is deleted with all its rows, a ticket's CI relations with the ticket
		assertEquals(2, mgr.getTicketRelationFacade().deleteRelation("tr_field"));
		assertEquals(1, mgr.getTicketResRelationFacade().deleteResRelationByTicketId("tr_main"));
		assertEquals(1, mgr.getTicketDeviceRelationFacade().deleteDeviceRelation("tr_assets"));
		// Once the rows are gone, the child's page no longer names the main ticket.
		assertFalse(WebApp.get("/itsm/ticket/ticketQuery.action?command=reverse_ass&ticketId=tr_child1").body.contains("tr_main"));
	}

	@Test
	public void aRelationNeedsItsEndsAndItsType() {
		// The cases are a blank main id, a null child id and a blank type; each must throw.
		String[][] refused = { { "", "b", "t" }, { "a", null, "t" }, { "a", "b", "" } };
		for (String[] r : refused)
			try {
				mgr.getTicketRelationFacade().relate(r[0], r[1], null, r[2], null);
				fail();
			} catch (ApplicationInformUncheckedException e) {
			}
		try {
			// An empty CI id is refused.
			mgr.getTicketResRelationFacade().relate("x", "t", "", "typ");
			fail("a CI relation without the CI");
		} catch (ApplicationInformUncheckedException e) {
		}
		try {
			// A null device id is refused as well.
			mgr.getTicketDeviceRelationFacade().getDeviceReverseRelations(null);
			fail("the device to look up");
		} catch (ApplicationInformUncheckedException e) {
		}
	}

	@Test
	public void aManagedCiIsAppliedWhileItsTicketRelatesItAndAuditedUnderTheTicket() {
		ManageCiRelationFacade facade = mgr.getManageCiRelationFacade();
		Instance ci = newCi("tr_managed");
		// The arguments are field id, ticket, CI and type. While this relation exists, the CI's
		// apply status in the global region is 1.
		facade.saveRelations("tr_manage", "tr_chg", ci.getId(), "manageResource");
		// nothing to relate without the CI; a ticket is needed
		facade.saveRelations("tr_manage", "tr_chg", "", "manageResource");
		try {
			facade.saveRelations("tr_manage", "", ci.getId(), "manageResource");
			fail();
		} catch (ApplicationInformUncheckedException e) {
		}
		ManageCiRelation cond = new ManageCiRelation();
		cond.setTicketId("tr_chg");
		// Only one relation exists, because the call with an empty CI added nothing.
		assertEquals(1, facade.getRelations(cond).size());
		assertEquals(1, CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, ci.getId()).getApplyStatus());

		// applyChanged audits the related CI into the trunk region: status apply, tagged with the
		// ticket, and apply status back to 0.
		facade.applyChanged("tr_chg");
		Instance audited = CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, ci.getId());
		assertEquals("apply", audited.getStatus());
		assertEquals("tr_chg", audited.getTxTag());
		assertEquals(0, audited.getApplyStatus());

		// Deleting by ticket returns the rows removed: 1 the first time, 0 once none are left.
		assertEquals(1, facade.deleteRelationByProId("tr_chg"));
		assertTrue(facade.getRelations(cond).isEmpty());
		assertEquals(0, facade.deleteRelationByProId("tr_chg"));
	}

	@Test
	public void aProcessObjectsCisAreReplacedAsAWhole() {
		// The comma list skips the empty item, which leaves 2 relations in list order, ci1 first.
		mgr.getProcRelationFacade().applyRelations("tr_po", "ci1,,ci2");
		List<ProcCIRelate> cis = mgr.getProcRelationFacade().getRelations("tr_po");
		assertEquals(2, cis.size());
		assertEquals("ci1", cis.get(0).getResId());
		// A new apply replaces the whole set, so only ci3 remains.
		mgr.getProcRelationFacade().applyRelations("tr_po", "ci3");
		assertEquals(1, mgr.getProcRelationFacade().getRelations("tr_po").size());
		assertTrue(mgr.getProcRelationFacade().checkExistRelation("tr_po", "ci3"));
		assertFalse(mgr.getProcRelationFacade().checkExistRelation("tr_po", "ci1"));
		// Removing by resource id returns true when rows went; after that nothing is left, so
		// deleting by process object returns false.
		assertTrue(mgr.getProcRelationFacade().deleteRelationsByResId("ci3"));
		assertFalse(mgr.getProcRelationFacade().deleteRelations("tr_po"));
	}
}

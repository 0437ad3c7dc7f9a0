/*
 * Drives the change facade against a signed-in web app and checks four behaviours. Creating and
 * updating an RFC keeps its own release, and each update replaces the RFC's CAB members as a
 * whole. Setting an RFC's current actors replaces them as a whole. Cancelling a change process
 * discards the CI changes it applied for, while cancelling another module's process leaves its CI
 * alone. The class setup signs in and caches the facade once, and every test and the mine helper
 * use it. Each test builds its own RFCs, CIs and process objects under fixed ids or titles.
 */
package com.callaria.itil.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.cmdb.api.data.GlobalDataRegion;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceSource;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.change.bean.ChangeCabMember;
import com.callaria.itil.change.bean.ChangeRelease;
import com.callaria.itil.change.bean.impl.ChangeAssociateBean;
import com.callaria.itil.change.bean.impl.ChangeCabMemberBean;
import com.callaria.itil.change.bean.impl.ChangeReleaseBean;
import com.callaria.itil.change.logic.ChangeFacade;
import com.callaria.itil.change.logic.ChangeFacadeMgr;
import com.callaria.itil.change.logic.bizbean.ChangeRfcBo;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticketrelation.logic.ManageCiRelationFacade;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;
import com.callaria.test.WebApp;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the change jobs rest on: an RFC's release and CAB members, its current actors, and the CIs of a cancelled
 * change process.
 */
public class ChangeRulesTest {
	/**
	 * Set once in start and shared by every test and by mine, so start must run before any of
	 * them.
	 */
	private static ChangeFacade changes;
	/** requested before the month that the lookup without signing in lists, which wants a requester and a category */
	private static final Date LONG_AGO = new Date(0);

	@BeforeClass
	public static void start() throws Exception {
		// Every facade call below runs as this admin session.
		WebApp.signIn("admin", "admin");
		changes = ChangeFacadeMgr.getInstance().getChangeFacade();
		CurrentTask.setActionInfo(null); // the RFCs here are saved outside a ticket action
	}

	/**
	 * Builds a CAB member of bill type "1" for the given RFC, with the user name equal to the user
	 * id. The audit cycle is the round that loadRfcCabMember's last argument selects: members
	 * saved with cycle 2 are read back with (id, 1, 2).
	 */
	static ChangeCabMember member(String rfcId, String userId, int auditCycle) {
		ChangeCabMember member = new ChangeCabMemberBean();
		member.setMainId(rfcId);
		member.setBillType("1");
		member.setUserId(userId);
		member.setUserName(userId);
		member.setAuditCycle(auditCycle);
		return member;
	}

	/**
	 * Joins the user ids in the facade's order with single spaces and trims the trailing one. An
	 * empty list gives "", and [cab1, cab2] gives "cab1 cab2".
	 */
	static String users(List members) {
		StringBuilder s = new StringBuilder();
		for (Object m : members)
			s.append(((ChangeCabMember) m).getUserId()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void anRfcsReleaseFollowsItAndItsCabIsReplacedAsAWholeForEachAudit() {
		// saved outside a ticket action: no process
		ChangeRfcBo rfc = new ChangeRfcBo();
		rfc.setChgTitle("cr-rfc");
		rfc.setRequestTime(LONG_AGO);
		rfc.setEmergency("02");
		ChangeAssociateBean associate = new ChangeAssociateBean();
		rfc.setAssociate(associate);
		ChangeRelease given = new ChangeReleaseBean();
		given.setId("cr-given");
		given.setProjectName("机房搬迁");
		// The given release is not stored as is: the assertions after this call expect a release
		// with a different id. That release carries the RFC's emergency "02", and the RFC carries
		// the given project name.
		changes.createRfc(rfc, given);
		String id = rfc.getId();
		ChangeRelease release = changes.loadReleaseByRfc(id);
		assertFalse("a release of its own", "cr-given".equals(release.getId()));
		assertEquals("02", release.getEmergency());
		assertEquals("机房搬迁", changes.loadRfc(id).getProjectName());
		// Looking up associates by the release id finds exactly one row, the link between this RFC
		// and its release.
		ChangeAssociateBean byRelease = new ChangeAssociateBean();
		byRelease.setReleaseId(release.getId());
		assertEquals(1, changes.loadAssociate(byRelease).size());

		ChangeRfcBo saved = (ChangeRfcBo) changes.loadRfc(id);
		// Both members belong to audit cycle 1 and are written with the update.
		saved.setCabMembers(Arrays.asList(member(id, "cab1", 1), member(id, "cab2", 1)));
		changes.updateRfc(saved, release);
		assertEquals("cab1 cab2", users(changes.loadRfcCabMember(id, 1, 1)));
		// A null member list keeps the stored members, yet the other fields are still saved: the
		// new emergency "01" reaches the release.
		saved.setCabMembers(null);
		saved.setEmergency("01");
		changes.updateRfc(saved, release);
		assertEquals("no list leaves them", "cab1 cab2", users(changes.loadRfcCabMember(id, 1, 1)));
		assertEquals("01", changes.loadReleaseByRfc(id).getEmergency());
		// A list for cycle 2 replaces the whole stored set, so cycle 1 then reads as empty and
		// cycle 2 reads only cab3.
		saved.setCabMembers(Arrays.asList(member(id, "cab3", 2)));
		changes.updateRfc(saved, release);
		assertEquals("", users(changes.loadRfcCabMember(id, 1, 1)));
		assertEquals("cab3", users(changes.loadRfcCabMember(id, 1, 2)));

		// updateCab matches the stored member by RFC, user and cycle here. It saves the result and
		// notion and fills in the audit time itself.
		ChangeCabMember audit = member(id, "cab3", 2);
		audit.setResult("1");
		audit.setNotion("同意");
		changes.updateCab(audit);
		ChangeCabMember audited = (ChangeCabMember) changes.loadRfcCabMember(id, 1, 2).get(0);
		assertEquals("同意", audited.getNotion());
		assertTrue(audited.getAuditTime() != null);

		// A release bean without an id is refused with a RuntimeException, whose exact message is
		// checked.
		try {
			changes.updateRfc(saved, new ChangeReleaseBean());
			fail("an RFC is updated with its release");
		} catch (RuntimeException e) {
			assertEquals("更新变更单参数错误!", e.getMessage());
		}
	}

	@Test
	public void myRfcsAreThoseICurrentlyHandleAndTheirActorsAreReplacedAsAWhole() {
		ChangeRfcBo rfc = new ChangeRfcBo();
		rfc.setChgTitle("cr-mine");
		rfc.setRequestTime(LONG_AGO);
		// Created with no release at all.
		changes.createRfc(rfc, null);
		UserBean admin = UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin");
		UserBean system = UserServiceProvider.getInstance().getUserFacade().getUserById("id_system");
		// Each call sets the full actor list: the second call drops system and leaves only admin.
		changes.updateTicketCurActors(rfc.getId(), Arrays.asList(system));
		assertTrue(mine("id_system").contains(rfc.getId()));
		changes.updateTicketCurActors(rfc.getId(), Arrays.asList(admin));
		assertFalse(mine("id_system").contains(rfc.getId()));
		assertTrue(mine("id_admin").contains(rfc.getId()));
		changes.updateTicketCurActors(rfc.getId(), java.util.Collections.emptyList()); // no process: the web's "my RFCs" can't list it
		assertFalse(mine("id_admin").contains(rfc.getId()));
	}

	/**
	 * Searches RFCs with only the current-user condition set, passed under the "rfc" key with no
	 * second argument. It returns each found id followed by a space, which callers test with
	 * contains.
	 */
	static String mine(String userId) {
		ChangeRfcBo cond = new ChangeRfcBo();
		cond.setCurrentUserId(userId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rfc", cond);
		StringBuilder ids = new StringBuilder();
		for (Object r : changes.searchRfc(map, null))
			ids.append(((ChangeRfcBo) r).getId()).append(' ');
		return ids.toString();
	}

	/**
	 * Saves an instance of template "Object" from source "itsm" under the given name, audits it,
	 * then saves it again. The cancel test expects this sequence to leave apply status 1 and
	 * status "modify".
	 */
	static Instance changingCi(String name) {
		Instance ci = new Instance();
		ci.setTemplateCode("Object");
		CMDBServiceFactory.getDefault().getDataService().saveInstance(new InstanceSource("itsm", name), ci, null);
		CMDBServiceFactory.getDefault().getDataService().auditInstance(ci.getId(), null);
		CMDBServiceFactory.getDefault().getDataService().saveInstance(new InstanceSource("itsm", name), ci, null);
		return ci;
	}

	/** a process object of a business module with one business object, related to a CI that it applies for */
	static ProcessObject process(String module, String id, Instance ci) {
		ProcessObject po = new ProcessObject();
		po.setId(id);
		po.setBizModuleId(module);
		// An empty anonymous subclass, only to get an instance of the abstract business object.
		AbstractBizObject bo = new AbstractBizObject() {
		};
		bo.setId(id + "-bo");
		po.setBizObjects(Arrays.<BizObject> asList(bo));
		ManageCiRelationFacade cis = TicketRelationFacadeMgr.getInstance().getManageCiRelationFacade();
		// Both the process object and its business object are related to the CI with type
		// "manageResource". The relation ids are derived from the process id, so each call uses
		// distinct ids.
		cis.saveRelations(id + "-r1", id, ci.getId(), "manageResource");
		cis.saveRelations(id + "-r2", bo.getId(), ci.getId(), "manageResource");
		return po;
	}

	@Test
	public void aCancelledChangeProcessDiscardsTheCiChangesItAppliedFor() {
		Instance changed = changingCi("cr-ci-change"), other = changingCi("cr-ci-incident");
		ProcessObject change = process("change", "cr-po-change", changed), incident = process("incident", "cr-po-incident", other);
		// Before any cancel, the changed CI has a pending application (apply status 1).
		assertEquals(1, CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, changed.getId()).getApplyStatus());

		// Both cancel events go through the same bus, but only the "change" module's CI is
		// discarded, ending with apply status 0 and status "discard". The incident's CI keeps 1
		// and "modify".
		TicketEventsBus.getInstance().fireProcessCancel(new TicketEvent(change));
		TicketEventsBus.getInstance().fireProcessCancel(new TicketEvent(incident));
		Instance discarded = CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, changed.getId());
		assertEquals(0, discarded.getApplyStatus());
		assertEquals("discard", discarded.getStatus());
		Instance kept = CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, other.getId());
		assertEquals("only a change's", 1, kept.getApplyStatus());
		assertEquals("modify", kept.getStatus());
	}
}

/*
 * Takes the onDutyMgrFacade bean from the started web app's context. It checks sign-ins selected
 * by time window and by type, a handover whose items are stored as a RelieveItem's string and
 * parsed back, and a work log that is inserted, updated and selected by user. It ends by checking
 * that updating a work log without an id throws.
 */
package com.callaria.coss.ondutymgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.callaria.coss.ondutymgr.bean.RelieveBean;
import com.callaria.coss.ondutymgr.bean.RelieveItem;
import com.callaria.coss.ondutymgr.bean.SignInInfo;
import com.callaria.coss.ondutymgr.bean.WorkLogInfo;
import com.callaria.coss.ondutymgr.logic.OnDutyMgrFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.test.WebApp;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * On-duty records through the bean onDutyMgrFacade of the started web app: signing in and out, handing over,
 * the work log.
 */
public class OnDutyMgrJobsTest {
	private static final long HOUR = 3600000L;

	@Test
	public void aWatcherSignsInHandsOverAndKeepsAWorkLog() throws Exception {
		WebApp.start();
		OnDutyMgrFacade facade = (OnDutyMgrFacade) AppContextMgr.getAppContext().getBean("onDutyMgrFacade");
		// Every record is placed in whole hours from this base time t.
		long t = java.sql.Timestamp.valueOf("2025-03-07 08:00:00").getTime();
		facade.insertSignInInfo(signIn(OnDutyMgrFacade.SIGNIN_TYPE_AM_ONDUTY, t));
		facade.insertSignInInfo(signIn(OnDutyMgrFacade.SIGNIN_TYPE_AM_OFFDUTY, t + 4 * HOUR));
		// At t + 30 h this falls outside the window [t, t + 5 h], so that window counts 2: the
		// sign-ins at t and at t + 4 h.
		facade.insertSignInInfo(signIn(OnDutyMgrFacade.SIGNIN_TYPE_PM_ONDUTY, t + 30 * HOUR));
		assertEquals(2, facade.selectSignInInfo(new Date(t), new Date(t + 5 * HOUR)).size());
		List<?> off = facade.selectSignInInfo(new Date(t), new Date(t + 5 * HOUR), OnDutyMgrFacade.SIGNIN_TYPE_AM_OFFDUTY);
		assertEquals(new Date(t + 4 * HOUR), ((SignInInfo) off.get(0)).getRecDate());
		assertEquals(1, off.size());

		RelieveItem item = new RelieveItem();
		item.setId("door");
		item.setLabel("门禁");
		item.setStatus(1);
		RelieveBean relieve = new RelieveBean();
		relieve.setUserId("u_duty1");
		relieve.setSuccessorId("u_duty2");
		relieve.setRelieveTime(new Date(t + 4 * HOUR));
		facade.insertRelieveInfo(relieve);
		// The items are stored only by the update, as RelieveItem's string form, which
		// buildInstance turns back into an item.
		relieve.setItems(item.toString());
		facade.updateRelieveInfo(relieve);
		RelieveBean successor = new RelieveBean();
		successor.setSuccessorId("u_duty2");
		// Selects by successor id alone and takes the first match.
		RelieveBean handed = (RelieveBean) facade.selectRelieveInf(successor).get(0);
		assertEquals("门禁", RelieveItem.buildInstance(handed.getItems()).getLabel());
		assertEquals("u_duty1", handed.getUserId());

		WorkLogInfo log = new WorkLogInfo();
		log.setUserId("u_duty2");
		log.setRecDate(new Date(t + 5 * HOUR));
		log.setContent("巡检");
		facade.insertWorkLogInfo(log);
		// The same object is updated after insert, while a fresh WorkLogInfo is refused, as the
		// last step shows.
		log.setContent("巡检完毕");
		facade.updateWorkLogInfo(log);
		WorkLogInfo mine = new WorkLogInfo();
		mine.setUserId("u_duty2");
		assertEquals("巡检完毕", ((WorkLogInfo) facade.selectWorkLogInfo(mine).get(0)).getContent());

		try {
			facade.updateWorkLogInfo(new WorkLogInfo());
			fail("a work log without id is not updated");
		} catch (ApplicationInformUncheckedException e) {
		}
	}

	/**
	 * Every sign-in here belongs to u_duty1, so the selects differ only by time and type.
	 */
	private static SignInInfo signIn(int type, long time) {
		SignInInfo info = new SignInInfo();
		info.setUserId("u_duty1");
		info.setType(type);
		info.setRecDate(new Date(time));
		return info;
	}
}

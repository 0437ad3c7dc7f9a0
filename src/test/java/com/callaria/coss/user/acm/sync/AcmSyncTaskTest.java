package com.callaria.coss.user.acm.sync;

import static com.callaria.coss.user.acm.AcmEventJobsTest.db;
import static com.callaria.coss.user.acm.AcmEventJobsTest.trunk;
import static com.callaria.coss.user.acm.AcmEventJobsTest.value;
import static com.callaria.coss.user.acm.AcmEventJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.cmdb.api.data.GlobalDataRegion;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.coss.setup.Initial;
import com.callaria.coss.user.acm.AcmEventJobsTest;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import org.junit.Test;

/**
 * The sync of ACM to the CMDB that every start schedules: it waits for the CMDB to answer.
 */
public class AcmSyncTaskTest {

	@Test
	public void theSyncAtStartRetriesEveryThirtySecondsUntilTheCmdbAnswersAndGivesUpAfterTwentyTries() throws Exception {
		AcmEventJobsTest.start();
		// The sync at start is scheduled by the Initial bean named synchronizeUserListener.
		assertTrue(AppContextMgr.getAppContext().getBeansOfType(Initial.class).containsKey("synchronizeUserListener"));
		// the sync of this start: 30 seconds after it, ACM's first user by account reaches the CMDB
		waitFor(40, () -> CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, "id_admin"));
		// audited with the department and in the domain of the organization it ships in
		assertEquals("rootDepartment", value(waitFor(10, () -> trunk("id_admin")), "org"));
		// Sleeps until 31 seconds after start, so the start's own sync is over before the tries
		// below; a negative wait means that time has passed.
		long startSyncDone = WebApp.startedAt + 31000 - System.currentTimeMillis();
		if (startSyncDone > 0)
			Thread.sleep(startSyncDone);
		// a try while the CMDB doesn't answer
		long asked = System.currentTimeMillis();
		// The argument is the try's number; with the CMDB check answering false, this try fails
		// and the next comes 30 seconds later.
		new AcmSyncTask(1) {
			public boolean checkCoreDBStartOk() {
				return false;
			}
		}.run();

		// then ACM holds an organization, a department and a user that no event told of
		AcmEventJobsTest.addOrganization("a_north", "华北公司");
		db.update("insert into acm_department (id, name, org_id) values ('a_late', '网络部', 'a_north')");
		db.update("insert into acm_user (id, account, name, org_id, dept_id, status) values ('a_abel', 'abel', '亚伯', 'a_north', 'a_late', 0)");
		// Try 21 is past the twenty allowed, so it syncs nothing.
		new AcmSyncTask(21).run();
		assertNull("past twenty tries nothing is synced", trunk("a_late"));

		// The user arrives only through the retry of the failed try above.
		Instance abel = waitFor(45, () -> trunk("a_abel"));
		// Measured from just before the failed try.
		assertTrue("the next try comes 30 seconds later", System.currentTimeMillis() - asked > 29000);
		assertEquals("a_late", value(abel, "org"));
		assertEquals("a_north", value(trunk("a_late"), "belongtoOutfit"));
	}
}

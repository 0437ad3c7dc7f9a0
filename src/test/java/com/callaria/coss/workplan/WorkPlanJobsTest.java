/*
 * Saves a task plan for one user through the workPlanLogic bean and hands it to the autoAwoke
 * thread. It then finds the plan by day and by month, waits for its reminder to turn its flag from
 * 0 to 1, and deletes it through the facade.
 */
package com.callaria.coss.workplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.common.util.UUID;
import com.callaria.coss.workplan.bean.WorkPlan;
import com.callaria.coss.workplan.logic.WorkPlanFacade;
import com.callaria.coss.workplan.logic.WorkPlanLogic;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Work plans through the beans of the started web app, as the work-plan portlet saves them: a plan found on its
 * day and in its month, its reminder firing, the plan deleted.
 */
public class WorkPlanJobsTest {
	@Test
	public void aPlanIsFoundOnItsDayAndItsReminderFires() throws Exception {
		WebApp.start();
		WorkPlanLogic logic = (WorkPlanLogic) AppContextMgr.getAppContext().getBean("workPlanLogic");
		Calendar day = Calendar.getInstance();
		// set leaves the milliseconds unchanged, so the record time is midnight plus whatever
		// milliseconds the clock held.
		day.set(2025, Calendar.MARCH, 7, 0, 0, 0);
		WorkPlan plan = new WorkPlan();
		plan.setId(UUID.getUUID());
		plan.setUserId("u_planner");
		plan.setType(WorkPlanConstants.TASK_PLAN);
		plan.setTopic("备份");
		plan.setRecordTime(day.getTime());
		// Due 1.5 seconds ahead, so the reminder fires within the polling window below.
		plan.setAwokeTime(new Date(System.currentTimeMillis() + 1500));
		logic.insertWorkPlan(plan);
		((AutoAwokeThread) AppContextMgr.getAppContext().getBean("autoAwoke")).putAutoPublish(plan);

		// Any hour of the plan's day finds it, while the next day finds nothing.
		day.set(Calendar.HOUR_OF_DAY, 17);
		assertEquals("备份", logic.getWorkPlansByDate("u_planner", day.getTime()).get(0).getTopic());
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(logic.getWorkPlansByDate("u_planner", day.getTime()).isEmpty());
		assertEquals(1, logic.getWorkPlans(plan, 2025, Calendar.MARCH).size());
		assertTrue(logic.getWorkPlans(plan, 2025, Calendar.APRIL).isEmpty());

		assertEquals(0, logic.loadWorkPlanById(plan.getId()).getFlag());
		// Polls every 100 ms for at most 50 rounds, about five seconds, until the flag leaves 0.
		for (int i = 0; i < 50 && logic.loadWorkPlanById(plan.getId()).getFlag() == 0; i++)
			Thread.sleep(100);
		assertEquals("reminded", 1, logic.loadWorkPlanById(plan.getId()).getFlag());
		// After the reminder, no plan at all may still be waiting with flag 0.
		assertTrue(logic.selectWorkPlanByFlag(0).isEmpty());

		WorkPlanFacade.getInstance().deleteWork(plan.getId());
		assertNull(logic.loadWorkPlanById(plan.getId()));
	}
}

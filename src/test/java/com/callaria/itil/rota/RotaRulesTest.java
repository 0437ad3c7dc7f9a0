/*
 * Tests the rota rules both through the web app and directly. RotaJobsTest.start launches the app
 * and sets the shared JdbcTemplate db, which every test here uses, so start must run first. Rota
 * times are posted through the rotaTime helper, and the resulting shifts, periods and duties are
 * read back with SQL. Other tests insert rows directly to fix dates, or call RotaDutyDao,
 * RotaFacadeImpl and the engine's OrgManagementImpl to find watchers. Several outcomes depend on
 * the current date: the month's last day, today's day of month and the length of next month.
 */
package com.callaria.itil.rota;

import static com.callaria.itil.incident.IncidentJobsTest.formFields;
import static com.callaria.itil.rota.RotaJobsTest.db;
import static com.callaria.itil.rota.RotaJobsTest.find;
import static com.callaria.itil.rota.RotaJobsTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.common.util.DateUtil;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaMapping;
import com.callaria.itil.rota.dao.RotaDutyDao;
import com.callaria.itil.rota.logic.impl.RotaFacadeImpl;
import com.callaria.itil.ticket.logic.support.joinwork.OrgManagementImpl;
import com.callaria.test.WebApp;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.resource.api.User;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the rota rests on: periods across midnight (shifts set from them, daily duties found by the time of day),
 * copying a month's shifts, the watchers of a rota type at the current time as the engine's participants (shift first,
 * then duty).
 */
public class RotaRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		// This starts the web app and sets db, which the static imports of db, find and ok rely
		// on. The user helper inserts only missing users, so these two calls may repeat across
		// runs.
		RotaJobsTest.start();
		RotaJobsTest.user("u_dora", "dora", "朵拉");
		RotaJobsTest.user("u_eve", "eve", "伊芙");
	}

	/**
	 * Periods come as a flat list of start and end pairs. Entry i goes to timePeriods[i / 2], as
	 * starts when i is even and ends when it is odd. For example, ("08:00", "20:00", "20:00",
	 * "08:00") fills ten fields: the name pair, then [0].starts, [0].ends, [1].starts, [1].ends.
	 * The id is taken from the listed row whose first cell is the name, and find fails the test if
	 * that row is missing.
	 */
	private static String rotaTime(String name, String... periods) throws Exception {
		String[] fields = new String[2 + 2 * periods.length];
		fields[0] = "rotaTime.name";
		fields[1] = name;
		for (int i = 0; i < periods.length; i++) {
			fields[2 + 2 * i] = "rotaTime.timePeriods[" + i / 2 + "]." + (i % 2 == 0 ? "starts" : "ends");
			fields[3 + 2 * i] = periods[i];
		}
		return find("<tr id=\"([^\"]+)\"><td>" + name + "</td>", ok(WebApp.post("/itsm/rota/rotaPeriodsAction!save.action", fields)));
	}

	/**
	 * Compares times to the minute, so seconds and the exact SQL timestamp type read back do not
	 * matter.
	 */
	private static String time(Object date) {
		return DateUtil.format((Date) date, "yyyy-MM-dd HH:mm");
	}

	@Test
	public void aPeriodAcrossMidnightEndsTheNextDayEvenAtTheMonthsEnd() throws Exception {
		WebApp.signIn("admin", "admin");
		// The second period, 20:00 to 08:00, crosses midnight.
		String timeId = rotaTime("跨夜", "08:00", "20:00", "20:00", "08:00");
		Calendar last = Calendar.getInstance();
		int lastDay = last.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Start and end are both the last day of the current month, so the night shift must end on
		// the first day of the next month.
		String config = ok(WebApp.get("/itsm/rota/rotaAction!addConfig.action?rotaTime.id=" + timeId + "&start=" + lastDay + "&end=" + lastDay
				+ "&rota.type=rota_x&rota.module=incident"));
		ok(WebApp.post("/itsm/rota/rotaAction!save.action", formFields(config, "rotas[0].dutyid", "u_dora", "rotas[1].dutyid", "u_eve")));

		// itil_rota.timeid holds a period id, and the period's own timeid holds the rota time,
		// hence the join. Ordering by start time puts the day shift at index 0.
		List<Map<String, Object>> shifts = db.queryForList("select r.starttime, r.endtime, r.domainid from itil_rota r, itil_rota_timeperiods p"
				+ " where r.timeid = p.id and p.timeid = ? order by r.starttime", timeId);
		assertEquals(2, shifts.size());
		last.set(Calendar.DAY_OF_MONTH, lastDay);
		String day = DateUtil.format(last.getTime(), "yyyy-MM-dd");
		// Calendar.add rolls the month over, e.g. from 31 January to 1 February, which is the date
		// the night shift must end on.
		last.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(day + " 08:00", time(shifts.get(0).get("starttime")));
		assertEquals(day + " 20:00", time(shifts.get(0).get("endtime")));
		assertEquals(day + " 20:00", time(shifts.get(1).get("starttime")));
		assertEquals(DateUtil.format(last.getTime(), "yyyy-MM-dd") + " 08:00", time(shifts.get(1).get("endtime")));
		// The shift takes the domain the rota time was saved in.
		assertEquals("the rota time's domain", "rootDomain", shifts.get(1).get("domainid"));
	}

	@Test
	public void anUpdatedRotaTimeKeepsTheListedPeriodsAndADeletedOneLeavesTheDomain() throws Exception {
		WebApp.signIn("admin", "admin");
		String timeId = rotaTime("三班", "00:00", "08:00", "08:00", "16:00", "16:00", "00:00");
		String edit = ok(WebApp.get("/itsm/rota/rotaPeriodsAction!preUpdate.action?rotaTime.id=" + timeId));
		// The hidden id of period 0 is read from the edit form and posted back. This keeps that
		// period's row, which the check after the save confirms by its unchanged id.
		String first = find("name=\"rotaTime.timePeriods\\[0\\].id\" value=\"([^\"]+)\"", edit);
		// The command value is taken from the edit form rather than written here, so the save is
		// posted the way the form would post it.
		String times = ok(WebApp.post("/itsm/rota/rotaPeriodsAction!save.action", "command", find("name=\"command\" value=\"(\\w+)\"", edit),
				"rotaTime.id", timeId, "rotaTime.name", "两班", "rotaTime.timePeriods[0].id", first, "rotaTime.timePeriods[0].starts", "00:00",
				"rotaTime.timePeriods[0].ends", "12:00", "rotaTime.timePeriods[1].starts", "12:00", "rotaTime.timePeriods[1].ends", "00:00"));
		// Only the two posted periods are listed, so the third period of the original three is
		// gone after the update.
		assertTrue(times, times.contains("<tr id=\"" + timeId + "\"><td>两班</td>\n<td>00:00-12:00, 12:00-00:00</td>"));
		assertEquals(first, db.queryForObject("select id from itil_rota_timeperiods where timeid = ? and starts = '00:00'", String.class, timeId));

		assertFalse(ok(WebApp.get("/itsm/rota/rotaPeriodsAction!delete.action?rotaTime.id=" + timeId)).contains(timeId));
		// Deleting the rota time removes both its domain association and its periods.
		assertEquals(0, db.queryForObject("select count(*) from acm_domain_association where object_id = ?", Integer.class, timeId).intValue());
		assertEquals(0, db.queryForObject("select count(*) from itil_rota_timeperiods where timeid = ?", Integer.class, timeId).intValue());
	}

	@Test
	public void aDailyDutyAcrossMidnightIsFoundByTheTimeOfDayAndReplacedPerTypeAndPeriod() throws Exception {
		WebApp.signIn("admin", "admin");
		// The night period 22:00 to 06:00 is the one the duty is set on.
		String timeId = rotaTime("值守", "06:00", "22:00", "22:00", "06:00");
		String night = db.queryForObject("select id from itil_rota_timeperiods where timeid = ? and starts = '22:00'", String.class, timeId);
		// duty[7] is the value of rotaDutys[0].dutyid. Posting the same type and period a second
		// time with another user replaces the duty instead of adding one.
		String[] duty = { "rotaDutys[0].type", "rota_duty", "rotaDutys[0].timepermionid", night, "rotaDutys[0].dutytype", "1",
				"rotaDutys[0].dutyid", "u_dora" };
		ok(WebApp.post("/itsm/rota/rotaDutyAction.action", duty));
		duty[7] = "u_eve";
		String list = ok(WebApp.post("/itsm/rota/rotaDutyAction.action", duty));
		assertTrue(list, list.contains("<td>22:00-06:00</td>\n<td class=\"watcher\">伊芙</td>"));
		assertEquals("one duty a type and period", 1, db.queryForList("select id from itil_rota_duty where type = 'rota_duty'").size());

		RotaDutyDao duties = (RotaDutyDao) AppContextMgr.getAppContext().getBean("rotaDutyDao");
		Rota type = new Rota();
		type.setType("rota_duty");
		// Only the time of day matters here: 23:30 and 05:59 fall in 22:00 to 06:00 on either side
		// of midnight, while 06:00 itself and 12:00 do not. The dates are arbitrary.
		assertEquals("u_eve", duties.loadRotaDuty(type, Timestamp.valueOf("2025-03-07 23:30:00")).getDutyid());
		assertEquals("u_eve", duties.loadRotaDuty(type, Timestamp.valueOf("2025-03-08 05:59:00")).getDutyid());
		assertNull(duties.loadRotaDuty(type, Timestamp.valueOf("2025-03-08 06:00:00")));
		assertNull(duties.loadRotaDuty(type, Timestamp.valueOf("2025-03-08 12:00:00")));

		String id = find("<tr id=\"([^\"]+)\"><td>rota_duty</td>", list);
		assertFalse(ok(WebApp.get("/itsm/rota/rotaDutyAction!delete.action?rota.id=" + id)).contains(id));
		// Once the duty is deleted, even a time inside its period finds nothing.
		assertNull(duties.loadRotaDuty(type, Timestamp.valueOf("2025-03-07 23:30:00")));
	}

	@Test
	public void copyingTakesTheMonthsShiftsFromTodayOnOrIntoTheNextMonthAsFarAsItsDaysGo() throws Exception {
		WebApp.signIn("admin", "admin");
		// The rota time and its single 08:00 to 20:00 period are inserted directly, so the January
		// 2025 shifts can be dated freely.
		db.update("insert into acm_domain_association (domain_id, object_id, type) values ('rootDomain', 'copy-time', 'rota_time')");
		db.update("insert into itil_rota_timeperiods (id, timeid, starts, ends) values ('copy-p', 'copy-time', '08:00', '20:00')");
		// Days 1, 28 and 30 are chosen because not every month has a 30th.
		for (int day : new int[] { 1, 28, 30 })
			db.update("insert into itil_rota (id, module, type, starttime, endtime, dutyid, dutytype, timeid, domainid)"
					+ " values (?, 'incident', 'rota_copy', ?, ?, 'u_dora', '1', 'copy-p', 'rootDomain')", "copy" + day,
					Timestamp.valueOf("2025-01-" + day + " 08:00:00"), Timestamp.valueOf("2025-01-" + day + " 20:00:00"));

		Calendar next = Calendar.getInstance();
		// This is midnight on the first of next month; setting month + 1 in December rolls over to
		// January of the next year.
		next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
		// Month "0" is January, since Calendar months are zero-based. viewType "1" copies the
		// source month's shifts into next month.
		String copy = ok(WebApp.post("/itsm/rota/rotaAction!copyRota.action", "year", "2025", "month", "0", "viewType", "1", "rota.type", "rota_copy"));
		String month = DateUtil.format(next.getTime(), "yyyy-MM-");
		assertTrue(copy, copy.contains("value=\"" + month + "01 08:00:00\""));
		assertTrue(copy.contains("value=\"" + month + "28 20:00:00\""));
		// Day 30 is copied only when next month has at least 30 days, so a February target drops
		// it.
		assertEquals("as far as the month's days go", next.getActualMaximum(Calendar.DAY_OF_MONTH) >= 30, copy.contains(month + "30 "));

		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String thisMonth = DateUtil.format(new Date(), "yyyy-MM-");
		// viewType "0" copies into the current month, taking only days from today on. A shift for
		// day d appears only when today is on or before d.
		String fromToday = ok(WebApp.post("/itsm/rota/rotaAction!copyRota.action", "year", "2025", "month", "0", "viewType", "0", "rota.type", "rota_copy"));
		assertEquals("from today on", today <= 1, fromToday.contains(thisMonth + "01 08"));
		assertEquals(today <= 28, fromToday.contains(thisMonth + "28 08"));

		// The copy form is posted as it stands, with no fields changed.
		ok(WebApp.post("/itsm/rota/rotaAction!save.action", formFields(copy)));
		// Only shifts from the first of next month on are read, which leaves out the January
		// source rows.
		List<Map<String, Object>> saved = db.queryForList("select id, starttime from itil_rota where type = 'rota_copy' and starttime >= ? order by starttime",
				next.getTime());
		assertEquals(time(Timestamp.valueOf(month + "01 08:00:00")), time(saved.get(0).get("starttime")));
		// The saved shift gets a new id, not the id of the January row it was copied from.
		assertFalse("a new shift", "copy1".equals(saved.get(0).get("id")));
	}

	@Test
	public void theWatchersOfARotaTypeAtTheCurrentTimeAreTheShiftsElseTheDailyDutysAsTheEngineAsks() throws Exception {
		long now = System.currentTimeMillis(), hour = 3600000L;
		String timeId = "watch-time";
		// The period runs from an hour ago to an hour ahead, so it always contains now. Within an
		// hour of midnight it crosses midnight, e.g. at 23:30 it runs 22:30 to 00:30.
		db.update("insert into itil_rota_timeperiods (id, timeid, starts, ends) values ('watch-p', ?, ?, ?)", timeId,
				DateUtil.format(new Date(now - hour), "HH:mm"), DateUtil.format(new Date(now + hour), "HH:mm"));
		// A daily duty for rota_watch is set on that period, with no shift yet.
		db.update("insert into itil_rota_duty (id, type, timepermionid, dutyid, dutytype) values ('watch-d', 'rota_watch', 'watch-p', 'u_dora', '1')");
		RotaFacadeImpl rota = RotaFacadeImpl.getInstance();
		// the engine's participants of the group type rota
		OrgManagementImpl org = (OrgManagementImpl) WAPIFactory.getOrgManagement("Org_1");
		// Lookups here run in the root domain; the finally block clears it again so no other test
		// inherits it.
		AppContextMgr.setCurrentDomainId("rootDomain");
		try {
			// With no shift covering now, the engine's participant for the rota group comes from
			// the daily duty.
			assertEquals("u_dora", ((User) org.getUserByGroup(OrgManagementImpl.GROUP_TYPE_ROTA, "rota_watch").get(0)).getId());
			// A shift covering now is inserted for another user, and it then takes precedence over
			// the duty.
			db.update("insert into itil_rota (id, module, type, starttime, endtime, dutyid, dutytype, domainid) values"
					+ " ('watch-r', 'incident', 'rota_watch', ?, ?, 'u_eve', '1', 'rootDomain')", new Timestamp(now - hour), new Timestamp(now + hour));
			List<?> participants = org.getUserByGroup(OrgManagementImpl.GROUP_TYPE_ROTA, "rota_watch");
			// Only the shift's watcher is returned; the duty's user is not added alongside.
			assertEquals(1, participants.size());
			assertEquals("u_eve", ((User) participants.get(0)).getId());

			RotaMapping mapping = new RotaMapping();
			mapping.setModule("incident");
			mapping.setBizType("hardware");
			mapping.setRotaCategory("rota_watch");
			// The mapping links module and business type to the rota type, which getRotaWatcher
			// resolves through to the current watcher.
			rota.insertRotaMapping(mapping);
			assertEquals("u_eve", watcher(rota.getRotaWatcher("incident", "hardware")));
			// A business type with no mapping gets an empty list, not null.
			assertTrue("no rota type for it", rota.getRotaWatcher("incident", "software").isEmpty());
			rota.deleteRotaMapping(mapping);
			assertNull(rota.getRotaMapping("incident", "hardware"));
		} finally {
			AppContextMgr.setCurrentDomainId(null);
		}
	}

	/**
	 * Fails unless exactly one watcher is found, then returns that watcher's id.
	 */
	private static String watcher(List<UserBean> users) {
		assertEquals(1, users.size());
		return users.get(0).getId();
	}
}

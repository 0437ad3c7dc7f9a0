/*
 * Makes bulletins through the facade, then sets status, release and end time with SQL relative to
 * sysdate, and checks what selectBulletinByUser gives each user. start adds a department with one
 * user in it and a second user with no department. bulletin returns the new id, so read marks can
 * be made on it, and shownTo keeps only titles with a given prefix, so bulletins from other tests
 * can't enter the lists compared.
 */
package com.callaria.itil.bulletin;

import static org.junit.Assert.assertEquals;

import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.bean.impl.BulletinBean;
import com.callaria.itil.bulletin.logic.BulletinFacade;
import com.callaria.itil.bulletin.service.ClearBulletinReadData;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The rules of bulletins: which a user is shown (released within itil.bulletin.availableDay days, not expired, not read by
 * him, in its range) and which read marks the nightly clearing removes.
 */
public class BulletinRulesTest {
	private static JdbcTemplate db;
	private static BulletinFacade bulletins;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		bulletins = (BulletinFacade) AppContextMgr.getAppContext().getBean("bulletinFacade");
		// rules_net belongs to d_rules_net, the range of the department bulletin; rules_other
		// belongs to no department.
		db.update("insert into acm_department (id, name, org_id) values ('d_rules_net', '网络部', 'o_rules')");
		db.update("insert into acm_user (id, account, name, status, dept_id) values ('u_rules_net', 'rules_net', '网络员', 0, 'd_rules_net')");
		db.update("insert into acm_user (id, account, name, status) values ('u_rules_other', 'rules_other', '其他人', 0)");
	}

	/** a bulletin released the given days ago (none: not released), with its expiry days from now and its range */
	static String bulletin(String title, Integer releasedDaysAgo, Integer expiresInDays, String rangeType, String range) {
		Bulletin b = new BulletinBean();
		b.setTitle(title);
		b.setBulletinRangeType(rangeType);
		b.setBulletinRange(range);
		// createBulletin sets the bean's id, read by the updates below.
		bulletins.createBulletin(b);
		if (releasedDaysAgo != null)
			db.update("update ticket_bulletin set status = '已发布', release_time = sysdate - cast(? as int) where id = ?", releasedDaysAgo, b.getId());
		if (expiresInDays != null)
			db.update("update ticket_bulletin set end_time = sysdate + cast(? as int) where id = ?", expiresInDays, b.getId());
		return b.getId();
	}

	static List<String> shownTo(String userId, String prefix) {
		List<String> titles = new ArrayList<String>();
		// The facade's order is kept: released newest first.
		for (Bulletin b : bulletins.selectBulletinByUser(userId))
			if (b.getTitle().startsWith(prefix))
				titles.add(b.getTitle());
		return titles;
	}

	@Test
	public void aUserIsShownTheUnreadBulletinsOfTheAvailableDaysInHisRange() {
		bulletin("天数-昨天", 1, null, null, null);
		bulletin("天数-四十天前", 40, null, null, null);
		bulletin("天数-已失效", 1, -1, null, null);
		bulletin("天数-明天失效", 2, 1, "全体@0", null);
		bulletin("天数-未发布", null, null, null, null);
		bulletin("天数-网络部", 3, null, "网络部@1", "d_rules_net");
		String read = bulletin("天数-已读", 4, null, null, null);
		bulletins.createBulletinAlreadyRead(read, "u_rules_net");

		// Shown newest first, released 1, 2, 3 and 4 days ago: 四十天前 is beyond the available days,
		// 已失效 ended yesterday, 未发布 was never released, 网络部 goes only to its department and 已读 is
		// hidden only from its reader.
		assertEquals("[天数-昨天, 天数-明天失效, 天数-网络部]", shownTo("u_rules_net", "天数-").toString());
		assertEquals("[天数-昨天, 天数-明天失效, 天数-已读]", shownTo("u_rules_other", "天数-").toString());
	}

	@Test
	public void theNightlyClearingRemovesOnlyTheReadMarksOlderThanTheAvailableDays() throws Exception {
		String old = bulletin("清除-旧", 45, null, null, null), recent = bulletin("清除-新", 2, null, null, null);
		bulletins.createBulletinAlreadyRead(old, "u_rules_other");
		bulletins.createBulletinAlreadyRead(recent, "u_rules_other");
		// The old mark is moved 44 days back, beyond the available days; the recent one stays
		// current.
		db.update("update itil_bulletin_read set read_time = sysdate - 44 where bulletin_id = ?", old);

		ClearBulletinReadData.getInstance().clearRead();
		assertEquals(0, db.queryForInt("select count(*) from itil_bulletin_read where bulletin_id = ?", old));
		assertEquals(1, db.queryForInt("select count(*) from itil_bulletin_read where bulletin_id = ?", recent));
		// Nothing shows: 清除-旧 was released 45 days ago, and 清除-新 is still marked read.
		assertEquals("[]", shownTo("u_rules_other", "清除-").toString());
	}
}

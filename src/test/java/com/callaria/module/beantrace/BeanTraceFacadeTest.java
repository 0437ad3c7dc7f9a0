/*
 * Exercises BeanTraceFacadeImpl over an in-memory H2 database built by H2Maps. A small Ticket bean
 * is recorded repeatedly, and the tests check numbered versions, property values restored with
 * their types, paged history, and rewriting and deleting records. Both tests share one static
 * facade and one database, both opened once in setUp, so rows from one test stay visible to the
 * other. Each test therefore uses its own bean id (inc-1, tpl-1) to keep their version counts
 * apart.
 */
package com.callaria.module.beantrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.bean.TraceableAdapter;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.logic.impl.BeanTraceFacadeImpl;
import com.callaria.test.H2Maps;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Bean trace through its shipped map on H2: versions of a ticket-like bean, as the ticket and data templates use them. */
public class BeanTraceFacadeTest {
	/**
	 * Shared by both tests, and usable only after setUp has given it a client and called
	 * afterPropertiesSet.
	 */
	private static BeanTraceFacadeImpl facade = new BeanTraceFacadeImpl();
	/**
	 * Kept so a test can reach the same data source through JdbcTemplate and change stored rows
	 * directly.
	 */
	private static SqlMapClient client;

	/**
	 * The bean under trace: its bean id is the ticket id and its type is the constant "ticket",
	 * which selectVersion and getTracedHistory take as their first two arguments. Its properties
	 * mix String, Integer and Date, so the tests can check that each type survives storage.
	 */
	public static class Ticket extends TraceableAdapter {
		private String id;
		private String title;
		private Integer priority;
		private Date dueTime;

		public String getBeanId() {
			return id;
		}

		public String getBeanType() {
			return "ticket";
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Integer getPriority() {
			return priority;
		}

		public void setPriority(Integer priority) {
			this.priority = priority;
		}

		public Date getDueTime() {
			return dueTime;
		}

		public void setDueTime(Date dueTime) {
			this.dueTime = dueTime;
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// The database is named "beantrace", and H2Maps keeps it open for the whole JVM, so rows
		// persist between the two tests.
		client = H2Maps.open("beantrace", "beantrace.sql");
		facade.setSqlMapClient(client);
		// Called by hand because no Spring container runs here.
		facade.afterPropertiesSet();
	}

	private static Ticket ticket(String id, String title, int priority) {
		Ticket t = new Ticket();
		t.setId(id);
		t.setTitle(title);
		t.setPriority(priority);
		// Every ticket gets the same fixed due time, so a test can compare it after a round trip.
		t.setDueTime(new Date(1700000000000L));
		return t;
	}

	@Test
	public void aChangedFieldIsKeptAsOldAndNewVersion() {
		Information4Trace info = new Information4Trace();
		info.setOperType("新增");
		info.setTrunkId("process-1");
		Ticket t = ticket("inc-1", "printer down", 3);
		// The same bean and info are recorded twice with one title change in between, and the test
		// expects versions 1 and 2.
		TracedResult v1 = facade.recordTracedResult(t, info);
		t.setTitle("printer fixed");
		TracedResult v2 = facade.recordTracedResult(t, info);
		assertEquals(1, v1.getVersion());
		assertEquals(2, v2.getVersion());

		// Both versions come back with v1 first, and without their properties loaded, which is why
		// the first entry's traced properties are null.
		List<TracedResult> versions = facade.selectVersion("ticket", "inc-1", "2");
		assertEquals(2, versions.size());
		assertEquals(v1.getId(), versions.get(0).getId());
		assertNull(versions.get(0).getTracedProperties());

		// Passing true also loads the properties. Each version keeps its own title, and the
		// unchanged priority matches across both.
		TracedResult old = facade.loadTracedResult(v1.getId(), true);
		TracedResult now = facade.loadTracedResult(v2.getId(), true);
		assertEquals("printer down", old.getTracedProperty("title").getDisplayValueAsString());
		assertEquals("printer fixed", now.getTracedProperty("title").getDisplayValueAsString());
		assertEquals(now.getTracedProperty("priority").getDisplayValueAsString(), old.getTracedProperty("priority").getDisplayValueAsString());
		// values come back with their types
		assertEquals(3, old.getTracedProperty("priority").getValue());
		assertEquals(new Date(1700000000000L), old.getTracedProperty("dueTime").getValue());

		PageInfoWrapper page = new PageInfoWrapper(0, 1);
		PagedList history = (PagedList) facade.getTracedHistory("ticket", "inc-1", "2", page);
		// The record count covers both versions, while the first entry is the newest one, version
		// 2.
		assertEquals(2, history.getRecordsCount());
		assertEquals(2, ((TracedResult) history.get(0)).getVersion());
		// The example carries only a bean id and a trunk id, and the test expects its first match
		// to be the latest record, v2.
		TracedResult example = new TracedResult();
		example.setBeanId("inc-1");
		example.setTrunkId("process-1");
		assertEquals(v2.getId(), facade.selectTracedResult(example, false).get(0).getId());
		// An unknown id yields null rather than an exception.
		assertNull(facade.loadTracedResult("no-such-id", true));
	}

	@Test
	public void aTemplateIsRewrittenRestoredAndDeleted() throws Exception {
		// Recorded with null info, and the test expects the flag "2" in that case.
		TracedResult recorded = facade.recordTracedResult(ticket("tpl-1", "template", 1), null);
		assertEquals("2", recorded.getFlag());
		TracedResult tr = facade.loadTracedResult(recorded.getId(), false);
		tr.setTracedBean(ticket("tpl-1", "template v2", 4));
		// The record keeps its id for the new content. The content it replaced is kept as another
		// version, which selectVersion lists before it.
		facade.updateTracedResult(tr);

		Ticket restored = (Ticket) facade.loadTracedResult(recorded.getId(), true).resolveBean();
		assertEquals("template v2", restored.getTitle());
		// the version it replaced stays, the older one
		List<TracedResult> versions = facade.selectVersion("ticket", "tpl-1", null);
		assertEquals(2, versions.size());
		assertEquals(recorded.getId(), versions.get(1).getId());
		assertEquals("template", ((Ticket) facade.loadTracedResult(versions.get(0).getId(), true).resolveBean()).getTitle());
		assertEquals(Integer.valueOf(4), restored.getPriority());
		assertEquals(new Date(1700000000000L), restored.getDueTime());

		// a stored value that no longer converts: loading with properties fails, without them works
		new JdbcTemplate(client.getDataSource()).update(
				"update coss_bean_trace_prop set value_text = 'high' where traced_id = ? and name = 'priority'", recorded.getId());
		// Loading with properties must convert 'high' into the Integer priority, so it throws
		// IllegalStateException. Loading without properties never touches the value and still
		// works.
		try {
			facade.loadTracedResult(recorded.getId(), true);
			fail("an unconvertible value is reported");
		} catch (IllegalStateException expected) {
		}
		assertEquals("tpl-1", facade.loadTracedResult(recorded.getId(), false).getBeanId());

		// A third record for tpl-1, so the delete below has more than the two earlier versions to
		// deal with.
		facade.recordTracedResult(ticket("tpl-1", "template v3", 4), null);
		TracedResult byId = new TracedResult();
		byId.setId(recorded.getId());
		// Only the id is set, yet with both flags true the test expects every version of tpl-1 to
		// go, including the one just added.
		facade.deleteTracedResult(byId, true, true);
		assertTrue(facade.selectVersion("ticket", "tpl-1", null).isEmpty());
		// Counts property rows whose traced row is gone; zero means the delete took the properties
		// along with their records.
		assertEquals(0, new JdbcTemplate(client.getDataSource()).queryForInt("select count(*) from coss_bean_trace_prop p "
				+ "where not exists (select 1 from coss_bean_trace t where t.id = p.traced_id)"));
	}
}

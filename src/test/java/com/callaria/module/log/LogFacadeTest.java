/*
 * Runs the log facade over an in-memory H2 database from H2Maps, registered in LogFacadeManager
 * before use. The audit test reads back, through that facade, what AuditLogger.audit stored:
 * defaults, a truncated message and the module name. The other test adds five logs and checks
 * paging, newest-first order, filtering by level, module and time window, and rejection of a sort
 * field that is not a plain column.
 */
package com.callaria.module.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.callaria.common.util.AuditLogger;
import com.callaria.common.util.ModuleConstant;
import com.callaria.module.log.impl.LogFacadeImpl;
import com.callaria.test.H2Maps;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** The system log through its shipped map on H2: what the audit loggers write and what LogAction queries. */
public class LogFacadeTest {
	private static LogFacade facade;

	@BeforeClass
	public static void setUp() throws Exception {
		LogFacadeImpl impl = new LogFacadeImpl();
		impl.setSqlMapClient(H2Maps.open("log", "log.sql"));
		impl.afterPropertiesSet();
		// Registration comes before any audit call, and facade is then read back from the manager
		// the same way other callers get it.
		LogFacadeManager.getInstance().setLogFacade(impl);
		facade = LogFacadeManager.getLogFacade();
	}

	/**
	 * Every query sorts by OPERATION_TIME descending, so results are newest first; pages count
	 * from 1 here.
	 */
	private static QueryCondition<Log> condition(Log c, int page, int size) {
		QueryCondition<Log> q = new QueryCondition<Log>();
		q.setCondition(c);
		q.setStartPage(page);
		q.setPageSize(size);
		q.setSortField("OPERATION_TIME");
		q.setSortType("DESC");
		return q;
	}

	@Test
	public void auditRecordsGetDefaultsAndTheirModuleName() {
		// Audits a 2000-character message. The stored record is expected to carry a default
		// operator, INFO level, its module's name, and the message cut to 1333 characters.
		AuditLogger.getInstance().audit(StringUtils.repeat("x", 2000), 3, " ", null);
		Log c = new Log();
		c.setDomainId("rootDomain");
		LogModule m = new LogModule();
		m.setCode(ModuleConstant.RESOURCEMANAGEMENT);
		c.setModule(m);
		Log[] logs = facade.queryLog(condition(c, 1, 10)).getData();
		assertEquals(1, logs.length);
		assertEquals("【系统】(系统自身)", logs[0].getOperator());
		assertEquals(LogLevel.INFO, logs[0].getLevel());
		assertEquals("用户操作", logs[0].getType().getLabel());
		assertEquals("资源管理", logs[0].getModule().getName());
		assertEquals(1333, logs[0].getMessage().length());
	}

	@Test
	public void queryFiltersByLevelModuleAndTimeAndPages() {
		// The shipped script is expected to define five modules, and the first is used as the
		// users module.
		List<LogModule> modules = facade.queryLogModule(null);
		assertEquals(5, modules.size());
		LogModule users = modules.get(0);
		long t = 1700000000000L;
		// Five logs one minute apart in domain d1. op0 to op2 go in the first module and op3, op4
		// in system management; even indices are WARN (op0, op2, op4) and odd ones INFO.
		for (int i = 0; i < 5; i++) {
			LogModule m = new LogModule();
			m.setCode(i < 3 ? users.getCode() : ModuleConstant.SYSTEMMANAGEMENT);
			facade.addLog(new Log("op" + i, new Date(t + i * 60000L), LogType.USER_OPERATION,
					i % 2 == 0 ? LogLevel.WARN : LogLevel.INFO, m, "message " + i, "d1"));
		}
		Log c = new Log();
		c.setDomainId("d1");
		// newest first, two a page: the second page holds op2 and op1
		QueryResult<Log> page2 = facade.queryLog(condition(c, 2, 2));
		assertEquals(5, page2.getTotalRecords());
		assertEquals("op2", page2.getData()[0].getOperator());
		assertEquals("op1", page2.getData()[1].getOperator());

		c.setLevel(LogLevel.parseFromValue(LogLevel.WARN.getValue()));
		// WARN matches op0, op2 and op4, which makes three.
		assertEquals(3, facade.queryLog(condition(c, 1, 10)).getTotalRecords());
		LogModule byId = new LogModule();
		byId.setId(users.getId());
		c.setModule(byId);
		// WARN within the first module leaves op0 and op2.
		assertEquals(2, facade.queryLog(condition(c, 1, 10)).getTotalRecords());
		byId.setId(0); // all modules
		c.setLevel(null);
		QueryCondition<Log> q = condition(c, 1, 10);
		// With the level cleared, the window from t+1 to t+3 minutes yields op1, op2 and op3. That
		// count of three shows both bounds are inclusive.
		q.setStartDateTime(new Date(t + 60000L));
		q.setEndDateTime(new Date(t + 3 * 60000L));
		assertEquals(3, facade.queryLog(q).getTotalRecords());

		// A sort field carrying extra SQL text must be refused with IllegalArgumentException.
		q.setSortField("message; drop table coss_log");
		try {
			facade.queryLog(q);
			fail("an unknown sort column is refused");
		} catch (IllegalArgumentException expected) {
		}
	}
}

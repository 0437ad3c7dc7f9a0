/*
 * Checks the business-code dictionary against an in-memory H2 database built from the schema
 * script. One DAO, set up once, is shared by all tests, and a fresh manager and facade are wired
 * to it before each test. Codes go in under a parent through the add helper, which lets the
 * manager derive each child's code from its parent's code. The tests then read children,
 * slash-joined full labels and cascading deletes back through both the manager and the facade.
 * Other tests cover sibling label uniqueness, the static module cache rebuilt on a context
 * refresh, and filter and callback beans taken from the refreshed context. Each test inserts under
 * its own business name, so rows left by other tests do not enter its lists.
 */
package com.callaria.component.bizcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.dao.ibatis.IbatisBizCodeDao;
import com.callaria.component.bizcode.logic.BizCodeCallback;
import com.callaria.component.bizcode.logic.filter.BizCodeFilter;
import com.callaria.component.bizcode.logic.filter.BizCodeFilterChain;
import com.callaria.component.bizcode.logic.internal.BizCodeFacadeImpl;
import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/** The code dictionary's rules through the shipped iBatis map and schema script on H2 (Oracle mode). */
public class BizCodeMgrFacadeTest {
	/**
	 * Static because the database is built once in the class setup, so every test's rows stay in
	 * the same database for the whole run.
	 */
	private static IbatisBizCodeDao dao = new IbatisBizCodeDao();
	private BizCodeMgrFacade manager;
	private BizCodeFacadeImpl facade;

	@BeforeClass
	public static void setUpDatabase() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the populator's
		// connection closes; without it each new connection from this data source would find an
		// empty database. MODE=Oracle lets the script's and map's Oracle-dialect SQL run.
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:bizcode;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		ResourceDatabasePopulator script = new ResourceDatabasePopulator();
		script.addScript(new FileSystemResource("src/main/webapp/WEB-INF/database/bizcode.sql"));
		// Read as UTF-8 so the non-ASCII seed rows, such as the boolean codes' labels checked
		// later, load intact.
		script.setSqlScriptEncoding("UTF-8");
		DatabasePopulatorUtils.execute(script, ds);
		SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
		factory.setConfigLocation(new ClassPathResource("sql-map-config.xml"));
		factory.setDataSource(ds);
		// Builds the client from the config location and data source set just above; getObject is
		// only read after this.
		factory.afterPropertiesSet();
		dao.setSqlMapClient(factory.getObject());
		dao.afterPropertiesSet();
	}

	@Before
	public void setUp() {
		// A new manager and facade per test, so only the static DAO, the database and the static
		// module cache carry over between tests.
		manager = new BizCodeMgrFacade();
		manager.setBizCodeDao(dao);
		facade = new BizCodeFacadeImpl();
		facade.setBizCodeMgrFacade(manager);
	}

	/**
	 * Sets only business name and label; insertSubBizCode derives the code from parentCode and
	 * throws on a label repeated among siblings.
	 */
	private BizCodeBean add(String businessName, String parentCode, String label) throws DuplicateBizCodeException {
		BizCodeBean code = new BizCodeBean();
		code.setDsBusinessName(businessName);
		code.setDsLabel(label);
		return manager.insertSubBizCode(parentCode, code);
	}

	/**
	 * Turns each code into "code fullLabel" so one assertEquals checks a list's order, codes and
	 * hierarchy together.
	 */
	private static List<String> labels(List<BizCodeBean> codes) {
		List<String> labels = new ArrayList<String>();
		for (BizCodeBean code : codes)
			labels.add(code.getDsCode() + " " + code.getFullLabel());
		return labels;
	}

	@Test
	public void childCodesAreFoundByCodePrefixAndCarryTheirFullLabel() throws Exception {
		// A null and an empty parent code both mean top level, giving "01" and "02".
		add("incident_category", null, "硬件");
		add("incident_category", "", "软件");
		add("incident_category", "01", "服务器");
		BizCodeBean printer = add("incident_category", "01", "打印机");
		BizCodeBean blade = add("incident_category", "0101", "刀片");

		// The parent "0101" gets its first child sequence "01", so the code is "010101".
		assertEquals("010101", blade.getDsCode());
		// Only top-level codes come back here; none of the longer child codes do.
		assertEquals(Arrays.asList("01 硬件", "02 软件"), labels(facade.getBizCodes("incident_category")));
		BizCodeBean hardware = new BizCodeBean();
		hardware.setDsBusinessName("incident_category");
		hardware.setDsCode("01");
		hardware = manager.getBizCode(hardware);
		// Only direct children: "010101" is a grandchild and is left out.
		assertEquals(Arrays.asList("0101 硬件/服务器", "0102 硬件/打印机"), labels(manager.getNextChildsBizCodes(hardware)));
		// The whole subtree, starting with the code itself, in code order, so "010101" comes
		// before "0102".
		assertEquals(Arrays.asList("01 硬件", "0101 硬件/服务器", "010101 硬件/服务器/刀片", "0102 硬件/打印机"),
				labels(facade.getAllChildsBizCodes(hardware)));
		BizCodeBean wholeType = new BizCodeBean();
		wholeType.setDsBusinessName("incident_category");
		// With no code set, the whole type is counted: two top-level codes, two children and one
		// grandchild.
		assertEquals(5, manager.getAllChildsBizCodes(wholeType).size());

		BizCode loaded = facade.getBizCode(blade.getDsId());
		assertEquals("硬件/服务器/刀片", loaded.getFullLabel());
		assertEquals("刀片", loaded.getLabel());
		assertEquals("incident_category", loaded.getType());
		// The id exists, but under another business name the load yields null.
		assertNull(manager.loadBizCode(blade.getDsId(), "change_category"));
		BizCodeBean byLabel = new BizCodeBean();
		byLabel.setDsLabel("打印机");
		// Matching by label alone, with no business name set.
		assertEquals(Arrays.asList("0102 硬件/打印机"), labels(facade.getMatchedBizCodes(byLabel)));

		// a deleted code takes its descendants with it
		facade.deleteBizCode(hardware.getDsId());
		assertEquals(Arrays.asList("02 软件"), labels(manager.getBizCodesByBizName("incident_category")));
		assertNull(facade.getBizCode(printer.getDsId()));
	}

	@Test
	public void aLabelMayNotRepeatAmongSiblingsAndNewCodesFollowTheLastOne() throws Exception {
		add("change_category", null, "标准变更");
		BizCodeBean urgent = add("change_category", null, "紧急变更");
		add("change_category", null, "常规变更");
		try {
			add("change_category", null, "紧急变更");
			fail("a repeated label was taken");
		} catch (DuplicateBizCodeException e) {
			assertTrue(e.getMessage().contains("紧急变更"));
		}
		// the same label is fine under another parent
		assertEquals("0201", add("change_category", "02", "标准变更").getDsCode());
		facade.deleteBizCode(urgent.getDsId());
		// After "02" and its child "0201" are deleted, the top level holds "01" and "03"; the next
		// code follows the highest one, so it is "04" and "02" is not reused.
		assertEquals("04", add("change_category", null, "紧急变更").getDsCode());
	}

	@Test
	public void theModuleCacheFollowsTheCodeTypes() throws Exception {
		// A refresh with an empty context rebuilds the static modulesCache from the seeded type
		// records.
		manager.onApplicationEvent(new ContextRefreshedEvent(new StaticApplicationContext()));
		BizCodeMgrFacade.Module rota = BizCodeMgrFacade.modulesCache.get("值班管理");
		assertEquals("值班管理", rota.getModuleName());
		assertEquals("授予角色", rota.getTypes().get(0).getDsExtend5());
		assertEquals(Arrays.asList("01 是", "02 否"), labels(manager.getBizCodesByBizName("boolean")));

		BizCodeBean type = new BizCodeBean();
		type.setDsBusinessName("test_type");
		type.setDsLabel("测试类型");
		type.setModule("测试");
		// Registers a type record for test_type under the module "测试", which the cache then
		// reflects.
		manager.insertModule(type);
		add("test_type", null, "甲");
		assertEquals("1", BizCodeMgrFacade.modulesCache.get("测试").getTypes().get(0).getMgrFlag());
		// the same business name again renames and moves the type
		BizCodeBean renamed = new BizCodeBean();
		renamed.setDsBusinessName("test_type");
		renamed.setDsLabel("测试字典");
		renamed.setModule("测试2");
		manager.insertModule(renamed);
		// Moving the type away leaves its old module empty, and the empty module is dropped from
		// the cache.
		assertNull(BizCodeMgrFacade.modulesCache.get("测试"));
		assertEquals(1, BizCodeMgrFacade.modulesCache.get("测试2").getTypes().size());
		// Looking up by business name alone returns the type record, now with the new label.
		assertEquals("测试字典", manager.getBizCode("test_type").getDsLabel());

		// Index 2 writes the type's second extension field, and the cache sees it at once.
		manager.insertOrUpdateABizCode(2, "备注", manager.getModuleBizCode("test_type"));
		assertEquals("备注", BizCodeMgrFacade.modulesCache.get("测试2").getTypes().get(0).getDsExtend2());

		// Removes the module's cache entry, its type record and that type's codes.
		manager.deleteModule("测试2");
		assertNull(BizCodeMgrFacade.modulesCache.get("测试2"));
		assertNull(manager.getModuleBizCode("test_type"));
		assertTrue(manager.getBizCodesByBizName("test_type").isEmpty());
	}

	@Test
	public void theContextsFiltersTrimListsAndItsCallbacksHearOfChanges() throws Exception {
		// Collects "action label" strings from the callback, in call order.
		final List<String> heard = new ArrayList<String>();
		StaticApplicationContext context = new StaticApplicationContext();
		// Registered as a singleton so the manager finds it among the context's beans on refresh.
		context.getBeanFactory().registerSingleton("hideFilter", new BizCodeFilter() {
			public void doFilter(BizCodeFilterChain chain, List<BizCodeBean> bizCodes) {
				// Drops codes whose label starts with "隐藏", then hands the trimmed list on so the
				// rest of the chain still runs.
				for (Iterator<BizCodeBean> it = bizCodes.iterator(); it.hasNext();)
					if (it.next().getDsLabel().startsWith("隐藏"))
						it.remove();
				chain.doFilter(bizCodes);
			}

			public int getPriority() {
				return 0;
			}
		});
		context.getBeanFactory().registerSingleton("callback", new BizCodeCallback() {
			public void execute(int action, BizCode bean) {
				heard.add(action + " " + bean.getLabel());
			}
		});
		// The refresh installs this context's filter and callback on the manager.
		manager.onApplicationEvent(new ContextRefreshedEvent(context));

		BizCodeBean shown = add("bulletin_category", null, "通知");
		add("bulletin_category", null, "隐藏分类");
		// The hidden code is stored but filtered out of the facade's list.
		assertEquals(Arrays.asList("01 通知"), labels(facade.getBizCodes("bulletin_category")));
		BizCodeBean cond = new BizCodeBean();
		cond.setDsBusinessName("bulletin_category");
		// The filter also trims matched results: two codes match the condition, one is returned.
		assertEquals(1, facade.getMatchedBizCodes(cond).size());
		shown.setDsLabel("通告");
		facade.updateBizCode(shown);
		facade.deleteBizCode(shown.getDsId());
		// Action 0 for each insert, 1 for the update carrying the new label, 2 for the delete.
		assertEquals(Arrays.asList("0 通知", "0 隐藏分类", "1 通告", "2 通告"), heard);
		assertFalse(labels(manager.getBizCodesByBizName("bulletin_category")).contains("01 通告"));
	}
}

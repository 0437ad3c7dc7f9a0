/*
 * Pages a real iBatis query over a seven-row H2 table, with the map loaded from a test config,
 * through a DAO subclass that calls the paged template. Each check compares a returned page's
 * items, page index, page count and record count. The tests cover pages inside, past and outside
 * the data, a filter parameter, no paging, and a start offset instead of an index. A last test
 * drives BaseSqlMapDAO's insert, update and select through the same client.
 */
package com.callaria.component.pagination.ibatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.database.ibatis.BaseSqlMapDAO;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/** Paging through a real iBatis query on H2 (Oracle mode), as the iBatis DAOs call it. */
public class PagedSqlMapClientDaoSupportTest {
	private static SqlMapClient client;
	/**
	 * Static because it is wired once in the class setup and shared by all tests.
	 */
	private static ItemDao dao = new ItemDao();

	/** pages the way the project's DAOs do: only the page size is handed to the query */
	static class ItemDao extends PagedSqlMapClientDaoSupport {
		PagedList select(Integer minId, PageInfoWrapper page) {
			// With no page asked for, the no-paging default is used, which returns all seven rows
			// as one page.
			if (page == null)
				page = PageInfoWrapper.DEF_NONE_PAGED;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("minId", minId);
			return (PagedList) getPagedSqlMapClientTemplate().queryForPaginatedList("paging.select", param, page.getPageSize());
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// The delay setting keeps the in-memory database between the data source's short-lived
		// connections; Oracle mode accepts the number and varchar2 types below.
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:paging;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcTemplate jdbc = new JdbcTemplate(ds);
		jdbc.execute("create table paging_item (id number(4) primary key, name varchar2(20))");
		jdbc.execute("create table base_item (id number(4) primary key, name varchar2(20))");
		// Rows item1 to item7, so a page size of 3 gives pages of 3, 3 and 1.
		for (int i = 1; i <= 7; i++)
			jdbc.update("insert into paging_item values (?, ?)", i, "item" + i);
		SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
		factory.setConfigLocation(new ClassPathResource("com/callaria/component/pagination/ibatis/paging-test-config.xml"));
		factory.setDataSource(ds);
		factory.afterPropertiesSet();
		client = factory.getObject();
		dao.setSqlMapClient(client);
		dao.afterPropertiesSet();
	}

	/**
	 * The paged list is compared straight to the names, so it holds the query's name values in
	 * order.
	 */
	private static void assertPage(PagedList list, int pageIndex, int pagesCount, int records, String... names) {
		assertEquals(Arrays.asList(names), list);
		assertEquals(pageIndex, list.getPageIndex());
		assertEquals(pagesCount, list.getPagesCount());
		assertEquals(records, list.getRecordsCount());
	}

	@Test
	public void pagesComeFromTheDatabaseForTheAskedPage() {
		// Page indexes start at 0: index 0 of size 3 holds rows 1 to 3.
		PagedList first = dao.select(null, new PageInfoWrapper(0, 3));
		assertPage(first, 0, 3, 7, "item1", "item2", "item3");
		assertTrue(first.isFirstPage() && first.isNextPageAvailable() && !first.isPreviousPageAvailable());
		assertPage(dao.select(null, new PageInfoWrapper(1, 3)), 1, 3, 7, "item4", "item5", "item6");
		PagedList last = dao.select(null, new PageInfoWrapper(2, 3));
		assertPage(last, 2, 3, 7, "item7");
		assertTrue(last.isLastPage() && !last.isNextPageAvailable() && last.isPreviousPageAvailable());
		// past the end: the last page, whose index tells the caller it did not get the page asked for
		assertPage(dao.select(null, new PageInfoWrapper(5, 3)), 2, 3, 7, "item7");
		// the count takes the statement's dynamic parts and parameters
		assertPage(dao.select(4, new PageInfoWrapper(1, 3)), 1, 2, 4, "item7");
		// Nothing matches: zero records and zero pages, yet index 0 is still reported as the last
		// page.
		PagedList none = dao.select(99, new PageInfoWrapper(0, 3));
		assertPage(none, 0, 0, 0);
		assertTrue(none.isLastPage() && !none.isNextPageAvailable());
	}

	@Test
	public void noPagingReturnsEverythingAndStartPicksThePage() {
		new PageInfoWrapper(2, 3).getPageSize(); // a wrapper asked earlier does not leak into the next query
		assertPage(dao.select(null, null), 0, 1, 7, "item1", "item2", "item3", "item4", "item5", "item6", "item7");
		PageInfoWrapper page = new PageInfoWrapper();
		page.setPageSize(2);
		page.setStart(4);
		// Start 4 with size 2 lands on page 4 / 2 = 2, holding the fifth and sixth rows, out of
		// ceil(7 / 2) = 4 pages.
		assertPage(dao.select(null, page), 2, 4, 7, "item5", "item6");
	}

	@Test
	public void baseSqlMapDaoRunsThroughTheWiredClient() {
		BaseSqlMapDAO base = new BaseSqlMapDAO();
		base.setSqlMapClient(client);
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", 50);
		row.put("name", "fifty");
		base.insert("paging.insert", row);
		row.put("name", "renamed");
		// update returns the affected row count: 1 for the existing id 50, and 0 below for id 51,
		// which has no row.
		assertEquals(1, base.update("paging.rename", row));
		assertEquals("renamed", base.queryForObject("paging.name", 50));
		row.put("id", 51);
		assertEquals(0, base.update("paging.rename", row));
	}
}

/*
 * Gives each test class its own ACM database: an empty H2 database in Oracle mode, filled by the
 * schema script and wrapped in an iBatis client that is installed into AcmDataAccess. The
 * constructor first reads whichever client AcmDataAccess already holds, then swaps in the new one,
 * so close() can put the old one back. The jdbc template opens connections on the same data
 * source, so tests can read or seed the tables that ACM uses.
 */
package com.callaria.acm;

import com.callaria.acm.common.AcmDataAccess;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.Connection;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/**
 * A new in-memory H2 (Oracle mode) loaded with the shipped acm.sql, as ACM's database for the
 * running test class; close() hands ACM back the database it had (the web app's, when it runs).
 */
public class AcmTestDatabase {
	/**
	 * Stays null when getTemplate threw IllegalStateException, which happens when no client was
	 * installed; in that case close() leaves the test client in place.
	 */
	private final SqlMapClient previous;
	public final SqlMapClient sqlMapClient;
	public final JdbcTemplate jdbc;

	public AcmTestDatabase() throws Exception {
		SqlMapClient before = null;
		try {
			before = AcmDataAccess.getTemplate().getSqlMapClient();
		} catch (IllegalStateException e) {
		}
		previous = before;
		JdbcDataSource ds = new JdbcDataSource();
		// The random UUID gives every instance a separate database. DB_CLOSE_DELAY=-1 stops H2
		// from discarding the in-memory contents when the populating connection closes below,
		// which would otherwise leave the iBatis client facing empty tables.
		ds.setURL("jdbc:h2:mem:acm" + UUID.randomUUID() + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
		populator.addScript(new FileSystemResource("src/main/webapp/WEB-INF/database/acm.sql"));
		populator.setSqlScriptEncoding("UTF-8");
		Connection con = ds.getConnection();
		populator.populate(con);
		con.close();
		SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
		factory.setConfigLocation(new FileSystemResource("src/main/resources/sql-map-config.xml"));
		factory.setDataSource(ds);
		// Builds the client from the map config; getObject only has a client to return after this
		// call.
		factory.afterPropertiesSet();
		sqlMapClient = factory.getObject();
		new AcmDataAccess().setSqlMapClient(sqlMapClient);
		jdbc = new JdbcTemplate(ds);
	}

	public void close() {
		if (previous != null)
			new AcmDataAccess().setSqlMapClient(previous);
	}
}

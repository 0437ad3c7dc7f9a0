/*
 * Builds an in-memory H2 database in Oracle mode, runs the named schema scripts on it from the web
 * app's database folder, and returns an iBatis SqlMapClient over it, configured from
 * modules-maps.xml on the class path. Tests call open once in setup and hand the client to the
 * facade under test.
 */
package com.callaria.test;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/**
 * An in-memory H2 (Oracle mode) loaded with shipped schema scripts (WEB-INF/database), and the shipped
 * iBatis maps of module.log, module.beantrace and itil.dynamodel over it.
 */
public class H2Maps {
	public static SqlMapClient open(String db, String... scripts) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named database alive after its connections close, so calls
		// with the same name share one database for the whole JVM.
		DataSource ds = new DriverManagerDataSource("jdbc:h2:mem:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
		populator.setSqlScriptEncoding("UTF-8");
		// The paths are relative to the working directory, so tests must run from the project
		// root.
		for (String script : scripts)
			populator.addScript(new FileSystemResource("src/main/webapp/WEB-INF/database/" + script));
		populator.populate(ds.getConnection());
		SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
		factory.setConfigLocation(new ClassPathResource("com/callaria/test/modules-maps.xml"));
		factory.setDataSource(ds);
		// There is no Spring container here, so afterPropertiesSet is called by hand before
		// getObject.
		factory.afterPropertiesSet();
		return factory.getObject();
	}
}

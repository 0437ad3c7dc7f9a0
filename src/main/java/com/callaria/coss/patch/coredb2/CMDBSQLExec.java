/*
 * Runs a CMDB upgrade SQL script against an Oracle database whose settings live under the
 * directory named by the coss.path system property. The constructor picks the script file and
 * opens a JDBC connection from conf/jdbc.properties. run() then starts CoreDB from the same conf
 * directory and hands the script and that connection to SQLExec. SQLExec's printed output is
 * streamed through a pipe to a separate logging thread. main() builds the object and calls run();
 * any exception ends the JVM with status 1, and a normal finish ends it with 0.
 */
package com.callaria.coss.patch.coredb2;

import com.callaria.coredb.CoreDB;
import com.callaria.module.version.logic.enhanced.SQLExec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleDriver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于升级新版本的CMDB模块，需要依赖coredb2环境连接模型
 */
public class CMDBSQLExec {
	/**
	 * Prepended to every line the output thread logs, so upgrade messages can be told apart in the
	 * log.
	 */
	private static final String LOG_PREFIX = "CMDB模型升级：";
	private static final Log logger = LogFactory.getLog(CMDBSQLExec.class);
	private File cossPath;
	private File sqlFile;
	private Connection connection;

	public static void main(String[] args) {
		try {
			logger.info("[CMDB SQL]执行开始");
			CMDBSQLExec exec = new CMDBSQLExec(args);
			exec.run();
			logger.info("[CMDB SQL]执行完成");
		} catch (Exception err) {
			logger.error("[CMDB SQL]执行失败", err);
			// Exiting here means the trailing exit(0) is reached only when run() completed without
			// an exception.
			System.exit(1);
		}
		System.exit(0);
	}

	public CMDBSQLExec(String[] args) {
		// coss.path is the root that holds conf/ and webapps/; every other file path in this class
		// is resolved against it.
		String cossPathName = System.getProperty("coss.path", "E:/projects/ws/coredb2-coss/build/dist/");
		if (cossPathName == null)
			throw new IllegalArgumentException("必须指定coss.path系统变量");
		cossPath = new File(cossPathName);
		if (!cossPath.exists())
			throw new IllegalArgumentException(String.format("coss.path指向的目标路径[%s]不存在", cossPathName));

		// 未提供SQL执行文件时默认使用cmdb_v0.7.1.sql
		if (args.length == 0)
			sqlFile = new File(cossPath, "/webapps/itsm/WEB-INF/database/cmdb_v0.7.1.sql");
		else
			sqlFile = new File(args[0]);

		// 创建Jdbc连接
		File jdbcFile = new File(cossPath, "conf/jdbc.properties");
		// The JDBC settings are read once here; run() passes the same file's path to CoreDB
		// separately.
		Properties jdbcProperties = new Properties();
		try {
			FileInputStream is = new FileInputStream(jdbcFile);
			jdbcProperties.load(is);
			is.close();
		} catch (IOException e) {
			throw new IllegalArgumentException(String.format("无法正确打开配置文件[%s]", jdbcFile), e);
		}
		String dbUsername = jdbcProperties.getProperty("jdbc.username");
		String dbPassword = jdbcProperties.getProperty("jdbc.password");
		String dbServer = jdbcProperties.getProperty("jdbc.database.ip");
		String dbServerName = jdbcProperties.getProperty("jdbc.database.instance");
		String dbServerPort = jdbcProperties.getProperty("jdbc.database.port");
		// Builds an Oracle thin URL in host:port:instance form; for example ip dbhost, port 1521
		// and instance ORCL give jdbc:oracle:thin:@dbhost:1521:ORCL.
		String dbUrl = String.format("jdbc:oracle:thin:@%s:%s:%s", dbServer, dbServerPort, dbServerName);
		try {
			// The connection is opened here and kept in the field for run() to give to SQLExec. A
			// failure is rethrown as IllegalArgumentException carrying the URL and user name, so
			// main() logs it and exits with 1.
			DriverManager.registerDriver(new OracleDriver());
			connection = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);
		} catch (SQLException e) {
			throw new IllegalArgumentException(String.format(
					"数据库连接失败。参数[url: %s userName: %s]", dbUrl, dbUsername), e);
		}
	}

	private void run() throws Exception {
		logger.info("CMDBSQL开始执行，文件：" + sqlFile.getAbsolutePath());

		// 通过CoreDB初始化CMDB环境
		Properties opts = new Properties();
		opts.setProperty("coredb.jdbc.path", "file:" + new File(cossPath, "conf/jdbc.properties").getAbsolutePath());
		// Only the system properties path can be overridden, through the coredb.system.path system
		// property; the JDBC and CI rules paths always come from coss.path/conf.
		opts.setProperty("coredb.system.path", System.getProperty("coredb.system.path",
				"file:" + new File(cossPath, "conf/system.properties").getAbsolutePath()));
		opts.setProperty("coredb.ci.rules.path", new File(cossPath, "conf/ci-rules.xml")
				.getAbsolutePath());
		CoreDB coredb = new CoreDB(opts);
		// CoreDB is started before any SQL runs. It is shut down only after the script has run and
		// all of its output has been logged.
		coredb.startup();

		String charsetName = System.getProperty("coss.sqlfile.charset", "UTF-8");
		PipedOutputStream pout = new PipedOutputStream();
		// SQLExec writes to pout on this thread while the output thread reads the paired input
		// stream, so the pipe is drained as it fills.
		final BufferedReader reader = new BufferedReader(new InputStreamReader(new PipedInputStream(
				pout)));
		// 启动一个线程，用于记录SQLExec的输出
		Thread output = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						String str = reader.readLine();
						if (str == null)
							break;
						// Lines that begin with the <警告> marker are logged at error level; all
						// other lines are logged at info.
						if (str.startsWith("<警告>"))
							logger.error(LOG_PREFIX + str);
						else
							logger.info(LOG_PREFIX + str);
					}
				} catch (Exception ex) {
				}
			}
		});
		output.setName("DBUpgradeOutputThread");
		output.start();

		SQLExec exec = new SQLExec();
		exec.setAutocommit(false);
		exec.setPrint(true);
		exec.setOutput(pout);
		exec.setConnection(connection);
		exec.setSqlFileCharsetName(charsetName);
		SQLExec.OnError onError = new SQLExec.OnError();
		onError.setValue("continue");
		exec.setOnerror(onError);
		exec.addCommentPrefix("--");
		exec.addCommentPrefix("//");
		exec.addCommentPrefix("#");
		exec.addCommentPrefix("/*");
		exec.addCommentPrefix("*/");
		exec.setDelimiter(";");
		exec.setImportSqlDelimiter("#");
		// The script chosen in the constructor is the only mission added. The base directory is
		// the database folder under webapps.
		exec.addMissionFile(sqlFile);
		exec.setSqlFileBaseDir(new File(cossPath, "webapps/itsm/WEB-INF/database/")
				.getAbsolutePath());
		exec.execMission();

		// 停止日志线程
		pout.close();
		output.join();

		coredb.shutdown();
	}
}

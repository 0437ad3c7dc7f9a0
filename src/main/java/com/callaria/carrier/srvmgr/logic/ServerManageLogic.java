/*
 * Singleton that starts and stops the web application as a child JVM and reports its state. A
 * daemon thread calls refresh every REFRESH_PERIOD. refresh runs checkState, which tries in order
 * the HTTP probe, whether a child is alive, the base database connection and version, and then the
 * warehouse version. The first condition that matches decides the state. fireEvents turns each
 * result into signature strings and notifies listeners only when a signature changes. startService
 * and stopService hold the lock only while they check state and spawn a JVM, and then poll outside
 * it. Without the lock, the refresher and the other operation can run while they wait.
 */
package com.callaria.carrier.srvmgr.logic;

import com.callaria.carrier.srvmgr.entity.ProcessChangedEvent;
import com.callaria.carrier.srvmgr.entity.ServerChangedEvent;
import com.callaria.carrier.srvmgr.entity.ServerState;
import com.callaria.component.pmservice.api.Process;
import com.callaria.coss.Startup;
import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.dao.DWVersionDao;
import com.callaria.coss.database.config.handler.CossConfigHandler;
import com.callaria.coss.database.config.handler.DWVersionManager;
import com.callaria.coss.database.config.util.DatabaseUtil;
import com.callaria.coss.database.config.util.OracleDBTool;
import com.callaria.coss.etl.EtlUtil;
import com.callaria.module.version.entity.ConfigParameter;
import com.callaria.module.version.logic.VersionManager;
import com.callaria.module.version.logic.enhanced.VersionManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.springframework.core.io.FileSystemResource;

/**
 * 服务端管理的逻辑：安装目录（work.dir）下的程序（Startup启动的Tomcat与/itsm，进程itsm）的启动、停止和状态。
 * 程序在conf/system.properties的system.app.port上应答/itsm/时为运行中；停止时检查基本数据库（conf/jdbc.properties）的
 * 连接与版本（WEB-INF/database下的脚本），以及启用时数据仓库的版本。后台线程定时刷新状态，状态变化时在Swing的
 * 事件线程上通知监听器。
 */
public class ServerManageLogic {
	private static final Log logger = LogFactory.getLog(ServerManageLogic.class);

	private static final String PROCESS_NAME = "itsm";
	/**
	 * In milliseconds, this is the sleep between background refreshes.
	 */
	private static final long REFRESH_PERIOD = 5000;
	/**
	 * Bounds the polling loop in startService, which checks once a second for up to three minutes.
	 */
	private static final long START_TIMEOUT = 180000;
	/**
	 * Used twice in stopService: once as the wait for the stop JVM and once for the port to go
	 * quiet. A stop can therefore block for about two minutes.
	 */
	private static final long STOP_TIMEOUT = 60000;

	private static final ServerManageLogic instance = new ServerManageLogic();

	/**
	 * Made absolute so that the -Dwork.dir handed to child JVMs and their working directory name
	 * the same place.
	 */
	private final File workDir = new File(System.getProperty("work.dir", System.getProperty("user.dir")))
			.getAbsoluteFile();
	/**
	 * Copy-on-write lets the Swing thread iterate the listeners while addListener adds one from
	 * another thread.
	 */
	private final List<ServerEventListener> listeners = new CopyOnWriteArrayList<ServerEventListener>();
	/**
	 * Written without the lock by pause and resume, and under it by fireEvents; volatile makes
	 * every write visible to the refresher thread.
	 */
	private volatile boolean paused = false;
	private Thread refresher;

	/**
	 * Reads STOP_NEED_CONFIG until the first refresh finishes.
	 */
	private volatile int state = ServerState.STOP_NEED_CONFIG;
	/**
	 * Signatures of the last fired server and process events; null makes the next refresh treat
	 * both as changed.
	 */
	private String firedServer;
	private String firedProcess;

	/**
	 * The child JVM started by this console. It stays null when the application was started some
	 * other way, and then only the HTTP probe can see it.
	 */
	private java.lang.Process server;
	/**
	 * Set when a start begins and cleared after a stop; it is part of the process signature, so a
	 * restart fires a new process event.
	 */
	private Date startTime;
	/** 停止已请求（启动中的程序可能在启动等待看到它应答之前就被停止） */
	private volatile boolean stopRequested;

	private VersionManager versionManager;
	private DbConfig versionConfig;
	/**
	 * Owned by this object: reset closes it, and getVersionManager replaces it.
	 */
	private Connection versionConnection;

	public static ServerManageLogic getDefault() {
		return instance;
	}

	private ServerManageLogic() {
	}

	/** 加入监听器，下次刷新时它得到当前的状态 */
	public synchronized void addListener(ServerEventListener listener) {
		listeners.add(listener);
		// Clearing both signatures makes every listener, old ones included, receive the current
		// state again on the next refresh.
		firedServer = null;
		firedProcess = null;
	}

	/** 刷新一次状态，并开始定时刷新 */
	public synchronized void startup() {
		// Calling this again does nothing, so at most one refresher thread is started.
		if (refresher != null)
			return;
		refresher = new Thread("ServerStateRefresher") {
			public void run() {
				while (true) {
					try {
						Thread.sleep(REFRESH_PERIOD);
						// Pausing only skips the refresh; the thread still wakes every period, so
						// resume takes effect within one period.
						if (!paused)
							refresh(false);
					} catch (InterruptedException e) {
						// Interrupting the thread ends it for good, and a later startup call does
						// not start a new one because refresher is already set.
						return;
					} catch (RuntimeException e) {
						// A failed refresh is logged and the loop goes on, so one bad database
						// check does not stop polling.
						logger.error("刷新服务状态失败", e);
					}
				}
			}
		};
		// A daemon thread does not keep the JVM alive after the console window closes.
		refresher.setDaemon(true);
		// The first state is computed on the caller's thread before polling starts, so
		// getServerState is meaningful once startup returns.
		refreshState();
		refresher.start();
	}

	/** 暂停定时刷新 */
	public void pause() {
		paused = true;
	}

	/** 继续定时刷新 */
	public void resume() {
		paused = false;
	}

	public int getServerState() {
		return state;
	}

	/** 释放版本管理器及其数据库连接，下次取用时按当前的连接配置重建 */
	public synchronized void reset() {
		DatabaseUtil.close(versionConnection);
		versionConnection = null;
		versionManager = null;
		versionConfig = null;
	}

	/** 基本数据库（conf/jdbc.properties）的版本管理器 */
	public synchronized VersionManager getVersionManager() {
		// The configuration file is read again on every call, so edits to jdbc.properties are
		// picked up without a restart.
		DbConfig config = new CossConfigHandler().read();
		// Rebuilt on first use, or when the configuration no longer equals the one the cached
		// connection was opened with.
		if (versionManager == null || !config.equals(versionConfig)) {
			reset();
			versionConnection = DatabaseUtil.getConnection(config.getUrl(), config.getUsername(), config
					.getPassword());
			versionConfig = config;
			versionManager = createVersionManager(versionConnection);
		}
		return versionManager;
	}

	private VersionManager createVersionManager(Connection conn) {
		DWVersionDao dao = new DWVersionDao(conn) {
			/** 基本数据库在建有版本表时已初始化（WEB-INF/database/version.sql） */
			public boolean isDBInited() {
				Statement stmt = null;
				try {
					stmt = getConnection().createStatement();
					// The 1=0 condition returns no rows, so only whether SYS_VERSION exists
					// decides. Any SQLException, including a lost connection, is reported as not
					// initialised.
					stmt.execute("select '1' from SYS_VERSION where 1=0");
					return true;
				} catch (SQLException e) {
					return false;
				} finally {
					DatabaseUtil.close(stmt);
				}
			}
		};
		try {
			// The upgrade scripts are read from the deployed web application, so the version
			// comparison reflects the files on disk, not this JVM's class path.
			return new VersionManagerImpl(new ConfigParameter("coss"), dao, new FileSystemResource(new File(workDir,
					"webapps/itsm/WEB-INF/database")));
		} catch (Exception e) {
			// Any checked failure is wrapped as unchecked, so checkState's catch of
			// RuntimeException turns it into a STOP_NEED_CONFIG state.
			throw new RuntimeException("读取版本脚本失败：" + e.getMessage(), e);
		}
	}

	/** 释放版本管理器后重新检查服务状态，有变化时通知监听器 */
	public void refreshState() {
		refresh(true);
	}

	/**
	 * Synchronized so that a timer refresh and a UI refresh cannot interleave their updates of
	 * state and the fired signatures.
	 */
	private synchronized void refresh(boolean release) {
		// Timer refreshes pass false and keep the cached version manager; refreshState passes true
		// and drops it.
		if (release)
			reset();
		ServerChangedEvent event = checkState();
		state = event.getState();
		fireEvents(event);
	}

	private ServerChangedEvent checkState() {
		// A server that answers HTTP is running even if this console did not start it, so this
		// check comes before everything else.
		if (isRunning())
			return new ServerChangedEvent(ServerState.RUNNING, "服务正在运行", 0);
		// The child is alive but does not answer yet, which reports as starting. In this case the
		// database is not touched, so it is not used while the server initialises.
		if (server != null && server.isAlive())
			return new ServerChangedEvent(ServerState.STARTING, "服务正在启动……", 1);
		DbConfig config = new CossConfigHandler().read();
		Connection conn;
		try {
			// A failed connection comes back as a RuntimeException and means the configuration
			// needs fixing.
			conn = DatabaseUtil.getConnection(config.getUrl(), config.getUsername(), config.getPassword());
		} catch (RuntimeException e) {
			return new ServerChangedEvent(ServerState.STOP_NEED_CONFIG, "无法连接基本数据库，请检查数据库配置", 2);
		}
		try {
			// Builds a separate version manager on its own connection rather than the cached one,
			// and the finally block closes that connection on every return path.
			VersionManager vm = createVersionManager(conn);
			if (vm.isNeedInit())
				return new ServerChangedEvent(ServerState.STOP_NEED_CONFIG, "基本数据库尚未初始化，请先初始化数据库", 2);
			if (vm.isNeedUpdate())
				return new ServerChangedEvent(ServerState.STOP_NEED_UPGRADE_DB, String.format(
						"基本数据库的版本[%s]低于程序的版本[%s]", vm.getDBVersionNum(), vm.getVersionNum()), 1);
		} catch (RuntimeException e) {
			return new ServerChangedEvent(ServerState.STOP_NEED_CONFIG, "检查基本数据库失败：" + e.getMessage(), 2);
		} finally {
			DatabaseUtil.close(conn);
		}
		// The warehouse is checked only when it is enabled, and only after the base database has
		// passed.
		if (EtlUtil.isDWEnabled()) {
			Connection dwConn = null;
			try {
				dwConn = DWVersionManager.getDWConnection(null);
				VersionManager vm = new DWVersionManager(dwConn);
				// An uninitialised warehouse does not block a start; only one that is initialised
				// but older than the program gives STOP_NEED_UPGRADE_DW_DB.
				if (!vm.isNeedInit() && vm.isNeedUpdate())
					return new ServerChangedEvent(ServerState.STOP_NEED_UPGRADE_DW_DB, String.format(
							"数据仓库的版本[%s]低于程序的版本[%s]", vm.getDBVersionNum(), vm.getVersionNum()), 1);
			} catch (RuntimeException e) {
				// 数据仓库尚未配置或初始化：不影响服务的启动，由数据仓库配置界面处理
				logger.debug("检查数据仓库失败", e);
			} finally {
				DatabaseUtil.close(dwConn);
			}
		}
		return new ServerChangedEvent(ServerState.STOP_BUT_READY, "服务已停止，可以启动", 0);
	}

	private void fireEvents(final ServerChangedEvent event) {
		// There is always exactly one process entry, with status 0 when running and 1 otherwise.
		final List<Process> processes = new ArrayList<Process>();
		boolean running = event.getState() == ServerState.RUNNING;
		processes.add(new Process(PROCESS_NAME, "主进程：Tomcat与Web应用/itsm", startTime, running ? 0 : 1));
		// The signature is the state number followed by the message. For example, state 1 with its
		// message gives "1服务已停止，可以启动"; a different version number in an upgrade message therefore
		// counts as a change.
		String server = event.getState() + event.getMessage();
		// The running flag followed by the start time; with no start, startTime is null, so a
		// stopped process gives the signature "1null".
		String process = (running ? "0" : "1") + startTime;
		final boolean serverChanged = !server.equals(firedServer);
		final boolean processChanged = !process.equals(firedProcess);
		// Updated before posting to the Swing thread, so the next refresh compares against this
		// event even if listeners have not run yet.
		firedServer = server;
		firedProcess = process;
		// 通知需要升级时暂停刷新，由处理升级的界面在完成后继续
		if (serverChanged
				&& (event.getState() == ServerState.STOP_NEED_UPGRADE_DB || event.getState() == ServerState.STOP_NEED_UPGRADE_DW_DB))
			paused = true;
		// Listeners run later on the Swing thread and receive the captured event and the list
		// built above.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ServerEventListener listener : listeners) {
					if (serverChanged)
						listener.onServerChanged(event);
					if (processChanged)
						listener.onProcessChanged(new ProcessChangedEvent(processes));
				}
			}
		});
	}

	/** 程序是否在运行：服务端口（conf/system.properties的system.app.port）上的/itsm/有HTTP应答 */
	private boolean isRunning() {
		// A missing or unreadable file is only logged, and the probe then uses the default port
		// 9113.
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(new File(workDir, "conf/system.properties"));
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			logger.warn("读取conf/system.properties失败：" + e.getMessage());
		}
		try {
			// Tomcat在部署Web应用之前已占用端口，部署完成后才应答
			HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:"
					+ props.getProperty("system.app.port", "9113").trim() + "/itsm/").openConnection();
			con.setConnectTimeout(2000);
			con.setReadTimeout(5000);
			con.setInstanceFollowRedirects(false);
			// Any HTTP status, including errors, counts as running, and so does a redirect,
			// because redirects are not followed. Only an IOException, such as a refused
			// connection or a timeout, means the server is not running.
			con.getResponseCode();
			con.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** 以安装目录的Startup启动程序，直到它开始监听服务端口 */
	public void startService() throws ServerStatusException {
		File log;
		// The checks and the spawn share one lock hold, so two concurrent starts cannot both
		// launch a child JVM.
		synchronized (this) {
			if (isRunning())
				throw new ServerStatusException("服务已经在运行。");
			if (server != null && server.isAlive())
				throw new ServerStatusException("服务正在启动。");
			// 释放本进程的数据库连接，数据库交给服务使用
			reset();
			OracleDBTool.getInstance().close();
			// One log per day, named logs/itsm.<yyyy-MM-dd>.0.log after the day the start began;
			// further starts that day append to it.
			log = new File(workDir, String.format("logs/itsm.%s.0.log", new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date())));
			log.getParentFile().mkdirs();
			try {
				// The child's stdout and stderr are merged by java() and appended to the log.
				server = java(Startup.class.getName()).redirectOutput(Redirect.appendTo(log)).start();
			} catch (IOException e) {
				throw new ServerStatusException("启动服务失败：" + e.getMessage());
			}
			startTime = new Date();
			// Cleared for each new start so that only a stop issued during this start excuses the
			// child's exit.
			stopRequested = false;
		}
		// Listeners now see STARTING, because the child is alive but does not answer yet.
		refreshState();
		long end = System.currentTimeMillis() + START_TIMEOUT;
		// Polls once a second outside the lock, so the refresher and stopService can run during
		// the wait.
		while (!isRunning()) {
			if (!server.isAlive()) {
				refreshState();
				// 定时刷新已看到它在运行，并由控制台停止了它：启动不算失败
				if (stopRequested)
					return;
				throw new ServerStatusException("启动服务失败，进程已退出，请查看日志：" + log);
			}
			if (System.currentTimeMillis() > end)
				throw new ServerStatusException("启动服务超时，请查看日志：" + log);
			sleep(1000);
		}
		// Listeners see RUNNING without waiting for the next timer refresh.
		refreshState();
	}

	/** 以Tomcat的停止命令停止程序，直到它不再监听服务端口 */
	public void stopService() throws ServerStatusException {
		// Not synchronized, so it can run while startService is still waiting in its poll loop.
		if (!isRunning())
			throw new ServerStatusException("服务没有运行。");
		// Set before the stop command is issued, so a startService still waiting treats the
		// child's exit as requested and not as a failure.
		stopRequested = true;
		File log = new File(workDir, "logs/stop.log");
		// a program started by README's command, not by the console, made no logs/
		log.getParentFile().mkdirs();
		try {
			// Runs the Tomcat stop command in a separate JVM with the same class path. The return
			// value of waitFor is ignored, and the loop below decides whether the stop worked.
			java.lang.Process stop = java("org.apache.catalina.startup.Bootstrap", "stop").redirectOutput(
					Redirect.appendTo(log)).start();
			stop.waitFor(STOP_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			throw new ServerStatusException("停止服务失败：" + e.getMessage());
		}
		long end = System.currentTimeMillis() + STOP_TIMEOUT;
		// Waits until the port no longer answers and the child started by this console, if there
		// is one, has exited.
		while (isRunning() || (server != null && server.isAlive())) {
			if (System.currentTimeMillis() > end)
				throw new ServerStatusException("停止服务超时。");
			sleep(1000);
		}
		// Clearing the start time changes the process signature, so listeners get a process event
		// along with the state change.
		startTime = null;
		refreshState();
	}

	public void startProcess(String name) throws ServerStatusException {
		// Only the name itsm is accepted, and it maps to the whole service.
		checkProcess(name);
		startService();
	}

	public void stopProcess(String name) throws ServerStatusException {
		checkProcess(name);
		stopService();
	}

	private void checkProcess(String name) throws ServerStatusException {
		if (!PROCESS_NAME.equals(name))
			throw new ServerStatusException("没有名为[ " + name + " ]的进程。");
	}

	/** 在安装目录下以本进程的Java和类路径运行一个主类 */
	private ProcessBuilder java(String... mainAndArgs) {
		// Reuses this JVM's java binary and class path, so the child runs the same code the
		// console was launched with.
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-Dwork.dir=" + workDir);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		for (String arg : mainAndArgs)
			command.add(arg);
		// The working directory is the install directory, so relative paths in the child resolve
		// there.
		return new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again instead of throwing, so callers keep polling and the
			// interrupt is not lost.
			Thread.currentThread().interrupt();
		}
	}

	/** 初始化Portal：本安装中没有Portal，只通过listener报告跳过 */
	public static void initPortal(BuildListener listener) {
		// A throwaway Ant project used only to deliver one INFO message to the given listener.
		Project project = new Project();
		project.addBuildListener(listener);
		project.log("本安装中没有Portal，跳过Portal的初始化。", Project.MSG_INFO);
	}
}

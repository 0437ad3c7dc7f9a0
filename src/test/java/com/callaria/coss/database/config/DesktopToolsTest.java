package com.callaria.coss.database.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.callaria.carrier.srvmgr.logic.ServerManageLogic;
import com.callaria.carrier.srvmgr.logic.ServerStatusException;
import com.callaria.carrier.srvmgr.view.ServerManageFrame;
import com.callaria.carrier.srvmgr.view.ServerManagePanel;
import com.callaria.carrier.srvmgr.view.ServerStatusPanel;
import com.callaria.coss.database.config.gui.CossDbConfigPanel;
import com.callaria.coss.database.config.gui.CossInitializeDialog;
import com.callaria.coss.database.config.gui.DatabaseConfigFrame;
import com.callaria.coss.database.config.util.DatabaseUtil;
import com.callaria.test.InstallRoot;

/**
 * The desktop tools as their users start them, driven under a display (xvfb-run): the database
 * configuration tool fills in, tests, saves and initializes a new database, then the server
 * console starts the program on it and stops it, and so does README's start, which the console
 * stops; the buttons and the console's menu lie within their windows, clicked with the mouse. They run
 * in a copy of the install root (InstallRoot).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DesktopToolsTest {
	/**
	 * The tests run in name order and share this state: configure… saves and initializes the
	 * database that start… and the… then run the program on.
	 */
	private static InstallRoot installed;
	private static File root;
	private static String builtRoot;
	private static String database;
	private static String instance;
	private static int port;

	@BeforeClass
	public static void installRoot() throws Exception {
		// With no display the class is skipped, not failed; builtRoot then stays null and
		// restoreWorkDir does nothing.
		assumeFalse("the windows need a display: run the tests under xvfb-run, as .ci/run does",
				GraphicsEnvironment.isHeadless());
		builtRoot = System.getProperty("work.dir");
		// ports of its own, so that no other program on 9113 is taken for this one
		installed = new InstallRoot();
		root = installed.dir;
		port = installed.port;
		// The tools read and write under work.dir and the ETL home, so both point into the copy,
		// not the built tree.
		System.setProperty("work.dir", root.getPath());
		System.setProperty("carrier.etl.home", root + "/etl");
		// the tools reach the database that conf/jdbc.properties names, not the web app tests' one
		instance = System.clearProperty("jdbc.database.instance");
		// the new, empty database: as an Oracle instance, it is there before the tool makes its schema; opened
		// as the web app's dataSource opens it, whose URL leaves it open (a setting the database keeps)
		database = root + "/data/coss";
		// DB_CLOSE_DELAY=-1 keeps the database open after its last connection closes, so this
		// connection can be closed at once.
		DriverManager.getConnection("jdbc:h2:" + database + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "coss", "coss").close();
	}

	@AfterClass
	public static void restoreWorkDir() throws Exception {
		if (builtRoot == null)
			return;
		System.setProperty("work.dir", builtRoot);
		if (instance != null)
			System.setProperty("jdbc.database.instance", instance);
		ServerManageLogic.getDefault().pause();
	}

	@Test
	public void configureTestSaveAndInitializeTheDatabase() throws Exception {
		DatabaseConfigFrame.main(new String[0]);
		CossDbConfigPanel panel = shown(CossDbConfigPanel.class);
		// The instance field carries the database path, which the saved Oracle URL below repeats
		// after the port.
		fill(panel, "127.0.0.1", 1521, database, "coss", "coss", "coss");

		for (String button : new String[] { "initBtn", "testBtn", "saveBtn" })
			assertWholeInSight(field(panel, button));
		// Only the test button is clicked with the real mouse, which proves the button is on
		// screen and takes input; the others are clicked with doClick.
		mouseClick(field(panel, "testBtn"));
		assertEquals("数据库连接成功。", answer(JOptionPane.OK_OPTION));
		click(panel, "saveBtn");
		assertEquals("数据连接信息保存成功。", answer(JOptionPane.OK_OPTION));
		Properties jdbc = new Properties();
		try (FileInputStream in = new FileInputStream(new File(root, "conf/jdbc.properties"))) {
			jdbc.load(in);
		}
		String url = "jdbc:oracle:thin:@127.0.0.1:1521:" + database;
		assertEquals(database, jdbc.getProperty("jdbc.database.instance"));
		assertEquals(url, jdbc.getProperty("jdbc.url"));
		assertEquals("coss", jdbc.getProperty("jdbc.username"));
		assertTrue(new String(Files.readAllBytes(new File(root, "engine_home/database.config").toPath()), "UTF-8")
				.contains(url));

		// the user exists (the connection succeeds): keep it and initialize the schema
		click(panel, "initBtn");
		// Answering no keeps the existing user; the initialization dialog follows.
		assertEquals("用户[ coss ]已经存在，是否删除？", answer(JOptionPane.NO_OPTION));
		CossInitializeDialog dialog = shown(CossInitializeDialog.class);
		JTextComponent output = field(dialog, "textArea");
		waitFor(output, "完成数据库的初始化。", 120);
		try (Connection conn = DatabaseUtil.getConnection(url, "coss", "coss");
				ResultSet rs = conn.createStatement().executeQuery(
						"select version_num, (select account from acm_user where id = 'id_admin') from sys_version where id = 'coss'")) {
			assertTrue(rs.next());
			assertEquals("3.0", rs.getString(1));
			assertEquals("admin", rs.getString(2));
		}
		// Closes every window so that shown() in the next test does not find this test's panels.
		disposeAll();
	}

	@Test
	public void startAndStopTheProgramFromTheConsole() throws Exception {
		try {
			ServerManageFrame.main(new String[0]);
			ServerStatusPanel panel = shown(ServerStatusPanel.class);
			JLabel status = field(panel, "jLabStatus");
			JTable processes = field(panel, "processTable");
			// The program must be stopped before the start button is used.
			waitFor(status, "服务已停止，可以启动", 60);
			// the menu opens the base database's panel, its buttons in sight, and the status again
			ServerManagePanel console = (ServerManagePanel) SwingUtilities.getAncestorOfClass(ServerManagePanel.class, panel);
			for (String label : new String[] { "jLabServer", "jLabDbConn", "jLabDbMgr", "jLic" })
				assertWholeInSight(field(console, label));
			mouseClick(field(console, "jLabDbConn"));
			CossDbConfigPanel dbPanel = shown(CossDbConfigPanel.class);
			for (String button : new String[] { "initBtn", "testBtn", "saveBtn" })
				assertWholeInSight(field(dbPanel, button));
			mouseClick(field(console, "jLabServer"));
			shown(ServerStatusPanel.class);

			click(panel, "jBtnStartService");
			waitFor(status, "服务正在运行", 300);
			assertEquals("itsm", processes.getValueAt(0, 0));
			assertEquals(0, processes.getValueAt(0, 3));
			HttpURLConnection signIn = (HttpURLConnection) new URL("http://localhost:" + port + "/itsm/sso/login").openConnection();
			assertEquals(200, signIn.getResponseCode());

			click(panel, "jBtnStopService");
			assertEquals("停止服务将无法继续访问本系统，请问是否继续？", answer(JOptionPane.YES_OPTION));
			waitFor(status, "服务已停止，可以启动", 120);
			assertEquals(1, processes.getValueAt(0, 3));
		} finally {
			// Stops any program still running, so later tests start from a stopped program; the
			// exception for a program that is not running is ignored.
			try {
				ServerManageLogic.getDefault().stopService();
			} catch (ServerStatusException notRunning) {
			}
			disposeAll();
		}
	}

	/**
	 * the README's start after the tool's save, whose engine_home/database.config names the Oracle URL; the
	 * console stops it, though README's start makes no logs/ folder (the console's own start made one)
	 */
	@Test
	public void theInstallRootStartsAfterTheSaveWithItsWorkflowEngineAndTheConsoleStopsIt() throws Exception {
		// README's start makes no logs/ folder, so it is deleted here to make the console stop a
		// program without one.
		FileUtils.deleteDirectory(new File(root, "logs"));
		installed.start();
		try {
			String processes = installed.get("/itsm/workflow/processMgr.action?actType=ready");
			assertTrue(processes, processes.contains("事件处理") && processes.contains("公告发布"));

			ServerManageFrame.main(new String[0]);
			ServerStatusPanel panel = shown(ServerStatusPanel.class);
			JLabel status = field(panel, "jLabStatus");
			waitFor(status, "服务正在运行", 60);
			click(panel, "jBtnStopService");
			assertEquals("停止服务将无法继续访问本系统，请问是否继续？", answer(JOptionPane.YES_OPTION));
			waitFor(status, "服务已停止，可以启动", 120);
		} finally {
			installed.stop(30);
			disposeAll();
		}
	}

	@Test
	public void validationNamesTheFirstMissingOrWrongField() throws Exception {
		DatabaseConfigFrame.main(new String[0]);
		CossDbConfigPanel panel = shown(CossDbConfigPanel.class);
		// Each row has one fault and expects its message. The last row fails only on "a " against
		// "a", so the passwords are compared untrimmed, while a single space counts as a missing
		// address or user name.
		String[][] cases = { { " ", "1521", "ORCL", "coss", "a", "a", "服务地址必须填写。" },
				{ "127.0.0.1", "0", "ORCL", "coss", "a", "a", "服务端口填写不正确。" },
				{ "127.0.0.1", "1521", "", "coss", "a", "a", "实例名必须填写。" },
				{ "127.0.0.1", "1521", "ORCL", " ", "a", "a", "用户名必须填写。" },
				{ "127.0.0.1", "1521", "ORCL", "coss", "", "a", "密码必须填写。" },
				{ "127.0.0.1", "1521", "ORCL", "coss", "a", "", "确认密码必须填写。" },
				{ "127.0.0.1", "1521", "ORCL", "coss", "a ", "a", "密码和确认密码不一致。" } };
		for (String[] c : cases) {
			fill(panel, c[0], Integer.parseInt(c[1]), c[2], c[3], c[4], c[5]);
			click(panel, "saveBtn");
			assertEquals(c[6], answer(JOptionPane.OK_OPTION));
		}
		disposeAll();
	}

	private static void fill(final CossDbConfigPanel panel, final String ip, final int port, final String instance,
			final String username, final String password, final String repassword) throws Exception {
		// Sets the fields on the event thread and waits, so they hold their values before the next
		// click.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					DesktopToolsTest.<JTextComponent> field(panel, "ipAddr").setText(ip);
					DesktopToolsTest.<JSpinner> field(panel, "port").setValue(port);
					DesktopToolsTest.<JTextComponent> field(panel, "instance").setText(instance);
					DesktopToolsTest.<JTextComponent> field(panel, "username").setText(username);
					DesktopToolsTest.<JTextComponent> field(panel, "password").setText(password);
					DesktopToolsTest.<JTextComponent> field(panel, "repassword").setText(repassword);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/** clicks a button later on the event thread, as the user would: its action may open a modal dialog */
	private static void click(Object owner, String button) throws Exception {
		final AbstractButton b = field(owner, button);
		// invokeLater, not invokeAndWait: a modal dialog opened by the action would block this
		// thread, which must be free to answer it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** answers the message or question shown, and returns its text */
	private static String answer(final int option) throws Exception {
		final JOptionPane pane = shown(JOptionPane.class);
		// as a user reads it first: a modal dialog shown off the event thread and closed before its show enters its
		// event loop waits on forever
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setValue(option);
			}
		});
		// The message is read after the answer; the pane keeps it.
		return String.valueOf(pane.getMessage());
	}

	/** waits until the component shows, and asserts that its window shows the whole of it */
	private static void assertWholeInSight(final JComponent c) throws Exception {
		// Waits up to 10 s for the component to show; the loop has no body.
		for (long end = System.currentTimeMillis() + 10000; !c.isShowing() && System.currentTimeMillis() < end; Thread.sleep(100))
			;
		final Rectangle[] visible = new Rectangle[1];
		// getVisibleRect is read on the event thread; it equals the full size only when the window
		// clips no part of the component.
		SwingUtilities.invokeAndWait(() -> visible[0] = c.getVisibleRect());
		assertEquals(c.toString(), new Rectangle(c.getSize()), visible[0]);
	}

	/** a click of the mouse on the middle of the component, where the screen shows it */
	private static void mouseClick(JComponent c) throws Exception {
		// getLocationOnScreen throws IllegalComponentStateException for a component not on screen,
		// so callers first check it with assertWholeInSight.
		Point at = c.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(at.x + c.getWidth() / 2, at.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	private static <T extends Component> T shown(Class<T> type) throws Exception {
		// Looks for up to 60 s. In a dialog the component itself must show; in any other showing
		// window being inside it is enough.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
			for (Window window : Window.getWindows()) {
				T found = window.isShowing() ? find(window, type) : null;
				if (found != null && (!(window instanceof JDialog) || found.isShowing()))
					return found;
			}
		throw new AssertionError("no " + type.getSimpleName() + " is shown");
	}

	/**
	 * Depth-first; the first match in component order wins.
	 */
	private static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void waitFor(Component c, String text, int seconds) throws Exception {
		String shown = null;
		// The timeout is counted in long milliseconds, e.g. 300 s gives 300000 ms.
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200)) {
			// Any component other than a JLabel is taken to be a JTextComponent; other types throw
			// ClassCastException.
			shown = c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
			if (shown.contains(text))
				return;
		}
		throw new AssertionError("waited for \"" + text + "\", shown: " + shown);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField sees only the runtime class's own fields, private ones included, and
		// not inherited ones; a renamed field throws NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	private static void disposeAll() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows())
					window.dispose();
			}
		});
	}
}

/*
 * Runs a database initialization or upgrade in a modal dialog and shows its progress. The
 * constructor builds two black text areas in a split pane, plus export and close buttons. It
 * prints the planned steps for the chosen option, then starts a worker thread that runs one of two
 * paths: the upgrade, which is the schema update only, or the full initialization, which is
 * optional tablespace and user creation, portal setup, then the schema update. Worker output
 * reaches the areas only through appendLater, normal lines in the upper area and errors in the
 * lower. The initDone flag is set only on success and decides whether closing asks for
 * confirmation.
 */
package com.callaria.coss.database.config.gui;

import com.callaria.carrier.srvmgr.logic.ServerManageLogic;
import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.bean.TablespaceConfig;
import com.callaria.coss.database.config.util.DatabaseConfig;
import com.callaria.coss.database.config.util.OracleDBTool;
import com.callaria.module.version.logic.ExecLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

/**
 * 数据库的初始化对话框。<br>
 * 进行以下初始化操作：<br>
 * <li>创建表空间</li>
 * <li>创建数据库用户</li>
 * <li>初始化Portal</li>
 * <li>初始化数据库</li>
 */
public class CossInitializeDialog extends JDialog {
	/**
	 * Operation codes for operOption: 0 runs portal setup then the schema update, 1 and 2 first
	 * create tablespaces and the user, with 2 also dropping the user beforehand, and 3 runs only
	 * the schema update; any other value makes initUI throw from the constructor.
	 */
	public static final int OPTION_INIT = 0; // 初始化
	public static final int OPTION_INIT_CREATEUSER = 1; // 初始化并且创建用户
	public static final int OPTION_INIT_RECREATEUSER = 2; // 重新创建用户
	public static final int OPTION_UPGRADE = 3; // 升级
	private static final long serialVersionUID = -1166591999889020401L;
	private final JTextArea textArea = new JTextArea();
	private final JPanel outputPanel = new JPanel();
	private final JTextArea errorTextArea = new JTextArea();
	private final JPanel errorOutputPanel = new JPanel();
	private final JPanel toolbarPanel = new JPanel();
	private final JButton exportBtn = new JButton("导出结果");
	private final JButton closeBtn = new JButton("关闭");
	private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, outputPanel, errorOutputPanel);
	private static final Log log = LogFactory.getLog(CossInitializeDialog.class);
	/**
	 * Set to true only by the worker after a whole run succeeds; while it is false, the close
	 * button asks before disposing.
	 */
	private boolean initDone = false;
	/**
	 * Account used for the tablespace and user DDL, which runs only for options 1 and 2.
	 */
	private DbConfig dbaConf = null;
	/**
	 * Account that options 1 and 2 create or recreate and that the schema update connects with.
	 */
	private DbConfig cossUserConf = null;
	private TablespaceConfig tbConfig = null;
	private int operOption;

	/**
	 * Because the dialog is modal, this returns only after the dialog is disposed, so callers can
	 * read isInitDone on the result to learn whether the run succeeded.
	 */
	public static CossInitializeDialog show(JFrame owner, DbConfig dbaConf, DbConfig cossUserConf, TablespaceConfig tbConfig, int operOption) {
		CossInitializeDialog dialog = new CossInitializeDialog(owner, dbaConf, cossUserConf, tbConfig, operOption);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}

	public CossInitializeDialog(JFrame owner, DbConfig dbaConf, DbConfig cossUserConf, TablespaceConfig tbConfig, int operOption) {
		super(owner, "基本数据库初始化", true);
		this.setSize(670, 450);
		this.dbaConf = dbaConf;
		this.cossUserConf = cossUserConf;
		this.tbConfig = tbConfig;
		this.operOption = operOption;
		// initUI already starts the worker before the button handlers are attached and before the
		// dialog is shown; the worker's output is queued through invokeLater rather than written
		// to the areas directly.
		initComponents();
		initUI();
		addButtonHandlers();
	}

	protected void initComponents() {
		this.getContentPane().setLayout(new BorderLayout(0, 0));
		splitPane.setOneTouchExpandable(true);
		// Gives the upper output area 80% of any extra height on resize, e.g. 100 extra pixels go
		// 80 to the output area and 20 to the error area.
		splitPane.setResizeWeight(0.8);
		this.getContentPane().add(splitPane, BorderLayout.CENTER);
		outputPanel.setLayout(new BorderLayout(0, 0));
		outputPanel.add(new JScrollPane(textArea));
		textArea.setFont(new Font("宋体", Font.PLAIN, 12));
		textArea.setForeground(Color.WHITE);
		textArea.setBackground(Color.BLACK);
		errorOutputPanel.setLayout(new BorderLayout(0, 0));
		errorOutputPanel.add(new JScrollPane(errorTextArea));
		errorTextArea.setFont(new Font("宋体", Font.PLAIN, 12));
		errorTextArea.setForeground(Color.RED);
		errorTextArea.setBackground(Color.BLACK);
		// The cast relies on JPanel's default FlowLayout, since toolbarPanel is never given
		// another layout.
		FlowLayout flowLayout = (FlowLayout) toolbarPanel.getLayout();
		flowLayout.setHgap(10);
		flowLayout.setVgap(10);
		flowLayout.setAlignment(FlowLayout.RIGHT);
		this.getContentPane().add(toolbarPanel, BorderLayout.SOUTH);
		toolbarPanel.add(exportBtn);
		toolbarPanel.add(closeBtn);
	}

	private void initUI() {
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		errorTextArea.setEditable(false);
		errorTextArea.setLineWrap(true);
		printMessage("------------------------------------------------------------------------------------------");
		printMessage("初始化时可能进行以下操作：");
		// Prints the same step numbering that startInit later uses for its progress lines; an
		// unknown option throws here, before the worker thread exists.
		if (operOption == CossInitializeDialog.OPTION_INIT_CREATEUSER || operOption == CossInitializeDialog.OPTION_INIT_RECREATEUSER) {
			printMessage("1、创建表空间     （如果不存在）");
			printMessage("2、创建数据库用户 （如果不存在）");
			printMessage("3、初始化portal");
			printMessage("4、初始化数据库");
		} else if (operOption == CossInitializeDialog.OPTION_INIT) {
			printMessage("1、初始化portal");
			printMessage("2、初始化数据库");
		} else if (operOption == CossInitializeDialog.OPTION_UPGRADE) {
			printMessage("1、升级数据库");
		} else {
			throw new com.callaria.acm.IllegalArgumentException("无效的参数：" + operOption);
		}
		printMessage("------------------------------------------------------------------------------------------");
		// The work runs off the event thread, and because the dialog is modal its setVisible call
		// in show() blocks until dispose; the worker hands its Swing changes to the event thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Export stays disabled while the run is in progress and is enabled again
						// once startInit or startUpgrade returns, on success or after an early
						// return.
						exportBtn.setEnabled(false);
					}
				});
				if (operOption == OPTION_UPGRADE)
					startUpgrade();
				else
					startInit();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						exportBtn.setEnabled(true);
					}
				});
			}
		});
		thread.start();
	}

	public void addButtonHandlers() {
		final CossInitializeDialog dialog = this;
		exportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleExport();
			}
		});
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing before a successful run asks first; only an explicit No cancels, so
				// dismissing the confirmation box still closes the dialog.
				if (!dialog.initDone) {
					int flag = JOptionPane.showConfirmDialog(dialog, "确定要关闭吗？", "提示",
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (flag == JOptionPane.NO_OPTION)
						return;
				}
				dialog.dispose();
			}
		});
	}

	/**
	 * 导出日志
	 */
	private void handleExport() {
		final CossInitializeDialog dlg = this;
		JFileChooser jfc = new JFileChooser();
		// Starts the chooser at the work.dir system property, falling back to the current
		// directory.
		File defaultFile = new File(System.getProperty("work.dir", "."));
		jfc.setSelectedFile(defaultFile);
		jfc.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "文本文件(*.txt)";
			}

			public boolean accept(File f) {
				return f.isDirectory() || f.getName().endsWith(".txt");
			}
		});
		// 区域内容接受目录和文件两种
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (jfc.showSaveDialog(dlg) != JFileChooser.APPROVE_OPTION)
			return;
		File file = jfc.getSelectedFile();
		// Choosing a directory, including the preselected default, is rejected, so a file name
		// must be typed.
		if (file.isDirectory()) {
			JOptionPane.showMessageDialog(dlg, "请输入要保存的文件名。", "提示", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (file.exists()) {
			int flag = JOptionPane.showConfirmDialog(dlg, "文件[ " + file.getName() + " ]已经存在，是否覆盖？", "提示", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (flag == JOptionPane.NO_OPTION)
				return;
		} else if (!file.getName().endsWith(".txt")) {
			file = new File(file.getAbsolutePath() + ".txt");
		}
		BufferedOutputStream bof = null;
		try {
			bof = new BufferedOutputStream(new FileOutputStream(file));
			// Writes the output area, a header line, then the error area, each encoded with the
			// platform default charset.
			bof.write(this.textArea.getText().getBytes());
			bof.write("\n错误信息如下：\n".getBytes());
			bof.write(this.errorTextArea.getText().getBytes());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(dlg, "保存文件时出错：\n" + e.getMessage(), "提示",
					JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			// Close failures are ignored; a write failure was already reported and returned from,
			// so the success message below appears only when every write succeeded.
			try {
				if (bof != null)
					bof.close();
			} catch (IOException e) {
			}
		}
		JOptionPane.showMessageDialog(dlg, "执行结果导出成功。", "提示", JOptionPane.INFORMATION_MESSAGE);
	}

	private void startUpgrade() {
		boolean exeResult = false;
		try {
			// The upgrade is the schema update step alone, with no tablespace, user or portal
			// work.
			exeResult = initDatabase();
		} catch (Exception e) {
			printMessage("\n升级数据库时出错：\n" + e.getMessage());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			printSQLErrorMessage(sw.toString());
			return;
		}
		// False means the connection with the user account could not be opened; initDatabase
		// already showed the cause in a message box.
		if (!exeResult) {
			printMessage("\n升级数据库时出错。");
			return;
		}
		printMessage("\n完成数据库的升级。");
		this.setInitDone(true);
	}

	private void startInit() {
		if (operOption == CossInitializeDialog.OPTION_INIT_CREATEUSER
				|| operOption == CossInitializeDialog.OPTION_INIT_RECREATEUSER) {
			try {
				// Opens the DBA connection on the shared OracleDBTool instance for the tablespace
				// and user steps; if it fails, nothing else runs.
				OracleDBTool.getInstance().create(dbaConf.getUrl(), dbaConf.getUsername(), dbaConf.getPassword());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "创建数据库连接失败。\n" + dbaConf.toString(), "提示",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			printMessage("\n1、开始创建表空间...");
			try {
				// Must run before createTablespace, which reads its optional SQL template through
				// DatabaseConfig.getProperty.
				DatabaseConfig.init();
			} catch (Exception e) {
				printMessage("读取数据库配置文件失败：\n" + e.getMessage());
				return;
			}
			String tbName = this.tbConfig.getTablespaceName();
			String ttbName = this.tbConfig.getTemptTablespaceName();
			// Each step prints its own failure and returns false, and the run stops there with
			// initDone still false.
			if (!createTablespace(tbName))
				return;
			if (!createTempTablespace(ttbName))
				return;
			printMessage("\n2、开始创建用户...");
			if (!createUser(tbName, ttbName))
				return;
			printMessage("\n3、开始初始化Portal...");
			// Portal setup returns no result to check, so the run goes on to the schema update
			// whatever it logged.
			initPortal();
			printMessage("\n4、Portal初始化完成，开始初始化数据库...");
		} else {
			printMessage("\n1、开始初始化Portal...");
			initPortal();
			printMessage("\n2、Portal初始化完成，开始初始化数据库...");
		}
		boolean exeResult = false;
		try {
			exeResult = initDatabase();
		} catch (Exception e) {
			printMessage("\n初始化数据库时出错：\n" + e.getMessage());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			printSQLErrorMessage(sw.toString());
			return;
		}
		if (!exeResult) {
			printMessage("\n初始化数据库时出错。");
			return;
		}
		printMessage("\n完成数据库的初始化。");
		this.setInitDone(true);
	}

	/**
	 * 创建表空间
	 */
	private boolean createTablespace(String tbName) {
		boolean exists = false;
		try {
			// A failing existence check is ignored and counts as not existing, so creation is
			// attempted and its own error is reported.
			exists = OracleDBTool.getInstance().checkTablespacesIsExist(tbName);
		} catch (Exception e) {
		}
		if (exists) {
			printMessage("表空间[ " + tbName + " ]已经存在，不再创建。");
			return true;
		}
		// Optional template, formatted with {0} as the tablespace name and {1} as the data file
		// path.
		String createSql = DatabaseConfig.getProperty("db.sql.template.tablespace", null);
		String dataFilePath = tbConfig.getDataFilePath();
		// A null path falls back to the default data file location from OracleDBTool; an empty
		// string is kept as is.
		if (dataFilePath == null) {
			try {
				dataFilePath = OracleDBTool.getInstance().getDefaultDataFilePath();
			} catch (Exception e) {
				printMessage("创建表空间失败：无法获取默认的表空间文件存储路径。");
				return false;
			}
		}
		// Appends a separator only when the path lacks one, e.g. "/u01/oradata" with tablespace
		// COSS becomes "/u01/oradata/COSS.DBF"; an empty path gives the relative name COSS.DBF.
		if (dataFilePath.length() > 0 && !dataFilePath.endsWith("/") && !dataFilePath.endsWith("\\"))
			dataFilePath += File.separator;
		dataFilePath += tbName + ".DBF";
		if (createSql != null)
			createSql = MessageFormat.format(createSql, new Object[] { tbName, dataFilePath });
		else
			createSql = MessageFormat
					.format(
							"CREATE SMALLFILE TABLESPACE {0} DATAFILE ''{1}'' SIZE {2} AUTOEXTEND OFF LOGGING EXTENT MANAGEMENT LOCAL SEGMENT SPACE MANAGEMENT AUTO",
							new Object[] { tbName, dataFilePath, "1G" });
		printMessage("正在创建表空间[ " + tbName + " ]...");
		try {
			OracleDBTool.getInstance().executeDDL(createSql);
		} catch (Exception e) {
			printMessage("表空间[ " + tbName + " ]创建失败。\n" + e.getMessage());
			return false;
		}
		printMessage("表空间[ " + tbName + " ]创建成功。");
		return true;
	}

	/**
	 * 创建临时表空间
	 */
	private boolean createTempTablespace(String tempTbName) {
		boolean exists = false;
		try {
			exists = OracleDBTool.getInstance().checkTablespacesIsExist(tempTbName);
		} catch (Exception e) {
		}
		if (exists) {
			printMessage("临时表空间[ " + tempTbName + " ]已经存在，不再创建。");
			return true;
		}
		boolean result = false;
		try {
			// Passes the configured data file path unchanged, possibly null, without the
			// default-path lookup that createTablespace does; a false result is reported as a
			// failure.
			result = OracleDBTool.getInstance().createTempTablespace(tempTbName, tbConfig.getDataFilePath(), 512, "M",
					null);
		} catch (Exception e) {
			printMessage("临时表空间[ " + tempTbName + " ]创建失败。\n" + e.getMessage());
			return false;
		}
		if (result)
			printMessage("临时表空间[ " + tempTbName + " ]创建成功。");
		else
			printMessage("临时表空间[ " + tempTbName + " ]创建失败。");
		return result;
	}

	/**
	 * 创建用户
	 */
	private boolean createUser(String tbName, String ttbName) {
		String username = cossUserConf.getUsername();
		// Only option 2 drops the existing user before creating it again.
		if (operOption == CossInitializeDialog.OPTION_INIT_RECREATEUSER) {
			try {
				printMessage("正在删除用户[ " + username + " ]，请稍等...\n");
				OracleDBTool.getInstance().dropDatabaseUser(username);
			} catch (Exception e) {
				// A drop failure whose message contains ORA-01918 is tolerated and reported as a
				// successful drop; any other failure stops the run.
				if (!e.getMessage().contains("ORA-01918")) {
					printMessage("用户[ " + username + " ]删除失败。\n" + e.getMessage());
					return false;
				}
			}
			printMessage("用户[ " + username + " ]删除成功。\n");
		}
		try {
			// Creates the user with its permanent and temporary tablespaces, then grants unlimited
			// quota on the permanent one; a failure in either call is reported as a failed
			// creation. The username goes into the DDL text as given.
			OracleDBTool.getInstance().createDatabaseUser(cossUserConf.getUsername(), cossUserConf.getPassword(), tbName,
					ttbName);
			OracleDBTool.getInstance().executeDDL("ALTER USER " + username + " quota unlimited ON " + tbName);
		} catch (Exception e) {
			printMessage("用户[ " + username + " ]创建失败。\n" + e.getMessage());
			return false;
		}
		printMessage("用户[ " + username + " ]创建成功。");
		return true;
	}

	private boolean initDatabase() throws Exception {
		try {
			// Calls create on the same shared instance again, now with the user account's URL and
			// credentials, before the schema update.
			OracleDBTool.getInstance().create(cossUserConf.getUrl(), cossUserConf.getUsername(),
					cossUserConf.getPassword());
		} catch (Exception e) {
			String msg = "创建数据库连接失败。\n" + cossUserConf.toString();
			JOptionPane.showMessageDialog(this, msg, "提示", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The logger is installed before smartUpdate so the update's messages reach the dialog;
		// exceptions from smartUpdate propagate to startInit or startUpgrade.
		ServerManageLogic.getDefault().getVersionManager().setLogger(new MyLogger());
		ServerManageLogic.getDefault().getVersionManager().smartUpdate();
		return true;
	}

	/**
	 * Routes version-manager messages into the dialog: info and debug go to the output area, warn,
	 * error and fatal go to both areas, and null messages are dropped everywhere.
	 */
	private class MyLogger implements ExecLogger {
		public void info(Object msg) {
			if (msg != null) {
				printMessage(msg.toString());
				log.info(msg.toString());
			}
		}

		/**
		 * The throwable is appended through its toString, so its class and message appear but not
		 * its stack trace.
		 */
		public void info(Object msg, Throwable err) {
			if (msg != null) {
				printMessage(msg.toString() + "\n" + err);
				log.info(msg.toString() + "\n" + err);
			}
		}

		public void debug(Object msg) {
			if (msg != null) {
				printMessage(msg.toString());
				log.debug(msg.toString());
			}
		}

		/**
		 * Unlike the other overloads, this one writes only to the dialog and nothing to the
		 * commons log.
		 */
		public void debug(Object msg, Throwable err) {
			if (msg != null) {
				printMessage(msg.toString() + "\n" + err);
			}
		}

		/**
		 * Delegates to info, so the commons log records warnings at info level; then it copies the
		 * message to the error area.
		 */
		public void warn(Object msg) {
			info(msg);
			if (msg != null) {
				printSQLErrorMessage(msg.toString());
			}
		}

		public void warn(Object msg, Throwable err) {
			info(msg, err);
			if (msg != null) {
				printSQLErrorMessage(msg.toString() + "\n" + err);
			}
		}

		public void error(Object msg) {
			info(msg);
			if (msg != null) {
				printSQLErrorMessage(msg.toString());
			}
		}

		public void error(Object msg, Throwable err) {
			info(msg, err);
			if (msg != null) {
				printSQLErrorMessage(msg.toString() + "\n" + err);
			}
		}

		public void fatal(Object msg) {
			info(msg);
			if (msg != null) {
				printSQLErrorMessage(msg.toString());
			}
		}

		public void fatal(Object msg, Throwable err) {
			info(msg, err);
			if (msg != null) {
				printSQLErrorMessage(msg.toString() + "\n" + err);
			}
		}
	}

	/**
	 * 在文本框中添加一条消息
	 * 
	 * @param message
	 *            一条消息
	 */
	private void printMessage(String message) {
		// Lines go to the upper area; printSQLErrorMessage is the counterpart for the lower error
		// area.
		appendLater(textArea, message);
	}

	/**
	 * Appends a message to a log area on the event thread, from whichever thread the work runs on (this
	 * dialog's and DwInitializeDialog's). Each message starts on a new line; the caret moves to the end
	 * so the view follows the latest output.
	 */
	static void appendLater(final JTextArea area, final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				area.append("\n" + message);
				area.paintImmediately(area.getBounds());
				area.setCaretPosition(area.getDocument().getLength());
			}
		});
	}

	/**
	 * 在文本框中添加一条SQL消息
	 * 
	 * @param message
	 *            一条SQL消息
	 */
	private void printSQLErrorMessage(String message) {
		appendLater(errorTextArea, message);
	}

	protected void processWindowEvent(WindowEvent e) {
		// 忽略窗口关闭事件，只能通过关闭按钮关闭
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			return;
		}
		super.processWindowEvent(e);
	}

	public boolean isInitDone() {
		return initDone;
	}

	/**
	 * Written by the worker thread and read by the close handler on the event thread.
	 */
	public void setInitDone(boolean initDone) {
		this.initDone = initDone;
	}
	
	/**
	 * Runs the portal setup on the worker thread and feeds its build events to PortalInitLogger.
	 */
	private void initPortal() {
		ServerManageLogic.initPortal(new PortalInitLogger());
	}

	/**
	 * Build listener whose only active callback is messageLogged; start and finish events are
	 * ignored.
	 */
	class PortalInitLogger implements BuildListener {
		public void buildFinished(BuildEvent event) {
		}
		
		public void buildStarted(BuildEvent event) {
		}
		
		/**
		 * Any attached exception goes to the error area whatever the priority; the message itself
		 * is shown only for priorities up to MSG_INFO, meaning Ant's error, warning and info
		 * levels, so verbose and debug lines are dropped.
		 */
		public void messageLogged(BuildEvent event) {
			if (event.getException() != null)
				printSQLErrorMessage(event.getException().getMessage());
			if (event.getPriority() <= Project.MSG_INFO) {
				if (event.getException() != null)
					printMessage("[错误] - " + event.getMessage());
				else
					printMessage("[信息] - " + event.getMessage());
			}
		}
		
		public void targetFinished(BuildEvent event) {
		}
		
		public void targetStarted(BuildEvent event) {
		}
		
		public void taskFinished(BuildEvent event) {
		}
		
		public void taskStarted(BuildEvent event) {
		}
	}
}

/*
 * Modal Swing dialog that sets up or upgrades a data-warehouse database on a background thread and
 * streams progress into two read-only text areas: normal output on top, errors below. The
 * constructor stores the DBA and warehouse connection configs, the tablespace settings and the
 * option, builds the layout, then initUI prints the plan for that option and starts the worker.
 * For the create and recreate options the worker connects as DBA, creates six permanent and two
 * temporary tablespaces unless they exist, and (re)creates the user. Every option ends in
 * initDatabase, which runs DWVersionManager.smartUpdate with a logger that echoes into the text
 * areas. The worker sets initDone only when the whole sequence succeeds, and the Close button asks
 * for confirmation until then.
 */
package com.callaria.coss.database.config.gui;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.bean.TablespaceConfig;
import com.callaria.coss.database.config.handler.DWVersionManager;
import com.callaria.coss.database.config.util.DatabaseConfig;
import com.callaria.coss.database.config.util.DatabaseUtil;
import com.callaria.coss.database.config.util.OracleDBTool;
import com.callaria.module.version.logic.ExecLogger;
import com.callaria.module.version.logic.VersionManager;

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
import java.sql.Connection;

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

public class DwInitializeDialog extends JDialog {

	private static final long serialVersionUID = -1166591999889020401L;

	/**
	 * Shared by the DwEexcLogger instances, which mirror version-manager messages to this log as
	 * well as to the screen.
	 */
	private static final Log log = LogFactory.getLog(DwInitializeDialog.class);

	/**
	 * Progress output. It is written only through printMessage, from both the worker thread and
	 * the event thread.
	 */
	private final JTextArea textArea = new JTextArea();
	private final JPanel outputPanel = new JPanel();

	/**
	 * Error output, written through printSQLErrorMessage. Export appends it after the progress
	 * text.
	 */
	private final JTextArea errorTextArea = new JTextArea();
	private final JPanel errorOutputPanel = new JPanel();

	private final JPanel toolbarPanel = new JPanel();
	private final JButton exportBtn = new JButton("导出结果");
	private final JButton closeBtn = new JButton("关闭");
	/**
	 * Vertical split with progress output above and errors below. Both panels are filled later in
	 * initComponents.
	 */
	private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, outputPanel, errorOutputPanel);

	/**
	 * Written by the worker thread at the end of a successful run and read on the event thread by
	 * the Close handler and by callers of isInitDone.
	 */
	private boolean initDone = false;

	private DbConfig dbaConf = null;
	private DbConfig dwUserConf = null;
	private TablespaceConfig tbConfig = null;
	/**
	 * Holds one of the four OPTION_ constants. Any other value makes initUI throw, and that throw
	 * escapes the constructor.
	 */
	private int operOption = 0;

	public static final int OPTION_INIT = 0;
	public static final int OPTION_INIT_CREATEUSER = 1;
	public static final int OPTION_INIT_RECREATEUSER = 2;
	public static final int OPTION_UPGRADE = 3;

	/**
	 * 显示对话框
	 * 
	 * @param owner
	 *            父窗体
	 * @param dbaConf
	 *            DBA用户的数据库连接配置
	 * @param dwUserConf
	 *            数据仓库的数据库连接配置
	 * @param tbConfig
	 *            表空间和临时表空间配置参数
	 * @param operOption
	 *            操作选项
	 *            <table>
	 *            <tbody>
	 *            <tr>
	 *            <td>{@link #OPTION_INIT}</td>
	 *            <td>仅初始化或升级数据仓库</td>
	 *            </tr>
	 *            <tr>
	 *            <td>{@link #OPTION_INIT_CREATEUSER}</td>
	 *            <td>初始化或升级数据仓库，如果数据库用户不存在就创建用户</td>
	 *            </tr>
	 *            <tr>
	 *            <td>{@link #OPTION_INIT_RECREATEUSER}</td>
	 *            <td>初始化或升级数据仓库，删除数据仓库的数据库用户，再建用户</td>
	 *            </tr>
	 *            <tr>
	 *            <td>{@link #OPTION_UPGRADE}</td>
	 *            <td>仅升级数据仓库</td>
	 *            </tr>
	 *            </tbody>
	 *            </table>
	 * 
	 */
	public static DwInitializeDialog show(JFrame owner, DbConfig dbaConf, DbConfig dwUserConf,
			TablespaceConfig tbConfig, int operOption) {
		// Because the dialog is modal, setVisible(true) blocks until the dialog is disposed. The
		// caller therefore gets the dialog back after it closes and can ask isInitDone.
		DwInitializeDialog dialog = new DwInitializeDialog(owner, dbaConf, dwUserConf, tbConfig, operOption);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * 创建对话框
	 * 
	 * @param owner
	 *            父窗体
	 * @param dbaConf
	 *            DBA用户的数据库连接配置
	 * @param dwUserConf
	 *            数据仓库的数据库连接配置
	 * @param tbConfig
	 *            表空间和临时表空间配置参数
	 * @param operOption
	 *            操作选项
	 *            <table>
	 *            <tbody>
	 *            <tr>
	 *            <td>{@link #OPTION_INIT}</td>
	 *            <td>仅初始化或升级数据仓库</td>
	 *            </tr>
	 *            <tr>
	 *            <td>{@link #OPTION_INIT_CREATEUSER}</td>
	 *            <td>初始化或升级数据仓库，如果数据库用户不存在就创建用户</td>
	 *            </tr>
	 *            <tr>
	 *            <td>{@link #OPTION_INIT_RECREATEUSER}</td>
	 *            <td>初始化或升级数据仓库，删除数据仓库的数据库用户，再建用户</td>
	 *            </tr>
	 *            <tr>
	 *            <td>{@link #OPTION_UPGRADE}</td>
	 *            <td>仅升级数据仓库</td>
	 *            </tr>
	 *            </tbody>
	 *            </table>
	 * 
	 */
	public DwInitializeDialog(JFrame owner, DbConfig dbaConf, DbConfig dwUserConf, TablespaceConfig tbConfig,
			int operOption) {
		// The third argument makes the dialog modal, so it blocks input to the owner frame while
		// the work runs.
		super(owner, "数据仓库数据库初始化", true);
		this.setSize(670, 450);
		this.dbaConf = dbaConf;
		this.dwUserConf = dwUserConf;
		this.tbConfig = tbConfig;
		this.operOption = operOption;
		// initComponents must come first because initUI writes to the text areas and its worker
		// toggles exportBtn. The button handlers are registered only after the worker has already
		// started.
		initComponents();
		initUI();
		addButtonHandlers();
	}

	protected void initComponents() {
		getContentPane().setLayout(new BorderLayout(0, 0));

		splitPane.setOneTouchExpandable(true);
		// Gives 80% of any extra height to the progress area and 20% to the error area.
		splitPane.setResizeWeight(0.8);
		getContentPane().add(splitPane, BorderLayout.CENTER);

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

		// JPanel's default layout is FlowLayout, so this cast holds. It right-aligns the two
		// buttons with 10-pixel gaps.
		FlowLayout flowLayout = (FlowLayout) toolbarPanel.getLayout();
		flowLayout.setHgap(10);
		flowLayout.setVgap(10);
		flowLayout.setAlignment(FlowLayout.RIGHT);
		getContentPane().add(toolbarPanel, BorderLayout.SOUTH);

		toolbarPanel.add(exportBtn);
		toolbarPanel.add(closeBtn);
	}

	private void initUI() {
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		errorTextArea.setEditable(false);
		errorTextArea.setLineWrap(true);
		this.printMessage("------------------------------------------------------------------------------------------");
		this.printMessage("初始化时可能进行以下操作：");
		// Both user-creating options print the same three-step plan. They differ only later, in
		// createUser, where the recreate option drops the user first.
		if (operOption == DwInitializeDialog.OPTION_INIT_CREATEUSER
				|| operOption == DwInitializeDialog.OPTION_INIT_RECREATEUSER) {
			printMessage("1、创建表空间     （如果不存在）");
			printMessage("2、创建数据库用户 （如果不存在）");
			printMessage("3、初始化数据库");
		} else if (operOption == DwInitializeDialog.OPTION_INIT) {
			printMessage("1、初始化数据库");
		} else if (operOption == DwInitializeDialog.OPTION_UPGRADE) {
			printMessage("1、升级数据库");
		} else {
			// Thrown while still inside the constructor, so an invalid option never produces a
			// visible dialog.
			throw new com.callaria.acm.IllegalArgumentException("无效的参数：" + operOption);
		}

		printMessage("");
		printMessage("如果需要创建表空间,整个过程可能需要6分钟左右的时间，请耐心等待。该时间随着所建表空间的大小而延长。");
		printMessage("------------------------------------------------------------------------------------------");

		// The database work runs off the event thread so the dialog keeps repainting. Every Swing
		// change made from here goes through invokeLater.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Export stays disabled while the run is in progress. It is enabled again
						// after startUpgrade or startInit returns, whether the run succeeded or
						// not.
						exportBtn.setEnabled(false);
					}
				});
				if (DwInitializeDialog.this.operOption == OPTION_UPGRADE)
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
		exportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleExport();
			}
		});

		final DwInitializeDialog dialog = this;
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Asks for confirmation only when the run has not finished successfully. Only an
				// explicit No cancels; any other answer, including dismissing the prompt, closes
				// the dialog.
				if (!dialog.initDone) {
					int flag = JOptionPane.showConfirmDialog(dialog, "确定要关闭吗？", "提示", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
					if (flag == JOptionPane.NO_OPTION) {
						return;
					}
				}
				dialog.dispose();
			}
		});
	}

	private void handleExport() {
		DwInitializeDialog dlg = this;
		JFileChooser jfc = new JFileChooser();
		// Starts the chooser at the work.dir system property, or at the current directory when
		// that property is unset.
		File defaultFile = new File(System.getProperty("work.dir", "."));
		jfc.setSelectedFile(defaultFile);
		jfc.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "文本文件(*.txt)";
			}

			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().endsWith(".txt");
			}
		});
		// Directories can be selected here, so an approved selection may be a folder. The check
		// below rejects that case.
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (jfc.showSaveDialog(dlg) != JFileChooser.APPROVE_OPTION)
			return;

		File file = jfc.getSelectedFile();
		if (file.isDirectory()) {
			JOptionPane.showMessageDialog(dlg, "请输入要保存的文件名。", "提示", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// An existing file is overwritten under its exact name after a Yes. A new name without
		// .txt gets the suffix, so "run" becomes "run.txt" while an existing "run" stays as it is.
		if (file.exists()) {
			int flag = JOptionPane.showConfirmDialog(dlg, "文件[ " + file.getName() + " ]已经存在，是否覆盖？", "提示",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (flag == JOptionPane.NO_OPTION)
				return;
		} else {
			if (!file.getName().endsWith(".txt"))
				file = new File(file.getAbsolutePath() + ".txt");
		}

		BufferedOutputStream bof = null;
		try {
			bof = new BufferedOutputStream(new FileOutputStream(file));
			// getBytes() encodes with the platform default charset. The file holds the progress
			// text, a separator line, then the error text.
			bof.write(textArea.getText().getBytes());
			bof.write("\n错误信息如下：\n".getBytes());
			bof.write(errorTextArea.getText().getBytes());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(dlg, "保存文件时出错：\n" + ex.getMessage(), "提示", JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			try {
				if (bof != null)
					bof.close();
			} catch (IOException e) {
			}
		}

		JOptionPane.showMessageDialog(dlg, "执行结果导出成功。", "提示", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * initDatabase catches its own failures, reports them and returns false. The catch below
	 * handles only exceptions that still escape it, printing the message and the full stack trace.
	 */
	private void startUpgrade() {
		boolean exeResult = false;

		try {
			exeResult = initDatabase(dwUserConf);
		} catch (Exception err) {
			printMessage("\n升级数据时出错：\n" + err.getMessage());
			StringWriter sw = new StringWriter();
			err.printStackTrace(new PrintWriter(sw));
			this.printSQLErrorMessage(sw.toString());
			return;
		}

		if (exeResult) {
			printMessage("\n完成数据库的升级。");
		} else {
			printMessage("\n升级数据库时出错。");
			return;
		}

		this.setInitDone(true);
	}

	/**
	 * Each step returns at its first failure. initDone is set only when tablespaces, user and
	 * schema update have all succeeded.
	 */
	private void startInit() {
		// 建立表空间和数据库用户
		if (operOption == OPTION_INIT_CREATEUSER || operOption == OPTION_INIT_RECREATEUSER) {
			try {
				// 获取数据库链接
				OracleDBTool.getInstance()
						.create(this.dbaConf.getUrl(), this.dbaConf.getUsername(), this.dbaConf.getPassword());
			} catch (Exception e) {
				// The error dialog is shown through invokeLater because this code runs on the
				// worker thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(DwInitializeDialog.this, "创建数据库连接失败。\n"
								+ DwInitializeDialog.this.dbaConf.toString(), "提示", JOptionPane.ERROR_MESSAGE);
					}
				});
				return;
			}

			printMessage("\n1、开始创建表空间...");
			// 创建普通表空间
			String[] tbs = { "TBS_DW", "TBS_DW_IDX", "TBS_ODS", "TBS_ODS_IDX", "TBS_ODS_PORT", "TBS_ODS_PORT_IDX" };
			try {
				// Loads the properties that both tablespace loops read their optional SQL
				// templates from. If loading fails, nothing is created.
				DatabaseConfig.init();
			} catch (Exception e1) {
				printMessage("读取数据库配置文件失败：\n" + e1.getMessage());
				return;
			}
			for (String tb : tbs) {
				// Looks up a key such as "TBS_DW.SQL.TEMPLATE". Without it a built-in template is
				// used, in which only TBS_ODS_PORT gets uniform 16M extents.
				String sqlTemplet = DatabaseConfig.getProperty(tb + ".SQL.TEMPLATE", null);
				if (sqlTemplet == null) {
					if ("TBS_ODS_PORT".equals(tb))
						sqlTemplet = "CREATE SMALLFILE TABLESPACE {0} DATAFILE ''{1}'' SIZE {2} AUTOEXTEND OFF LOGGING UNIFORM SIZE 16M EXTENT MANAGEMENT LOCAL SEGMENT SPACE MANAGEMENT AUTO";
					else
						sqlTemplet = "CREATE SMALLFILE TABLESPACE {0} DATAFILE ''{1}'' SIZE {2} AUTOEXTEND OFF LOGGING EXTENT MANAGEMENT LOCAL SEGMENT SPACE MANAGEMENT AUTO";
				}
				// A failed tablespace stops the run. Tablespaces created earlier in the loop are
				// left in place.
				if (!createTablespace(sqlTemplet, tb, this.tbConfig))
					return;
			}

			// 创建临时表空间
			String[] ttbs = new String[] { "TMP_1", "TMP_2" };
			// The two temporary tablespaces are created only after all six permanent ones exist.
			for (String ttb : ttbs)
				if (!createTempTablespace(ttb, this.tbConfig))
					return;

			printMessage("\n2、开始创建用户...");
			if (!createUser(this.dwUserConf))
				return;

			printMessage("\n3、开始初始化数据仓库...");
		} else {
			printMessage("\n1、开始初始化数据仓库...");
		}
		// Both branches meet here. The option without user creation skips straight to the schema
		// update.
		boolean exeResult = false;

		try {
			exeResult = this.initDatabase(this.dwUserConf);
		} catch (Exception err) {
			printMessage("\n升级数据仓库时出错：\n" + err.getMessage());
			StringWriter sw = new StringWriter();
			err.printStackTrace(new PrintWriter(sw));
			this.printSQLErrorMessage(sw.toString());
			return;
		}

		if (exeResult)
			this.printMessage("\n完成数据仓库的初始化配置");
		else {
			this.printMessage("\n升级数据仓库时出错。");
			return;
		}

		this.setInitDone(true);
	}

	/**
	 * Returns true when the tablespace already exists or was created. An exception from the
	 * existence check counts as "not found", so creation is attempted and reports its own error.
	 */
	private boolean createTablespace(String sqlTemplet, String name, TablespaceConfig tbConfig) {
		boolean exists = false;
		try {
			exists = OracleDBTool.getInstance().checkTablespacesIsExist(name);
		} catch (Exception e) {
		}
		if (exists) {
			printMessage("表空间[ " + name + " ]已经存在，不再创建。");
			return true;
		}

		printMessage("正在创建表空间[ " + name + " ]...");
		try {
			OracleDBTool.getInstance().createTablespacesByTemplet(sqlTemplet, name, tbConfig.getDataFilePath(),
					tbConfig.getTablespaceSize(), tbConfig.getTablespaceUnit());
		} catch (Exception e) {
			printMessage("表空间[ " + name + " ]创建失败。\n" + e.getMessage());
			return false;
		}
		printMessage("表空间[ " + name + " ]创建成功。");
		return true;
	}

	/**
	 * Without a template property the tablespace is created in group TMP_GRP, which createUser
	 * names as the user's temporary tablespace. The template path does not pass a group name.
	 */
	private boolean createTempTablespace(String name, TablespaceConfig tbConfig) {
		boolean exists = false;
		try {
			exists = OracleDBTool.getInstance().checkTablespacesIsExist(name);
		} catch (Exception e) {
		}
		if (exists) {
			printMessage("临时表空间[ " + name + " ]已经存在，不再创建。");
			return true;
		}
		String sqlTemplet = DatabaseConfig.getProperty(name + ".SQL.TEMPLATE", null);
		boolean result = false;
		try {
			if (sqlTemplet == null)
				result = OracleDBTool.getInstance().createTempTablespace(name, tbConfig.getDataFilePath(),
						tbConfig.getTempTablespaceSize(), tbConfig.getTempTablespaceUnit(), "TMP_GRP");
			else
				result = OracleDBTool.getInstance().createTempTablespaceByTemplet(
						sqlTemplet,
						name, tbConfig.getDataFilePath(), tbConfig.getTempTablespaceSize(), tbConfig.getTempTablespaceUnit());
		} catch (Exception e) {
			printMessage("临时表空间[ " + name + " ]创建失败。\n" + e.getMessage());
			return false;
		}
		if (result)
			printMessage("临时表空间[ " + name + " ]创建成功。");
		else
			printMessage("临时表空间[ " + name + " ]创建失败。");
		return result;
	}

	/**
	 * In recreate mode the user is dropped first, and a drop failure aborts the run. The user is
	 * then created with no existence check.
	 */
	private boolean createUser(DbConfig dwUserConf) {
		String username = dwUserConf.getUsername();
		if (operOption == DwInitializeDialog.OPTION_INIT_RECREATEUSER) {
			try {
				OracleDBTool.getInstance().dropDatabaseUser(username);
			} catch (Exception e) {
				printMessage("用户[ " + username + " ]删除失败。\n" + e.getMessage());
				return false;
			}
			printMessage("用户[ " + username + " ]删除成功。\n");
		}

		String tbs = "TBS_DW";
		String ttbs = "TMP_GRP";

		try {
			OracleDBTool.getInstance().createDatabaseUser(dwUserConf.getUsername(), dwUserConf.getPassword(), tbs,
					ttbs);
			// Grants unlimited quota on all six permanent tablespaces. The mixed-case names work
			// because Oracle folds unquoted identifiers to upper case.
			OracleDBTool.getInstance().executeDDL(
					new StringBuilder().append("ALTER USER ").append(username)
							.append(" quota unlimited ON tbs_dw quota unlimited ON")
							.append(" tbs_dw_idx quota unlimited ON tbs_ods quota unlimited ON tbs_ods_idx quota unlimited ON TBS_ODS_PORT")
							.append(" quota unlimited ON TBS_ODS_PORT_IDX").toString());
		} catch (Exception e) {
			printMessage("用户[ " + username + " ]创建失败。\n" + e.getMessage());
			return false;
		}

		printMessage("用户[ " + username + " ]创建成功。");
		return true;
	}

	/**
	 * Any failure is reported with the root cause's message and yields false. The connection is
	 * closed in finally whether smartUpdate succeeds or not.
	 */
	private boolean initDatabase(DbConfig dbConfig) throws Exception {
		Connection conn = null;
		try {
			conn = DWVersionManager.getDWConnection(dbConfig);
			final VersionManager vm = new DWVersionManager(conn);

			// Routes the version manager's progress messages into this dialog's text areas instead
			// of only to a log.
			vm.setLogger(new DwEexcLogger());
			vm.smartUpdate();
		} catch (Exception e) {
			printSQLErrorMessage("进行数据仓库升级失败：" + getRootCause(e).getMessage());
			return false;
		} finally {
			DatabaseUtil.close(conn);
		}
		return true;
	}

	/**
	 * Adapts ExecLogger onto the two text areas. warn, error and fatal first call info, so they
	 * show in the progress area and in log at info level, and then also appear in the error area.
	 * A null message is dropped at every level.
	 */
	private class DwEexcLogger implements ExecLogger {
		public void info(Object msg) {
			if (msg != null) {
				printMessage(msg.toString());
				log.info(msg.toString());
			}
		}

		public void info(Object msg, Throwable err) {
			if (msg != null) {
				// Appends the throwable's toString, not its stack trace.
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

		public void debug(Object msg, Throwable err) {
			if (msg != null) {
				printMessage(msg.toString() + "\n" + err);
			}
		}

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

	private void printMessage(String message) {
		CossInitializeDialog.appendLater(textArea, message);
	}

	private void printSQLErrorMessage(String message) {
		CossInitializeDialog.appendLater(errorTextArea, message);
	}

	/**
	 * Ignores the window's close button, so the dialog closes only through the Close button and
	 * its confirmation prompt.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			return;

		super.processWindowEvent(e);
	}

	/**
	 * Follows getCause to the innermost throwable. For a RuntimeException wrapping an SQLException
	 * with no cause, it returns the SQLException.
	 */
	private Throwable getRootCause(Exception e) {
		Throwable cause = e;
		while (cause.getCause() != null)
			cause = cause.getCause();
		return cause;
	}

	public boolean isInitDone() {
		return initDone;
	}

	public void setInitDone(boolean initDone) {
		this.initDone = initDone;
	}

}

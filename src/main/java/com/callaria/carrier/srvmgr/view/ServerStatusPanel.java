/*
 * Shows the server's run state and a table of its processes, and lets the user start or stop the
 * service and start, stop, restart or view the log of a single process. The shared
 * ServerManageLogic instance pushes state through MyServerEventListener: server events recolour
 * the status label, switch buttons and menu items on or off and may prompt for a database upgrade,
 * while process events refill the table model. Button and menu actions go through
 * MyActionListener, which runs every action except log viewing on a new ActionThread. The process
 * actions read the selected table row through getSelectedProcess.
 */
package com.callaria.carrier.srvmgr.view;

import com.callaria.carrier.srvmgr.entity.ProcessChangedEvent;
import com.callaria.carrier.srvmgr.entity.ServerChangedEvent;
import com.callaria.carrier.srvmgr.entity.ServerState;
import com.callaria.carrier.srvmgr.logic.ResourceMgr;
import com.callaria.carrier.srvmgr.logic.ServerEventListener;
import com.callaria.carrier.srvmgr.logic.ServerManageLogic;
import com.callaria.carrier.srvmgr.logic.ServerStatusException;
import com.callaria.component.pmservice.api.Process;
import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.gui.CossDbConfigPanel;
import com.callaria.coss.database.config.gui.CossInitializeDialog;
import com.callaria.coss.database.config.gui.DwInitializeDialog;
import com.callaria.swing.util.WinUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务状态管理面板
 * 
 */
public class ServerStatusPanel extends JPicPanel {
	private static final long serialVersionUID = 6246367734031769870L;
	private static final Log logger = LogFactory.getLog(ServerStatusPanel.class);
	/**
	 * Status label colours, picked in onServerChanged from the event level: 0 maps to
	 * COLOR_SUCCESSFUL, 2 to COLOR_ERROR, and any other level to COLOR_NORMAL.
	 */
	private static final Color COLOR_SUCCESSFUL = new Color(51, 102, 0);
	private static final Color COLOR_ERROR = Color.red;
	private static final Color COLOR_NORMAL = Color.black;
	/**
	 * Titled group holding the status label and the process table; it uses a null layout, so each
	 * child is placed by absolute bounds.
	 */
	private JPanel jPanServerStatus = new JPanel();
	private TitledBorder titledBorder = new TitledBorder(
			BorderFactory.createLineBorder(Color.gray, 1), "服务运行状态");
	private JLabel jLabStatusLab = new JLabel();
	private JLabel jLabStatus = new JLabel();
	private JButton jBtnStartService = new JButton();
	private JButton jBtnStopService = new JButton();

	/**
	 * Filled again by showMenu on every popup, always with the same four items in this order.
	 */
	private JPopupMenu processTablePopupMenu = new JPopupMenu();
	private JMenuItem miStartProcess = new JMenuItem("启动进程");
	private JMenuItem miStopProcess = new JMenuItem("停止进程");
	private JMenuItem miRestartProcess = new JMenuItem("重启进程");
	private JMenuItem miShowProcessLog = new JMenuItem("查看日志");

	/**
	 * The model's processes list is the only row store: the table, getSelectedProcess and the
	 * reselect step in onProcessChanged all index into it.
	 */
	private ProcessTableModel processTableModel = new ProcessTableModel();
	private JTable processTable = new JTable(processTableModel);
	private JScrollPane scrollPane1 = new JScrollPane();
	private ServerManageLogic srvMgrLogic = ServerManageLogic.getDefault();
	private MyServerEventListener listener = new MyServerEventListener();
	private CossDbConfigPanel dbConfigPanel;//数据库配置面板

	/**
	 * DATE_FORMAT only builds the daily log file name for the "itsm" process; DATETIME_FORMAT
	 * formats the start-time column.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * The listener is registered only after jbInit succeeds, so if layout throws, the error is
	 * logged and the panel never gets server or process events.
	 */
	public ServerStatusPanel(CossDbConfigPanel dbConfigPanel) {
		super(ResourceMgr.getMainBgImgFileName());
		this.dbConfigPanel = dbConfigPanel;
		try {
			jbInit();
			ServerManageLogic.getDefault().addListener(listener);
		} catch (Exception ex) {
			logger.error("初始化服务状态管理面板错误.", ex);
		}
	}

	void jbInit() throws Exception {
		// Each time the panel becomes visible it calls resume on the logic; the other three
		// callbacks do nothing.
		this.addComponentListener(new ComponentListener() {
			public void componentShown(ComponentEvent e) {
				srvMgrLogic.resume();
			}

			public void componentResized(ComponentEvent e) {
			}

			public void componentMoved(ComponentEvent e) {
			}

			public void componentHidden(ComponentEvent e) {
			}
		});

		this.setBackground(Color.white);
		// With a null layout every child needs explicit bounds, so the pixel rectangles below fix
		// the whole look of the panel.
		this.setLayout(null);

		jPanServerStatus.setBorder(titledBorder);
		jPanServerStatus.setOpaque(false);
		jPanServerStatus.setBounds(new Rectangle(6, 90, 430, 348));
		jPanServerStatus.setLayout(null);

		jLabStatusLab.setHorizontalAlignment(SwingConstants.LEFT);
		jLabStatusLab.setText("运行状态：");
		jLabStatusLab.setBounds(new Rectangle(14, 30, 87, 18));

		jLabStatus.setForeground(COLOR_SUCCESSFUL);
		jLabStatus.setHorizontalAlignment(SwingConstants.LEFT);
		jLabStatus.setHorizontalTextPosition(SwingConstants.LEADING);
		jLabStatus.setText("正在运行");
		jLabStatus.setBounds(new Rectangle(80, 30, 330, 18));

		// One listener instance serves both buttons and all four menu items, and tells them apart
		// by event source.
		MyActionListener listener = new MyActionListener();

		jBtnStartService.setBounds(new Rectangle(240, 400, 90, 25));
		jBtnStartService.setText("启动服务");
		jBtnStartService.addActionListener(listener);

		jBtnStopService.setBounds(new Rectangle(330, 400, 90, 25));
		jBtnStopService.setText("停止服务");
		jBtnStopService.addActionListener(listener);

		scrollPane1.setBorder(null);
		scrollPane1.setBounds(new Rectangle(14, 60, 400, 238));
		scrollPane1.getViewport().add(processTable);
		scrollPane1.setBackground(Color.white);

		processTable.setBackground(Color.white);
		processTable.setRowHeight(24);
		processTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column indices follow the model's column order; column 3 holds the raw state value, so
		// it gets ProcessStateRender to draw it.
		processTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		processTable.getColumnModel().getColumn(1).setPreferredWidth(120);
		processTable.getColumnModel().getColumn(2).setPreferredWidth(140);
		processTable.getColumnModel().getColumn(3).setPreferredWidth(60);
		processTable.getColumnModel().getColumn(3)
				.setCellRenderer(new ProcessStateRender());
		Object obj = processTable.getTableHeader().getDefaultRenderer();
		System.out.println(obj);

		processTable.setGridColor(new Color(204, 204, 204));

		processTable.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {
				// The popup is checked on release as well as on press, because isPopupTrigger is
				// true on press on some platforms and on release on others.
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			public void mousePressed(MouseEvent e) {
				// Selecting the row under the pointer first means a right-click acts on the
				// clicked row, not on an earlier selection.
				int row = processTable.rowAtPoint(e.getPoint());
				if (row >= 0)
					processTable.setRowSelectionInterval(row, row);
				if (processTable.getSelectedRow() >= 0 && e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
				// A double left-click opens the log of the selected row, without going through the
				// popup.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
					showProcessLog();
			}

			private void showMenu(MouseEvent e) {
				processTablePopupMenu.removeAll();
				processTablePopupMenu.add(miStartProcess);
				processTablePopupMenu.add(miStopProcess);
				processTablePopupMenu.add(miRestartProcess);
				processTablePopupMenu.add(miShowProcessLog);
				processTablePopupMenu.show(e.getComponent(), e.getX(), e
						.getY());
			}
		});

		miStartProcess.addActionListener(listener);
		miStopProcess.addActionListener(listener);
		miRestartProcess.addActionListener(listener);
		miShowProcessLog.addActionListener(listener);

		jPanServerStatus.add(jLabStatusLab, null);
		jPanServerStatus.add(jLabStatus, null);
		jPanServerStatus.add(scrollPane1, null);
		add(jPanServerStatus, null);
		add(jBtnStartService, null);
		add(jBtnStopService, null);
	}

	private class MyActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Log viewing opens a dialog directly on the calling thread; every other action gets
			// its own new ActionThread, so several can run at once.
			if (e.getSource() == miShowProcessLog) {
				showProcessLog();
			} else {
				new ActionThread(e).start();
			}
		}
	}

	private class ActionThread extends Thread {
		private ActionEvent event;

		public ActionThread(ActionEvent event) {
			super("ActionThread");
			this.event = event;
		}

		public void run() {
			// Each action runs on its own worker thread, so Swing calls here happen off the event
			// dispatch thread. The table is disabled for the action, and enabled again when the
			// action ends.
			processTable.setEnabled(false);
			try {
			// Dispatch compares source identity against the fields; a source that matches none is
			// only logged as a warning.
			if (event.getSource() == jBtnStartService) {
				startService(event);
			} else if (event.getSource() == jBtnStopService) {
				stopService(event);
			} else if (event.getSource() == miRestartProcess) {
				restartProcess(event);
			} else if (event.getSource() == miStartProcess) {
				startProcess(event);
			} else if (event.getSource() == miStopProcess) {
				stopProcess(event);
			} else {
				logger.warn(String.format("处理ActionEvent[%s]失败，未知的事件源[%s]",
						event, event.getSource()));
			}
			} finally {
				processTable.setEnabled(true);
			}
		}
	}

	/**
	 * Does nothing when already RUNNING, and refuses with a prompt in any state other than
	 * STOP_BUT_READY. The wait cursor is always reset in finally, even on the error return. A
	 * ServerStatusException shows its own message; any other Throwable gets a generic prefix
	 * followed by its toString.
	 */
	private void startService(ActionEvent e) {
		if (srvMgrLogic.getServerState() == ServerState.RUNNING)
			return;
		if (srvMgrLogic.getServerState() != ServerState.STOP_BUT_READY) {
			JOptionPane.showConfirmDialog(getOwner(), String.format("目前条件还无法运行系统服务，请先进行配置以满足启动条件！"), "提示",
					JOptionPane.YES_NO_OPTION);
			return;
		}
		getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			srvMgrLogic.startService();
		} catch (Throwable err) {
			String errMsg;
			if (err instanceof ServerStatusException)
				errMsg = err.getMessage();
			else
				errMsg = "启动服务失败，遇到了未知错误，请联系开发人员处理！\n" + err;
			JOptionPane.showConfirmDialog(getOwner(), errMsg, "错误",
					JOptionPane.DEFAULT_OPTION);
			return;
		} finally {
			getOwner().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void stopService(ActionEvent e) {
		if (srvMgrLogic.getServerState() != ServerState.RUNNING)
			return;
		// Only an explicit YES goes on; NO or closing the dialog leaves the service running.
		int flag = JOptionPane.showConfirmDialog(getOwner(),
				"停止服务将无法继续访问本系统，请问是否继续？", "提示", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (flag != JOptionPane.YES_OPTION)
			return;
		getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			srvMgrLogic.stopService();
			// Since the sleep sits inside the try, an interrupt here is reported through the same
			// error dialog as a failed stop.
			Thread.sleep(3 * 1000);
			// wait 3 sec.
		} catch (Throwable err) {
			String errMsg;
			if (err instanceof ServerStatusException)
				errMsg = err.getMessage();
			else
				errMsg = "停止服务失败，遇到了未知错误，请联系开发人员处理！\n" + err;
			JOptionPane.showConfirmDialog(getOwner(), errMsg, "错误",
					JOptionPane.DEFAULT_OPTION);
			return;
		} finally {
			getOwner().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void startProcess(ActionEvent e) {
		// checkSelectedProcess has already shown its prompt when this returns null.
		Process process = checkSelectedProcess();
		// state 0: the process is running
		if (process == null || process.getState() == 0)
			return;
		getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			srvMgrLogic.startProcess(process.getName());
			// wait 3 sec.
			Thread.sleep(3 * 1000);
		} catch (Throwable err) {
			String errMsg;
			if (err instanceof ServerStatusException)
				errMsg = err.getMessage();
			else
				errMsg = "启动进程失败，遇到了未知错误，请联系开发人员处理！\n" + err;
			JOptionPane.showConfirmDialog(getOwner(), errMsg, "错误",
					JOptionPane.DEFAULT_OPTION);
			return;
		} finally {
			getOwner().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void restartProcess(ActionEvent e) {
		// No state check here: a restart is tried whatever the state. If stopProcess throws,
		// startProcess is skipped and the error dialog is shown.
		Process process = checkSelectedProcess();
		if (process == null)
			return;
		getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			srvMgrLogic.stopProcess(process.getName());
			srvMgrLogic.startProcess(process.getName());
		} catch (Throwable err) {
			String errMsg;
			if (err instanceof ServerStatusException)
				errMsg = err.getMessage();
			else
				errMsg = "重启进程失败，遇到了未知错误，请联系开发人员处理！\n" + err;
			JOptionPane.showConfirmDialog(getOwner(), errMsg, "错误",
					JOptionPane.DEFAULT_OPTION);
			return;
		} finally {
			getOwner().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private Process checkSelectedProcess() {
		// Wraps getSelectedProcess and adds a prompt when no row is selected; callers only need to
		// check for null.
		Process result = getSelectedProcess();
		if (result == null) {
			JOptionPane.showConfirmDialog(getOwner(), "请选择需要操作的进程。", "提示",
					JOptionPane.DEFAULT_OPTION);
			return null;
		}
		return result;
	}

	private Process getSelectedProcess() {
		int row = processTable.getSelectedRow();
		// The bounds check guards against a stale selection index after the list has been
		// replaced, e.g. row 5 selected while the list now holds 3 entries yields null.
		if (row < 0 || row >= processTableModel.processes.size())
			return null;
		return processTableModel.processes.get(row);
	}

	private void stopProcess(ActionEvent e) {
		Process process = checkSelectedProcess();
		// Only a process in state 0 can be stopped; any other state returns quietly, with no
		// prompt.
		if (process == null || process.getState() != 0)
			return;
		getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			srvMgrLogic.stopProcess(process.getName());
		} catch (Throwable err) {
			String errMsg;
			if (err instanceof ServerStatusException)
				errMsg = err.getMessage();
			else
				errMsg = "停止进程失败，遇到了未知错误，请联系开发人员处理！\n" + err;
			JOptionPane.showConfirmDialog(getOwner(), errMsg, "错误",
					JOptionPane.DEFAULT_OPTION);
			return;
		} finally {
			getOwner().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void showProcessLog() {
		// Uses getSelectedProcess rather than checkSelectedProcess, so a double-click with no
		// selection does nothing and shows no prompt.
		Process process = getSelectedProcess();
		if (process == null)
			return;
		LogFileMonitorDialog.show(getOwner(), process.getName(),
				getProcessLogFile(process.getName()));
	}

	/**
	 * 获取进程日志文件路径。
	 */
	private String getProcessLogFile(String procName) {
		// The base directory is the work.dir system property, falling back to user.dir. The exact,
		// case-sensitive name "itsm" maps to logs/itsm.<yyyy-MM-dd>.0.log for today's date; any
		// other name, e.g. "gateway", maps to <base>/logs/gateway.log.
		String workDir = System.getProperty("work.dir", System
				.getProperty("user.dir"));
		if (procName.equals("itsm"))
			return String
					.format("%s/logs/itsm.%s.0.log", workDir, DATE_FORMAT.format(new Date()));
		else
			return String.format("%s/logs/%s.log", workDir, procName);
	}

	/**
	 * Read-only model over the processes list, with four fixed columns; the column count comes
	 * from the header array.
	 */
	private class ProcessTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private String[] cloumns = { "进程", "说明", "启动时间", "状态" };
		private List<Process> processes = new ArrayList<Process>();

		public String getColumnName(int column) {
			return cloumns[column];
		}

		public int getColumnCount() {
			return cloumns.length;
		}

		public int getRowCount() {
			return processes.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Process process = processes.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return process.getName();
			case 1:
				return process.getDescr();
			// A start time is shown only when one is set and the state is not 1, so a stopped
			// process keeps a blank cell even if it once had a start time.
			case 2:
				// state 1: the process is stopped
				if (process.getStartTime() != null
						&& process.getState() != 1)
					return DATETIME_FORMAT.format(process.getStartTime());
				else
					return "";
			case 3:
				return process.getState();
			default:
				return "";
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private class MyServerEventListener implements ServerEventListener {

		/**
		 * Updates the label text, tooltip and colour from the event, may run an upgrade prompt,
		 * then sets which controls are enabled for the new state.
		 */
		public void onServerChanged(ServerChangedEvent event) {
			if (logger.isDebugEnabled())
				logger
						.debug(String.format("服务状态变更：%s", event.getMessage()));
			Color color = COLOR_NORMAL;
			switch (event.getLevel()) {
			case 0:
				color = COLOR_SUCCESSFUL;
				break;
			case 2:
				color = COLOR_ERROR;
				break;
			default:
				color = COLOR_NORMAL;
			}
			jLabStatus.setText(event.getMessage());
			jLabStatus.setToolTipText(event.getMessage());
			jLabStatus.setForeground(color);
			
			// On YES the upgrade dialog gets the current database config, and refreshState is
			// called once it is disposed. resume runs in finally whether the user answers YES or
			// NO, or the dialog throws.
			if(event.getState() == ServerState.STOP_NEED_UPGRADE_DB){
				try {
					int flag = JOptionPane.showConfirmDialog(getOwner(),
							String.format("%s，请确认是否需要升级？", event.getMessage()),
							"提示", JOptionPane.YES_NO_OPTION);

					if (JOptionPane.YES_OPTION == flag) {
						CossInitializeDialog dialog = CossInitializeDialog.show(getOwner(), null, 
								getDbConfig(), null, 3);
						dialog.dispose();
						
						srvMgrLogic.refreshState();
					}
				}finally{
					//恢复后台线程的执行
					srvMgrLogic.resume();
				}
			}
			
			// Same flow as the branch above, but for STOP_NEED_UPGRADE_DW_DB, and the dialog gets
			// no config object.
			if (event.getState() == ServerState.STOP_NEED_UPGRADE_DW_DB) {
				try {
					int flag = JOptionPane.showConfirmDialog(getOwner(),
							String.format("%s，请确认是否需要升级？", event.getMessage()),
							"提示", JOptionPane.YES_NO_OPTION);

					if (JOptionPane.YES_OPTION == flag) {
						DwInitializeDialog dialog = DwInitializeDialog.show(getOwner(), null, 
								null, null, 3);
						dialog.dispose();
						
						srvMgrLogic.refreshState();
					}
				}finally{
					//恢复后台线程的执行
					srvMgrLogic.resume();
				}
			}
			
			
			// Start is enabled only in STOP_BUT_READY and stop only in RUNNING. The three
			// process-control items need RUNNING, while the log item is never disabled here.
			jBtnStartService
					.setEnabled(event.getState() == ServerState.STOP_BUT_READY);
			jBtnStopService
					.setEnabled(event.getState() == ServerState.RUNNING);

			miStartProcess.setEnabled(event.getState() == ServerState.RUNNING);
			miStopProcess.setEnabled(event.getState() == ServerState.RUNNING);
			miRestartProcess
					.setEnabled(event.getState() == ServerState.RUNNING);
		}

		public void onProcessChanged(ProcessChangedEvent event) {
			// The selection is read before clearing, because fireTableDataChanged drops the
			// table's selection.
			Process selectedProcess = getSelectedProcess();
			processTableModel.processes.clear();
			// A null process list leaves the table empty instead of failing.
			if (event.getProcesses() != null) {
				for (Process proc : event.getProcesses())
					processTableModel.processes.add(proc);
			}
			processTableModel.fireTableDataChanged();
			if (selectedProcess == null)
				return;
			// Reselects by case-insensitive name match, and the first match wins; if the process
			// is gone, nothing stays selected.
			for (int i = 0; i < processTableModel.processes.size(); i++) {
				if (processTableModel.processes.get(i).getName()
						.equalsIgnoreCase(selectedProcess.getName())) {
					processTable.getSelectionModel().setSelectionInterval(i, i);
					break;
				}
			}
		}

	}

	/**
	 * The cast expects the panel to sit inside a JFrame; that frame is the parent of every dialog
	 * here and carries the wait cursor.
	 */
	private JFrame getOwner() {
		return (JFrame) WinUtil.getWindowForComponent(this);
	}
	
	/**
	 * Reads the config from the panel passed to the constructor; only the database upgrade dialog
	 * uses it.
	 */
	private DbConfig getDbConfig() {
		return dbConfigPanel.getDbConfig();
	}
	
}

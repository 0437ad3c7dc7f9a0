/*
 * A Swing tab panel for editing the host, port, instance, username and password of a database
 * connection, with every component placed at fixed coordinates. On construction it lays out the
 * components, loads the saved configuration from CossConfigHandler into the fields, remembers that
 * configuration as initDbConfig, and then wires the buttons. Test, Save and Init each run
 * doValidate first and stop at the first invalid field. Save writes the configuration and then
 * resets and refreshes ServerManageLogic. Init writes the configuration, then pauses
 * ServerManageLogic while CossInitializeHandler runs and resumes it afterwards. getDbConfig builds
 * a fresh snapshot of the fields, and beforeCloseAction compares that snapshot with initDbConfig
 * to decide whether to offer a save.
 */
package com.callaria.coss.database.config.gui;

import com.callaria.carrier.srvmgr.logic.ResourceMgr;
import com.callaria.carrier.srvmgr.logic.ServerManageLogic;
import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.CossConfigHandler;
import com.callaria.coss.database.config.handler.CossInitializeHandler;
import com.callaria.coss.database.config.util.DatabaseUtil;
import com.callaria.coss.database.config.util.ValidateResult;
import com.callaria.swing.util.WinUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * COSS数据库配置界面面板
 * 
 */
public class CossDbConfigPanel extends TabContentPanel {
	private static final long serialVersionUID = -18291253551452490L;

	private JPanel jPanDbConn = new JPanel();
	private TitledBorder titledBorder = new TitledBorder(BorderFactory
			.createLineBorder(Color.gray, 1), "基本数据库连接配置");

	private final JLabel ipAddrLabel = new JLabel("IP地址：");
	private final JTextField ipAddr = new JTextField();
	private final JLabel portLabel = new JLabel("端口：");
	private final JTextField instance = new JTextField();
	private final JSpinner port = new JSpinner();
	private final JLabel instanceLabel = new JLabel("实例名：");
	private final JLabel usernameLabel = new JLabel("用户名：");
	private final JFormattedTextField username = new JFormattedTextField();
	private final JLabel passwordLabel = new JLabel("密码：");
	private final JPasswordField password = new JPasswordField();
	private final JLabel repwdLabel = new JLabel("确认密码：");
	private final JPasswordField repassword = new JPasswordField();

	private final JButton saveBtn = new JButton("保存");
	private final JButton testBtn = new JButton("测试");
	private final JButton initBtn = new JButton("初始化");

	/**
	 * Holds the last configuration loaded or saved, and beforeCloseAction compares the fields
	 * against it with equals. It must be updated after each successful write, or closing the tab
	 * would ask to save again.
	 */
	private DbConfig initDbConfig;

	private CossConfigHandler configHandler = new CossConfigHandler();

	/**
	 * initUI must run after initComponents. Installing the spinner model there sets the value to
	 * 1521, so loading the saved port first would lose it.
	 */
	public CossDbConfigPanel() {
		super(ResourceMgr.getMainBgImgFileName());

		initComponents();

		initUI();

		addButtonHandlers();
	}

	private void initComponents() {
		// With a null layout every child keeps the bounds set below: the connection group spans y
		// 90 to 315, and the buttons sit at y 350 under it.
		setLayout(null);
		setBackground(Color.white);

		jPanDbConn.setBorder(titledBorder);
		jPanDbConn.setOpaque(false);
		jPanDbConn.setBounds(new Rectangle(6, 90, 430, 225));
		jPanDbConn.setLayout(null);

		ipAddrLabel.setBounds(14, 28, 87, 18);
		jPanDbConn.add(ipAddrLabel);

		ipAddr.setText("127.0.0.1");
		ipAddr.setBounds(100, 25, 244, 24);
		ipAddr.setColumns(10);
		ipAddr.setPreferredSize(new Dimension(100, 20));
		jPanDbConn.add(ipAddr);

		portLabel.setBounds(14, 60, 87, 18);
		jPanDbConn.add(portLabel);

		port.setBounds(100, 57, 244, 24);
		// The port starts at 1521 and steps by 1 with no minimum or maximum, so doValidate is what
		// rejects values of 0 or less.
		port.setModel(new SpinnerNumberModel(new Integer(1521), null, null,
				new Integer(1)));
		jPanDbConn.add(port);

		instanceLabel.setBounds(14, 92, 87, 18);
		jPanDbConn.add(instanceLabel);

		instance.setText("ORCL");
		instance.setBounds(100, 89, 244, 24);
		instance.setColumns(10);
		jPanDbConn.add(instance);

		usernameLabel.setBounds(14, 124, 87, 18);
		jPanDbConn.add(usernameLabel);

		username.setBounds(100, 121, 244, 24);
		jPanDbConn.add(username);

		passwordLabel.setBounds(14, 156, 87, 18);
		jPanDbConn.add(passwordLabel);

		password.setBounds(100, 153, 244, 24);
		jPanDbConn.add(password);

		repwdLabel.setBounds(14, 188, 87, 18);
		jPanDbConn.add(repwdLabel);

		repassword.setBounds(100, 185, 244, 24);
		jPanDbConn.add(repassword);

		add(jPanDbConn);

		initBtn.setBounds(160, 350, 80, 25);
		add(initBtn);

		testBtn.setBounds(250, 350, 80, 25);
		add(testBtn);

		saveBtn.setBounds(340, 350, 80, 25);
		add(saveBtn);
	}

	private void initUI() {
		// 读取并设置初始配置
		DbConfig config = configHandler.read();
		ipAddr.setText(config.getHost());
		// Replaces the model's starting value of 1521 with the saved port.
		port.setValue(new Integer(config.getPort()));
		instance.setText(config.getInstance());
		username.setText(DatabaseUtil
				.replaceIfEmpty(config.getUsername(), "carrier"));
		password.setText(config.getPassword());
		// The confirmation field gets the same password, so an unchanged configuration passes the
		// match check.
		repassword.setText(config.getPassword());

		// Captured from the same loaded object, so closing the tab straight away finds no change.
		this.initDbConfig = config;
	}

	/**
	 * 在关闭资源选项卡前，提示是否保存已修改的配置信息
	 */
	public void beforeCloseAction() {
		// No prompt appears when the current fields equal the last loaded or saved configuration
		// under DbConfig.equals.
		if (this.initDbConfig.equals(getDbConfig()))
			return;
		int flag = JOptionPane.showConfirmDialog(this, "数据库配置信息已经修改,要保存吗？",
				"提示", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (flag == JOptionPane.YES_OPTION) {
			ValidateResult result = doValidate();
			// On invalid input only the message is shown, and the edits are not saved.
			if (!result.isValid()) {
				JOptionPane.showMessageDialog(getTabPanel(), result
						.getInvalidMessage(), "提示",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Unlike the Save button, a successful write here neither resets nor refreshes
			// ServerManageLogic nor updates initDbConfig. A failed write shows nothing.
			boolean success = this.configHandler.write(getDbConfig());
			if (success) {
				JOptionPane.showMessageDialog(getTabPanel(), "数据连接信息保存成功。",
						"提示", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	private void addButtonHandlers() {
		// 测试连接处理
		testBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ValidateResult result = doValidate();
				if (!result.isValid()) {
					JOptionPane.showMessageDialog(getTabPanel(), result
							.getInvalidMessage(), "提示",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// tryConnection always returns text, and the text is shown as an information
				// dialog even when the connection failed.
				JOptionPane.showMessageDialog(getTabPanel(), tryConnection(),
						"提示", JOptionPane.INFORMATION_MESSAGE);
			}
		});

		// 保存配置处理
		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ValidateResult result = doValidate();
				if (!result.isValid()) {
					JOptionPane.showMessageDialog(getTabPanel(), result
							.getInvalidMessage(), "提示",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				boolean flag = configHandler.write(getDbConfig());
				if (flag) {
					// Server management picks up the written configuration only after reset,
					// followed by refreshState.
					ServerManageLogic.getDefault().reset();// 重置初始态
					ServerManageLogic.getDefault().refreshState();//刷新

					JOptionPane.showMessageDialog(getTabPanel(), "数据连接信息保存成功。",
							"提示", JOptionPane.INFORMATION_MESSAGE);
					// Rebuilt from the fields so that closing the tab later finds no unsaved
					// change.
					initDbConfig = getDbConfig();
				}
			}
		});

		// 初始化处理
		initBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ValidateResult result = doValidate();
				if (!result.isValid()) {
					JOptionPane.showMessageDialog(getTabPanel(), result
							.getInvalidMessage(), "提示",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The configuration is saved before initialization, so the initializer and the
				// later refresh use the same values.
				boolean flag = configHandler.write(getDbConfig());
				if (!flag) {
					JOptionPane.showMessageDialog(getTabPanel(), "数据连接信息保存失败。",
							"提示", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// 资源管理停止自动获取服务端状态
				ServerManageLogic.getDefault().pause();
				// The finally block means refreshState and resume run even if initialization
				// throws, so the pause above is undone each time.
				try {
					// 执行初始化处理
					initDbConfig = getDbConfig();// 初始化处理时更新已经保存的设置，为了在关闭标签时不会再次提示保存
					// The cast requires the panel's window to be a JFrame; any other window type
					// throws ClassCastException here.
					JFrame frame = (JFrame) WinUtil
							.getWindowForComponent(CossDbConfigPanel.this);
					new CossInitializeHandler(frame).init(getDbConfig());
				} finally {
					// 执行完成后，刷新服务端状态，继续自动获取
					ServerManageLogic.getDefault().refreshState();
					ServerManageLogic.getDefault().resume();
				}
			}
		});
	}

	/**
	 * Checks the fields in screen order and returns at the first failure with its message; only a
	 * form that passes every check is marked valid. For example, an empty IP together with
	 * mismatched passwords reports only the IP message.
	 */
	private ValidateResult doValidate() {
		ValidateResult result = new ValidateResult(false);

		String ipValue = ipAddr.getText();
		if (ipValue == null || ipValue.trim().length() == 0) {
			result.setInvalidMessage("服务地址必须填写。");
			return result;
		}

		// The cast relies on the spinner model installed in initComponents, which holds Integer
		// values.
		Integer portVal = (Integer) port.getValue();
		if (portVal == null || portVal <= 0) {
			result.setInvalidMessage("服务端口填写不正确。");
			return result;
		}

		String instenaceValue = instance.getText();
		if (instenaceValue == null || instenaceValue.trim().length() == 0) {
			result.setInvalidMessage("实例名必须填写。");
			return result;
		}

		String accountValue = username.getText();
		if (accountValue == null || accountValue.trim().length() == 0) {
			result.setInvalidMessage("用户名必须填写。");
			return result;
		}

		// Passwords are not trimmed, unlike the other fields, so a password made only of spaces
		// counts as filled in.
		char[] pwdValue = password.getPassword();
		if (pwdValue.length == 0) {
			result.setInvalidMessage("密码必须填写。");
			return result;
		}

		char[] confirmPwd = repassword.getPassword();
		if (confirmPwd.length < 1) {
			result.setInvalidMessage("确认密码必须填写。");
			return result;
		}
		// The two passwords are compared as exact strings, so case and spaces must match.
		if (!new String(pwdValue).equals(new String(confirmPwd))) {
			result.setInvalidMessage("密码和确认密码不一致。");
			return result;
		}
		result.setValid(true);
		return result;
	}

	private String tryConnection() {
		DbConfig conf = getDbConfig();
		String message = DatabaseUtil.tryConnect(conf.getUrl(), conf
				.getUsername(), conf.getPassword());
		// A null message from DatabaseUtil.tryConnect means success. A message containing
		// ORA-01017 gets the wrong-credentials text, and any other message is shown in full after
		// a prefix.
		if (message == null)
			return "数据库连接成功。";
		else if (message.contains("ORA-01017"))
			return "用户名或密码不正确，连接数据库失败。";
		else
			return "测试数据库连接失败：\n" + message;
	}

	public DbConfig getDbConfig() {
		// Host, instance and username are trimmed, while the password is kept exactly as typed.
		// Nothing is validated here, so a call made before doValidate can return blank values.
		String host = ipAddr.getText().trim();
		int portVal = ((Integer) port.getValue()).intValue();
		String instanceVal = instance.getText().trim();
		String usernameVal = username.getText().trim();
		String pwdValue = new String(password.getPassword());
		DbConfig dbConf = new DbConfig(host, portVal, instanceVal, usernameVal,
				pwdValue);
		return dbConf;
	}
}

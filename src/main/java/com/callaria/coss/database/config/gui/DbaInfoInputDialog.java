/*
 * Asks for a database administrator's user name and password in a modal dialog, taking host, port
 * and instance from a copy of the given DbConfig. OK validates the fields, opens a connection
 * through the OracleDBTool singleton and checks that the user may create tablespaces and users.
 * Only after that does it store a new DbConfig and hide the dialog. Cancel hides the dialog and
 * clears the stored config, so getConfig returns null after Cancel and the new settings after OK.
 * The title-bar close button is ignored.
 */
package com.callaria.coss.database.config.gui;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.util.OracleDBTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DbaInfoInputDialog extends JDialog {

	private static final long serialVersionUID = 3118054324303274501L;
	private final JLabel usernameLabel = new JLabel("用户名：");
	private final JTextField username = new JTextField();
	private final JPanel panel = new JPanel();
	private final JLabel passwordLabel = new JLabel("密码：");
	private final JPasswordField password = new JPasswordField();
	private final JButton cancelBtn = new JButton("取消");
	private final JButton okBtn = new JButton("确定");

	/**
	 * Holds the constructor's clone while the dialog is open, then either the accepted settings or
	 * null.
	 */
	private DbConfig config = null;

	/**
	 * Because the dialog is modal, this returns only after OK succeeds or Cancel is pressed;
	 * getConfig on the result then tells which.
	 */
	public static DbaInfoInputDialog show(JFrame owner, DbConfig config) {
		DbaInfoInputDialog dialog = new DbaInfoInputDialog(owner, config);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}

	public DbaInfoInputDialog(JFrame owner, DbConfig config) {
		super(owner, "数据库管理员身份认证", true);
		this.setSize(new Dimension(365, 212));

		initComponents();
		addButtonHandlers();
		// The handlers read host, port and instance from this copy. No button can fire before the
		// dialog is shown, so assigning it after the listeners are wired is in time.
		this.config = config.clone();
	}

	private void initComponents() {
		this.getContentPane().setLayout(null);

		this.panel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), "数据库管理员信息",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));

		this.panel.setBounds(10, 10, 329, 110);
		this.panel.setLayout(null);

		this.username.setBounds(107, 30, 175, 22);
		// The user name field starts filled in, while the password starts empty.
		this.username.setText("system");
		this.panel.add(this.username);
		this.username.setColumns(10);

		this.usernameLabel.setBounds(21, 30, 60, 22);

		this.panel.add(this.usernameLabel);

		this.passwordLabel.setBounds(21, 65, 60, 22);
		this.panel.add(this.passwordLabel);

		this.password.setBounds(107, 63, 175, 24);
		this.panel.add(this.password);

		this.getContentPane().add(panel);

		this.cancelBtn.setBounds(192, 135, 80, 23);
		this.getContentPane().add(this.cancelBtn);

		this.okBtn.setBounds(90, 135, 80, 23);
		this.getContentPane().add(this.okBtn);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			return;
		}
		super.processWindowEvent(e);
	}

	public void addButtonHandlers() {
		final DbaInfoInputDialog dialog = this;
		okBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleOK();
			}
		});

		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false); // 窗口关闭事件，不触发WindowListener事件
				// A null config is how callers of show tell Cancel apart from OK.
				dialog.config = null;
			}
		});
	}

	private void handleOK() {
		// Passing false suppresses the success message. On any failure the dialog stays open, so
		// the user can correct the fields and try again.
		if (tryConnection(false)) {
			config = new DbConfig(
			        this.config.getHost(), 
			        this.config.getPort(),
			        this.config.getInstance(), 
			        this.username.getText().trim(), 
			        new String(password.getPassword()));
			setVisible(false);
		}
	}

	private boolean tryConnection(boolean showOkMessage) {
		String message = doValidate();
		if (message != null) {
			JOptionPane.showMessageDialog(this, message, "提示", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Builds a candidate config from the stored host, port and instance with the typed
		// credentials; the password's char array is turned into a String.
		DbConfig temp = new DbConfig(
				this.config.getHost(), 
				this.config.getPort(), 
				this.config.getInstance(),
				this.username.getText().trim(), 
				new String(password.getPassword()));
		try{
			OracleDBTool.getInstance().create(temp.getUrl(), temp.getUsername(), temp.getPassword());
		}catch (Exception  e) {
			String msg = e.getMessage();
			// A driver message that contains ORA-01017 is replaced by a fixed message about wrong
			// credentials; any other message is shown after a prefix.
			if ( msg.contains("ORA-01017")){
				msg = "用户名或密码不正确，连接数据库失败。";
			}else {
				msg = "测试数据库连接失败：\n" + msg;
			}
			JOptionPane.showMessageDialog(this, msg, "提示", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//验证用户是否有创建表空间和用户的权限
		boolean hasDBAPermission = OracleDBTool.getInstance().isCanCreateTableSpaceAndUser( temp.getUsername());
		if (!hasDBAPermission) {
			JOptionPane.showMessageDialog(this, "用户[ " + temp.getUsername() + " ]不具备创建表空间和用户的权限！", "提示", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (showOkMessage) {
			JOptionPane.showMessageDialog(this, "数据库连接测试成功。", "提示", JOptionPane.INFORMATION_MESSAGE);
		}
		return true;
	}

	private String doValidate() {

		String accountValue = username.getText();
		if (accountValue == null || accountValue.trim().length() == 0) {
			return "用户名必须填写。";
		}

		// Only the password's length is checked, without trimming, so a password made only of
		// spaces passes; the user name, by contrast, is trimmed.
		char[] pwdValue = password.getPassword();
		if (pwdValue.length == 0) {
			return "密码必须填写。";
		}
		return null;
	}

	public DbConfig getConfig() {
		return config;
	}

}

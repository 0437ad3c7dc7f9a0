/*
 * Builds a tab panel where a data warehouse connection (host, port, instance, user name and a
 * password entered twice) is edited, with Initialize, Test and Save buttons. The constructor lays
 * out the fields, fills them from DwConfigHandler.readConnInfo and keeps that DbConfig in
 * initDbConfig as the last saved state. Each button first runs doValidate. Save and Initialize
 * then write the form's DbConfig through DwConfigHandler and call ServerManageLogic.
 * beforeCloseAction compares the form with initDbConfig to offer saving unsaved edits.
 */
package com.callaria.coss.database.config.gui;

import com.callaria.carrier.srvmgr.logic.ResourceMgr;
import com.callaria.carrier.srvmgr.logic.ServerManageLogic;
import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.DwConfigHandler;
import com.callaria.coss.database.config.handler.DwInitializeHandler;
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

public class DwDbConfigPanel extends TabContentPanel {
	private static final long serialVersionUID = -18291253551452490L;

private JPanel jPanDbConn = new JPanel();

  private TitledBorder titledBorder = new TitledBorder(BorderFactory
    .createLineBorder(Color.gray, 1), "数据仓库连接配置");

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
   * The last loaded or saved configuration, which beforeCloseAction compares with the form through
   * DbConfig.equals. It is set by initUI, after a successful Save, and just before initialization.
   */
  private DbConfig initDbConfig;

  /**
   * The order matters: initUI overwrites the defaults placed by initComponents, and it must set
   * initDbConfig before beforeCloseAction can run.
   */
  public DwDbConfigPanel() {
    super(ResourceMgr.getMainBgImgFileName());
    initComponents();
    initUI();
    addButtonHandlers();
  }

  private void initComponents() {
    // With a null layout every component is placed by setBounds. Field rows sit 32 pixels apart
    // (25, 57, 89, and so on), so moving one row means shifting the others by hand.
    setLayout(null);

    this.setBackground(Color.white);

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
    // This is an Integer model starting at 1521 with step 1 and no minimum or maximum, so zero or
    // negative ports can be typed in. doValidate rejects them, and the Integer casts in doValidate
    // and getDbConfig rely on this model.
    port.setModel(new SpinnerNumberModel(new Integer(1521),null,null,new Integer(1)));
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
    
    initBtn.setBounds(new Rectangle(160, 350, 80, 25));
    add(initBtn);
    
    testBtn.setBounds(new Rectangle(250, 350, 80, 25));
    add(testBtn);

    saveBtn.setBounds(new Rectangle(340, 350, 80, 25));
    add(saveBtn);
  }

  private void initUI() {
    // The stored values replace the defaults set in initComponents. A stored user name is passed
    // through replaceIfEmpty with the fallback carrier_dw.
    DbConfig config = DwConfigHandler.readConnInfo();
    ipAddr.setText(config.getHost());
    port.setValue(new Integer(config.getPort()));
    instance.setText(config.getInstance());
    username.setText(DatabaseUtil.replaceIfEmpty(config.getUsername(), "carrier_dw"));
    password.setText(config.getPassword());
    repassword.setText(config.getPassword());
    initDbConfig = config;
  }

  public void beforeCloseAction() {
    // A prompt appears only when the form differs from initDbConfig. If the user chooses No, or
    // validation fails, the method returns without writing anything.
    if (!initDbConfig.equals(getDbConfig())) {
      int flag = JOptionPane.showConfirmDialog(getTabPanel(),
        "数据库仓库连接信息已经修改,要保存吗？", "提示", JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE);
      if (flag == JOptionPane.YES_OPTION) {
        ValidateResult result = doValidate();
        if (!result.isValid()) {
          JOptionPane.showMessageDialog(getTabPanel(), result
            .getInvalidMessage(), "提示", JOptionPane.ERROR_MESSAGE);
          return;
        }
        // Unlike Save, a successful write here neither resets ServerManageLogic nor updates
        // initDbConfig, and a failed write shows no message.
        boolean success = DwConfigHandler.writeConnInfo(getDbConfig());
        if (success) {
          JOptionPane.showMessageDialog(getTabPanel(), "数据连接信息保存成功。", "提示",
            JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
  }

  private void addButtonHandlers() {
    // Test only validates and reports the result of tryConnection; nothing is written.
    this.testBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ValidateResult result = doValidate();
        if (!result.isValid()) {
          JOptionPane.showMessageDialog(getTabPanel(), result
            .getInvalidMessage(), "提示", JOptionPane.ERROR_MESSAGE);
          return;
        }
        JOptionPane.showMessageDialog(getTabPanel(), tryConnection(), "提示",
          JOptionPane.INFORMATION_MESSAGE);
      }
    });
    this.saveBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ValidateResult result = doValidate();
        if (!result.isValid()) {
          JOptionPane.showMessageDialog(getTabPanel(), result
            .getInvalidMessage(), "提示", JOptionPane.ERROR_MESSAGE);
          return;
        }
        // Only after a successful write are reset and then refreshState called on the server
        // logic. initDbConfig is updated last, so a later close sees no unsaved change. A failed
        // write shows nothing.
        boolean flag = DwConfigHandler.writeConnInfo(getDbConfig());
        if (flag) {
          ServerManageLogic.getDefault().reset();
          ServerManageLogic.getDefault().refreshState();
          JOptionPane.showMessageDialog(getTabPanel(), "数据连接信息保存成功。", "提示",
            JOptionPane.INFORMATION_MESSAGE);
          initDbConfig = getDbConfig();
        }
      }
    });
    this.initBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	// The form is validated as in Save and then written to disk before initializing.
    	ValidateResult result = doValidate();
    	if (!result.isValid()) {
    	  JOptionPane.showMessageDialog(getTabPanel(), result
    	    .getInvalidMessage(), "提示", JOptionPane.ERROR_MESSAGE);
    	  return;
    	}
    	// If the write fails, initialization is skipped and a failure message is shown instead.
    	boolean flag = DwConfigHandler.writeConnInfo(getDbConfig());
        if (flag) {
        	// Services are paused while the data warehouse is being initialized
        	ServerManageLogic.getDefault().pause();
        	// The finally block makes refreshState and resume run even if initialization throws,
        	// so the pause taken above is always undone once reached.
        	try {
		        // This is updated before init runs, so a failed initialization still counts as
		        // saved, matching the file that was just written.
		        initDbConfig = getDbConfig();
		        // The panel's window must be a JFrame, otherwise this cast throws before
		        // initialization starts.
		        new DwInitializeHandler((JFrame)WinUtil.getWindowForComponent(DwDbConfigPanel.this))
		        	.init(getDbConfig());
        	} finally {
        		ServerManageLogic.getDefault().refreshState();
        		ServerManageLogic.getDefault().resume();
        	}
        } else
        	JOptionPane.showMessageDialog(getTabPanel(), "数据连接信息保存失败。", "提示",
            JOptionPane.INFORMATION_MESSAGE);
      }
    });
  }

  /**
   * Checks run in field order and return the first failure. The result starts invalid, so each
   * early return carries only its own message. Text fields that are empty or hold only spaces are
   * rejected, but the passwords are not trimmed.
   */
  private ValidateResult doValidate() {
    ValidateResult result = new ValidateResult(false);
    String ipValue = this.ipAddr.getText();
    if (ipValue == null || ipValue.trim().length() == 0) {
      result.setInvalidMessage("服务地址必须填写。");
      return result;
    }
    Integer portVal = (Integer) port.getValue();
    if (portVal == null || portVal.intValue() <= 0) {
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
    // Characters are compared exactly, so a password "abc " with a confirmation "abc" fails here.
    if (!new String(pwdValue).equals(new String(confirmPwd))) {
      result.setInvalidMessage("密码和确认密码不一致。");
      return result;
    }
    result.setValid(true);
    return result;
  }

  /**
   * The connection is tried with the current form values, not the saved ones. A null message from
   * tryConnect is read as success. A message containing ORA-01017 is reported as a bad user name
   * or password, and any other message is appended after a line break.
   */
  private String tryConnection() {
    DbConfig conf = getDbConfig();
    String message = DatabaseUtil.tryConnect(conf.getUrl(), conf.getUsername(),
      conf.getPassword());
    if (message == null)
      return "数据库连接成功。";
    else if (message.contains("ORA-01017"))
      return "用户名或密码不正确，连接数据库失败。";
    return "测试数据库连接失败：\n" + message;
  }

  private DbConfig getDbConfig() {
    String host = ipAddr.getText().trim();
    int portVal = ((Integer) port.getValue()).intValue();
    String instanceVal = instance.getText().trim();
    String usernameVal = username.getText().trim();
    String pwdValue = new String(password.getPassword());
    DbConfig dbConf = new DbConfig(host, portVal, instanceVal, usernameVal, pwdValue);
    return dbConf;
  }

}

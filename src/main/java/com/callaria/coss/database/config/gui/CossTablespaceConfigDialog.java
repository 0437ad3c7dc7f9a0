/*
 * Shows a modal dialog where the user either picks an existing tablespace and temporary tablespace
 * from lists read from the database, or types names and an optional data file path for new ones.
 * The constructor lays out the components, connects with the given administrator settings through
 * the OracleDBTool singleton to fill both combo boxes, then wires the listeners. A pair of radio
 * buttons switches a CardLayout between the two panels. OK validates only the create panel,
 * records a TablespaceConfig and hides the dialog. The close box is ignored, so only OK or Cancel
 * dismiss it, and getTbConfig stays null after Cancel.
 */
package com.callaria.coss.database.config.gui;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.bean.TablespaceConfig;
import com.callaria.coss.database.config.util.OracleDBTool;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

public class CossTablespaceConfigDialog extends JDialog {

	private static final long serialVersionUID = 2432142388896899062L;
	private final JRadioButton userNewTb = new JRadioButton("创建新表空间");
	private final JRadioButton userExistingTb = new JRadioButton("使用已有的表空间");
	private final JPanel mainContentPanel = new JPanel();
	private final JPanel chooseTbPanel = new JPanel();
	private final JPanel createTbPanel = new JPanel();
	private final JLabel label1 = new JLabel("表空间：");
	private final JLabel label2 = new JLabel("临时表空间：");
	private final JButton cancelBtn = new JButton("取消");
	private final JButton okBtn = new JButton("确定");
	/**
	 * Raw combo boxes that hold only the String names added in initUI; okHandle casts the
	 * selection back to String.
	 */
	private final JComboBox tbCombo = new JComboBox();
	private final JComboBox tempTbCombo = new JComboBox();
	private final JLabel label3 = new JLabel("临时表空间名：");
	private final JLabel label4 = new JLabel("表空间名：");
	private final JLabel label5 = new JLabel("数据文件路径：");
	private final JFormattedTextField tbName = new JFormattedTextField();
	private final JFormattedTextField tempTbName = new JFormattedTextField();
	private final JFormattedTextField dataFilePath = new JFormattedTextField();
	private DbConfig dbaConfig;
	/**
	 * Set only by okHandle, so it is null until OK is accepted and stays null when the user
	 * cancels.
	 */
	private TablespaceConfig tbConfig;
	private final JLabel label6 = new JLabel("如果不填，则使用数据库默认的表空间文件路径");
	
	/**
	 * The dialog is modal, so setVisible(true) blocks until OK or Cancel hides it; the returned
	 * dialog already holds the result from getTbConfig.
	 */
	public static CossTablespaceConfigDialog show(JFrame owner, DbConfig config) {
		CossTablespaceConfigDialog dialog = new CossTablespaceConfigDialog(owner, config);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}
	
	/**
	 * initUI runs the database queries inside the constructor, so the dialog appears only after
	 * they finish or fail.
	 */
	public CossTablespaceConfigDialog(JFrame owner, DbConfig config) {
		super(owner, "基本表空间配置", true);
		setSize(459, 289);
		this.dbaConfig = config;
		initComponents();
		initUI();
		addButtonListeners();
	}

	private void initComponents() {
		// With a null layout, every component is placed by setBounds in content-pane pixels.
		getContentPane().setLayout(null);
		
		userExistingTb.setBounds(10, 20, 132, 22);
		getContentPane().add(userExistingTb);
		// Existing mode is the initial choice, which matches CardLayout showing chooseTbPanel
		// first because it is the first card added.
		userExistingTb.setSelected(true);
		
		userNewTb.setBounds(148, 20, 121, 22);
		getContentPane().add(userNewTb);
		
		// The ButtonGroup makes the two radio buttons mutually exclusive, so okHandle sees exactly
		// one of them selected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(userExistingTb);
		bg.add(userNewTb);
		
		mainContentPanel.setBounds(10, 48, 424, 146);
		getContentPane().add(mainContentPanel);
		mainContentPanel.setLayout(new CardLayout(0, 0));
		
		chooseTbPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		// These card names must match the strings passed to cardLayout.show in addButtonListeners.
		mainContentPanel.add(chooseTbPanel, "chooseTbPanel");
		chooseTbPanel.setLayout(null);
		label1.setBounds(10, 32, 80, 22);
		chooseTbPanel.add(label1);
		
		tbCombo.setBounds(106, 32, 177, 23);
		chooseTbPanel.add(tbCombo);
		label2.setBounds(10, 75, 80, 22);
		chooseTbPanel.add(label2);
		tempTbCombo.setBounds(106, 74, 177, 23);
		chooseTbPanel.add(tempTbCombo);

		createTbPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		mainContentPanel.add(createTbPanel, "createTbPanel");
		createTbPanel.setLayout(null);
		
		label4.setBounds(10, 9, 97, 22);
		createTbPanel.add(label4);
		tbName.setBounds(114, 9, 179, 22);
		createTbPanel.add(tbName);
		label3.setBounds(10, 50, 97, 22);
		createTbPanel.add(label3);
		tempTbName.setBounds(114, 49, 179, 23);
		createTbPanel.add(tempTbName);
		label5.setBounds(10, 87, 97, 22);
		createTbPanel.add(label5);
		dataFilePath.setBounds(113, 86, 295, 23);
		createTbPanel.add(dataFilePath);

		label6.setBounds(114, 114, 297, 22);
		createTbPanel.add(label6);
		cancelBtn.setBounds(354, 214, 80, 23);
		getContentPane().add(cancelBtn);
		okBtn.setBounds(260, 214, 80, 23);
		
		getContentPane().add(okBtn);
	}
	
	private void initUI() {
		List<String> tbList;
		List<String> ttbList; 
		try {
			// If the connection fails, an error showing the DbConfig text appears and the method
			// returns. Both combos stay empty and the name fields stay blank, yet the dialog still
			// opens.
			OracleDBTool.getInstance().create(dbaConfig.getUrl(), dbaConfig.getUsername(), dbaConfig.getPassword());
		} catch (Exception e) {
			String msg = "创建数据库连接失败。\n" + dbaConfig.toString();
			JOptionPane.showMessageDialog(this, msg , "提示", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The finally block closes the shared connection whether both queries succeed or either
		// throws; on failure it runs after the catch block's message is dismissed.
		try {
			tbList = OracleDBTool.getInstance().queryTablespaces(1);
			ttbList = OracleDBTool.getInstance().queryTablespaces(0);
		} catch (Exception e) {
			String msg = "获取表空间列表时出错：\n" + dbaConfig.toString();
			JOptionPane.showMessageDialog(this, msg, "提示", JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			OracleDBTool.getInstance().close();
		}
		for (String tb : tbList) {
			tbCombo.addItem(tb);
		}
		// For a non-editable JComboBox, selecting a value that is not in the list leaves the
		// current selection unchanged, which is the first item if there is one.
		tbCombo.setSelectedItem("CARRIER");
		
		for (String tb : ttbList) {
			tempTbCombo.addItem(tb);
		}
		tempTbCombo.setSelectedItem("CARRIER_TMP");
		
		// The create panel starts with the same default names as the preferred existing
		// selections.
		tbName.setText("CARRIER");
		tempTbName.setText("CARRIER_TMP");
	}
	
	private void addButtonListeners() {
		// The anonymous listeners capture this local, because inside them this refers to the
		// listener.
		final CossTablespaceConfigDialog dialog = this;
		userExistingTb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CardLayout cardLayout = (CardLayout) mainContentPanel.getLayout();
				cardLayout.show(mainContentPanel, "chooseTbPanel");
			}
		});
		userNewTb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CardLayout cardLayout = (CardLayout) mainContentPanel.getLayout();
				cardLayout.show(mainContentPanel, "createTbPanel");
			}
		});
		
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		});
		
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Validation runs only in create mode. Existing mode accepts whatever the combos
				// hold, which is null when a list is empty.
				String msg = userNewTb.isSelected() ? doValidate() : null;
				if (msg != null) {
					JOptionPane.showMessageDialog(dialog, msg, "提示", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// okHandle must run before hiding, because hiding releases the modal show call and
				// the caller then reads tbConfig.
				okHandle();
				dialog.setVisible(false);
			}
		});
		
	}
	
	private void okHandle() {
		// Existing mode passes null for the data file path. Create mode trims all three fields, so
		// a blank path becomes an empty string, not null.
		if (userExistingTb.isSelected()) {
			String tbName = (String) tbCombo.getSelectedItem();
			String ttbName = (String) tempTbCombo.getSelectedItem();
			tbConfig = new TablespaceConfig(tbName, ttbName, null);
		} else if (userNewTb.isSelected()) {
			tbConfig = new TablespaceConfig(
					tbName.getText().trim(),
					tempTbName.getText().trim(),
					dataFilePath.getText().trim());
		}
	}
	
	/**
	 * Returns the first error message, or null once both names are non-blank after trimming; the
	 * data file path is never checked.
	 */
	private String doValidate() {
		String tbNameTxt = tbName.getText();
		if (tbNameTxt == null || tbNameTxt.trim().length() == 0) {
			return "表空间名称必须填写";
		}
		String tempTbNameTxt = tempTbName.getText();
		if (tempTbNameTxt != null && tempTbNameTxt.trim().length() != 0) {
			return null;
		} else {
			return "临时表空间名称必须填写";
		}
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Dropping WINDOW_CLOSING makes the title-bar close button do nothing, while every other
		// window event still reaches the superclass.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			return;
		}
		super.processWindowEvent(e);
	}
	
	public TablespaceConfig getTbConfig(){
		return tbConfig;
	}

}

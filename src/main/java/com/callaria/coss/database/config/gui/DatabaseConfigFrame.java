/*
 * Builds the main window: a non-resizable frame whose tabbed pane, with tabs at the bottom, holds
 * one configuration panel for the base database and one for the data warehouse. main creates the
 * frame on the event dispatch thread, tries the Windows look and feel, sizes and centres the frame
 * on screen and shows it. Any exception while doing so is reported in an error dialog. Closing the
 * frame exits the JVM.
 */
package com.callaria.coss.database.config.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DatabaseConfigFrame extends JFrame {

	private static final long serialVersionUID = -2062466725992165666L;

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					DatabaseConfigFrame frame = new DatabaseConfigFrame();
					// The look and feel is switched after the frame exists, so
					// updateComponentTreeUI must restyle the components already built; any failure
					// is ignored and the default look stays.
					try {
						//设置本属性将改变窗口边框样式定义
						UIManager
						        .setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
						SwingUtilities.updateComponentTreeUI(frame); //更新UI组件层
					} catch (Exception ex) {
					}
					//显示窗口在屏幕的中间
					Toolkit kit = Toolkit.getDefaultToolkit(); // 定义工具包 
					Dimension screenSize = kit.getScreenSize(); // 获取屏幕的尺寸 
					int width = (int) screenSize.getWidth(); // 获取屏幕的宽 
					int height = (int) screenSize.getHeight(); // 获取屏幕的高
					// This size replaces the 660x360 from initComponents and must be set before
					// reading w and h: the console's height, whose panels these are, with their
					// buttons at y=350. For example, on a 1920x1080 screen the frame is placed at
					// (630, 306).
					frame.setSize(660, 468);
					int w = frame.getWidth();
					int h = frame.getHeight();
					frame.setLocation((width - w) / 2, (height - h) / 2);
					frame.setVisible(true);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null,
					        "创建配置界面失败：" + e.getMessage(), "提示", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	private JPanel contentPane;
	private final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
	/**
	 * Both panels are built as field initializers, before the constructor calls initComponents to
	 * add them as tabs.
	 */
	private final TabContentPanel configCarrierDbPanel = new CossDbConfigPanel();
	private final TabContentPanel configDwDbPanel = new DwDbConfigPanel();
	
	private static final String ICON_PATH = "/resources/buttonIcons/arrow_switch.jpg";

	public DatabaseConfigFrame() {
		setResizable(false);
		initComponents();
	}

	private void initComponents() {
		setTitle("数据库配置工具");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 660, 360);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		contentPane.add(tabbedPane, BorderLayout.CENTER);
		
		configCarrierDbPanel.setBorder(null);
		// Each panel is handed the tabbed pane that contains it.
		configCarrierDbPanel.setTabPanel(tabbedPane);
		tabbedPane.addTab("基本数据库配置", null, configCarrierDbPanel, null);
		
		configDwDbPanel.setTabPanel(tabbedPane);
		tabbedPane.addTab("数据仓库配置", null, configDwDbPanel, null);
		tabbedPane.setEnabledAt(1, true);
		
		// The icon is read from a file path formed from the work.dir system property plus
		// ICON_PATH, not from the classpath.
		String imagePth = System.getProperty("work.dir")
			+ ICON_PATH;
		Image image = Toolkit.getDefaultToolkit().getImage(
			imagePth);
		this.setIconImage(image);
	}
	
}

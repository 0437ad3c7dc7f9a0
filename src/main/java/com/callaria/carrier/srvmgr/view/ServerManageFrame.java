/*
 * Main window of the server management console. main builds it on the Swing event thread, and
 * showMgr starts the default ServerManageLogic before making the frame visible. The constructor
 * creates the ServerManagePanel before jbInit, because jbInit installs it as the content pane.
 * Construction errors are logged rather than thrown, so a partly built frame can still be shown.
 * On close, the window listener lets the panel run beforeCloseAction, and then EXIT_ON_CLOSE ends
 * the JVM.
 */
package com.callaria.carrier.srvmgr.view;

import com.callaria.carrier.srvmgr.logic.ResourceMgr;
import com.callaria.carrier.srvmgr.logic.ServerManageLogic;
import com.callaria.swing.util.WinUtil;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务器端管理界面的主窗口类
 * 
 */
public class ServerManageFrame extends JFrame {

	private static final long serialVersionUID = 5685185511757826431L;
	private static final Log logger = LogFactory.getLog(ServerManageFrame.class);

    /** 管理器的主界面Panel */
    private ServerManagePanel serverManagePanel = null;

    /** 启动服务端管理控制台，在安装目录下运行（work.dir） */
    public static void main(String[] args) {
        // Builds the frame on the event dispatch thread, since Swing components are not meant to
        // be created from the main thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ServerManageFrame().showMgr();
            }
        });
    }

    public ServerManageFrame() {
    	this(ResourceMgr.getAppTitle());
    }
    
	public ServerManageFrame(String title) {
		super(title);
		try {
			// If this throws, jbInit and centring are skipped and the frame is left untitled in
			// content.
			serverManagePanel = new ServerManagePanel();
			jbInit();
			// Centring comes after jbInit so that the fixed size set there is already known.
			WinUtil.toCenter(this);
		} catch (Exception ex) {
			logger.error("初始化服务端管理主框架时错误.", ex);
		}
	}

    /**
     * 初始化主窗口的控件，例如窗口、面板
     * 
     * @throws Exception
     */
    void jbInit() throws Exception {
		setIconImage(ResourceMgr.getServerIconImage());
        setResizable(false);
        // The size is fixed and resizing is disabled because the panel's left menu places its
        // labels at absolute positions.
        setSize(597, 468);
        setContentPane(serverManagePanel);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        addWindowListener(new MyWindowListener());
    }

    /**
     * 返回服务器端管理界面的主Panel
     * 
     * @return
     */
    public ServerManagePanel getServerManagePanel() {
        return serverManagePanel;
    }

    /**
     * 退出当前的管理
     * 
     * @return true:确定退出;false:取消退出
     */
    public boolean shutdown() {
        // Cancel or dismissing the dialog gives a value other than OK_OPTION, so the method
        // returns false. On OK, System.exit ends the JVM and the return of true is never reached.
        int option = JOptionPane.showConfirmDialog(this, "您真的确认退出服务端管理控制台吗?", "提问", JOptionPane.OK_CANCEL_OPTION);
        if (option != JOptionPane.OK_OPTION)
            return false;
        System.exit(0);
        return true;
    }

    public void showMgr() {
    	// The logic is started before the window appears.
    	ServerManageLogic.getDefault().startup();
        setVisible(true);
    }

    /**
     * 窗口的默认关闭监听器
     * 
     */
    private class MyWindowListener implements WindowListener {

        public void windowOpened(WindowEvent e) {
        }

        public void windowClosing(WindowEvent e) {
            // Frame listeners run before the default close operation, so the panel's close
            // handling runs before the JVM exits.
            serverManagePanel.beforeCloseAction();
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowActivated(WindowEvent e) {
        }

        public void windowDeactivated(WindowEvent e) {
        }
    }

}

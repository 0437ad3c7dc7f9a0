/*
 * Builds the console's main panel: a left menu of four labels over a background image, and a
 * CardLayout area holding the service status, base database, warehouse database and about panels.
 * Each card is registered under the string form of its CARD_ index. The same index picks the label
 * in cardLabs, so one swithPanel call both highlights the clicked label and shows its card.
 * beforeCloseAction forwards to the two database configuration panels.
 */
package com.callaria.carrier.srvmgr.view;

import com.callaria.carrier.srvmgr.logic.ResourceMgr;
import com.callaria.coss.database.config.gui.CossDbConfigPanel;
import com.callaria.coss.database.config.gui.DwDbConfigPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务器端管理界面的主Panel
 * 
 */
public class ServerManagePanel extends JPanel {

	private static final long serialVersionUID = 2783681512309443931L;
	private static final Log logger = LogFactory.getLog(ServerManagePanel.class);

    /** 主界面Panel的布局方式 */
    private BorderLayout borderLayout = new BorderLayout();

    /** 主界面左侧的panel */
    private JPicPanel jPanLeft = new JPicPanel();

    /** 服务器端组件管理专用的Panel */
    private JPanel jPanMain = new JPanel();

    /** 服务状态 */
    private JLabel jLabServer = new JLabel();

    /** 基础数据库连接 */
    private JLabel jLabDbConn = new JLabel();

    /** 仓库数据库连接 */
    private JLabel jLabDbMgr = new JLabel();

    /** License管理 */
    private JLabel jLic = new JLabel();

    /**
     * Each CARD_ value is both an index into cardLabs and, through String.valueOf, a CardLayout
     * name. For example, CARD_DWDBCONN is 2, which selects jLabDbMgr and the card "2", dwConnPan,
     * so the values must follow the array order.
     */
    private static final int CARD_SERVER = 0;

    private static final int CARD_BASEDBCONN = 1;

    private static final int CARD_DWDBCONN = 2;

    private static final int CARD_ABOUT = 3;

    /**
     * Field initialisers run in textual order, so the four labels already exist here and the array
     * holds no nulls.
     */
    private JLabel[] cardLabs = { jLabServer, jLabDbConn, jLabDbMgr, jLic };

    /** jPanMain使用的布局对象 */
    private CardLayout cardLayout = new CardLayout();

    /** 基础数据库连接界面 */
    private CossDbConfigPanel baseConnPan = new CossDbConfigPanel();

    /** 仓库数据库连接界面 */
    private DwDbConfigPanel dwConnPan = new DwDbConfigPanel();

    /** 关于界面 */
    private JLicPanel jLicPl = new JLicPanel();
    /**
     * 服务状态面板
     */
    private ServerStatusPanel statusPan = new ServerStatusPanel(baseConnPan);

    public ServerManagePanel() {
        try {
            // Errors are only logged, so a failure leaves the panel partly built but still usable
            // by the frame.
            jbInit();
        } catch (Exception ex) {
            logger.error("初始化服务端管理主界面时错误.", ex);
        }
    }

    /**
     * 初始化整个界面的控件
     * 
     * @throws Exception
     */
    void jbInit() throws Exception {
        this.setLayout(borderLayout);
        this.setBackground(Color.WHITE);
        // A null layout means every label is placed only by its setBounds call below.
        jPanLeft.setLayout(null);
        // BorderLayout.WEST gives the menu its preferred width: that of its labels, placed below
        jPanLeft.setPreferredSize(new Dimension(153, 0));
        // The menu labels, apart from the selected one, are non-opaque so this image shows through
        // them.
        jPanLeft.setImage((ResourceMgr.getLeftBgImgFileName()));
        jPanMain.setBackground(Color.WHITE);
        jPanMain.setLayout(cardLayout);
        jLabServer.setBackground(Color.white);
        // The first label starts opaque on white, marking it selected to match the status card,
        // which CardLayout shows first.
        jLabServer.setOpaque(true);
        jLabServer.setToolTipText(ResourceMgr.getServiceStatusTooltip());
        jLabServer.setText(ResourceMgr.getServiceStatusLable());
        // The labels are stacked 30 pixels apart, at y values of 113, 143, 173 and 203.
        jLabServer.setBounds(new Rectangle(14, 113, 139, 30));
        jLabServer.addMouseListener(new MouseAdapter() {
        	@Override
            public void mouseClicked(MouseEvent e) {
                swithPanel(CARD_SERVER);
            }
        });
        jLabServer.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        jLabServer.setIcon((ResourceMgr.getServiceStatusIcon()));
        
        jLabDbConn.setBounds(new Rectangle(14, 143, 139, 30));
        jLabDbConn.setIcon(ResourceMgr.getDBConnIcon());
        jLabDbConn.addMouseListener(new MouseAdapter() {
        	@Override
            public void mouseClicked(MouseEvent e) {
                swithPanel(CARD_BASEDBCONN);
            }
        });
        jLabDbMgr.setBounds(new Rectangle(14, 173, 139, 30));
        jLabDbMgr.setIcon(ResourceMgr.getDwDBConnIcon());
        jLabDbMgr.addMouseListener(new MouseAdapter() {
        	@Override
            public void mouseClicked(MouseEvent e) {
                swithPanel(CARD_DWDBCONN);
            }
        });
        jLic.setBounds(new Rectangle(14, 203, 139, 30));
        jLic.setIcon(ResourceMgr.getAboutIcon());
        jLic.addMouseListener(new MouseAdapter() {
        	@Override
            public void mouseClicked(MouseEvent e) {
                swithPanel(CARD_ABOUT);
            }
        });
        jLabDbConn.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        jLabDbConn.setText(ResourceMgr.getDBConnLable());
        // The label is transparent with white text, which is the unselected style that swithPanel
        // also applies.
        jLabDbConn.setOpaque(false);
        jLabDbConn.setToolTipText(ResourceMgr.getDBConnTooltip());
        jLabDbConn.setBackground(Color.white);
        jLabDbConn.setForeground(Color.white);
        jLabDbMgr.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        jLabDbMgr.setBackground(Color.white);
        jLabDbMgr.setForeground(Color.white);
        jLabDbMgr.setOpaque(false);
        jLabDbMgr.setToolTipText(ResourceMgr.getDwDBConnTooltip());
        jLabDbMgr.setText(ResourceMgr.getDwDBConnLable());

        jLic.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        jLic.setBackground(Color.white);
        jLic.setForeground(Color.white);
        jLic.setOpaque(false);
        jLic.setToolTipText(ResourceMgr.getAboutTooltip());
        jLic.setText(ResourceMgr.getAboutLable());

        jPanLeft.add(jLabServer, null);
        jPanLeft.add(jLabDbConn, null);
        jPanLeft.add(jLabDbMgr, null);
        jPanLeft.add(jLic, null);

        this.add(jPanLeft, BorderLayout.WEST);
        this.add(jPanMain, BorderLayout.CENTER);
        // The first card added is the one CardLayout shows initially.
        jPanMain.add(statusPan, String.valueOf(CARD_SERVER));
        jPanMain.add(baseConnPan, String.valueOf(CARD_BASEDBCONN));
        jPanMain.add(dwConnPan, String.valueOf(CARD_DWDBCONN));
        jPanMain.add(jLicPl, String.valueOf(CARD_ABOUT));
    }

    /**
     * 切换管理界面内容
     * 
     * @param card
     */
    private void swithPanel(int card) {
        // Every label is first reset to the unselected style, then only the chosen one is
        // highlighted. card must be one of the CARD_ constants, because any other index fails on
        // cardLabs after the reset.
        for (int i = 0; i < cardLabs.length; i++) {
            cardLabs[i].setOpaque(false);
            cardLabs[i].setForeground(Color.white);
        }
        cardLabs[card].setOpaque(true);
        cardLabs[card].setForeground(Color.BLACK);
        // The card name must be the same string form used when the cards were added in jbInit.
        cardLayout.show(jPanMain, String.valueOf(card));
        updateUI();
    }

    /**
     * Called from the frame's windowClosing handler, and lets the base database panel act before
     * the warehouse database panel.
     */
    public void beforeCloseAction() {
        baseConnPan.beforeCloseAction();
		dwConnPan.beforeCloseAction();
    }

}

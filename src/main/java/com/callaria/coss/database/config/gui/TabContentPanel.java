/*
 * Panel from JPicPanel that holds a reference to a JTabbedPane. Only the getter and setter shown
 * here use that reference.
 */
package com.callaria.coss.database.config.gui;

import com.callaria.carrier.srvmgr.view.JPicPanel;

import javax.swing.JTabbedPane;

/**
 * 功能：选项卡容器组件
 * 描述：选项卡在组件中的容器组件
 */
public class TabContentPanel extends JPicPanel {

    private static final long serialVersionUID = -7194834026686082967L;

    /**
     * Stays null until setTabPanel is called; this class never adds the pane to the panel.
     */
    private JTabbedPane tabPanel = null;

    public TabContentPanel() {
        super();
    }

    public TabContentPanel(String strImage) {
        super(strImage);
    }

    public JTabbedPane getTabPanel() {
        return tabPanel;
    }

    public void setTabPanel(JTabbedPane tabPanel) {
        this.tabPanel = tabPanel;
    }
}

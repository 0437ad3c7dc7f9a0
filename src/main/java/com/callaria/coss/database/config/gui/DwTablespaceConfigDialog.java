/*
 * Modal Swing dialog that collects a tablespace size and a temporary tablespace size, both in G,
 * plus an optional data file path, and turns them into a TablespaceConfig when OK is pressed. The
 * static show method builds the dialog, centers it on the owner and blocks in setVisible until a
 * button hides it. The caller then reads getTablespaceConfig and disposes the dialog. OK runs
 * doValidate, shows any message it returns and keeps the dialog open; otherwise it stores the new
 * config and hides. Cancel hides without storing anything, and the title-bar close is ignored, so
 * only the two buttons end the dialog.
 */
package com.callaria.coss.database.config.gui;

import com.callaria.coss.database.config.bean.TablespaceConfig;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * 功能：数据仓库配置输入对话框
 */
public class DwTablespaceConfigDialog extends JDialog {
    private static final long serialVersionUID = 6797451556953394668L;
    
    private final JPanel tbInfoPanel = new JPanel();
    private final JLabel tbSizeLabel = new JLabel("表空间大小：");
    private final JLabel dataFileLabel = new JLabel("数据文件路径：");
    private final JTextField dataFilePath = new JTextField();
    private final JSpinner tbSize = new JSpinner();
    private final JRadioButton dataFileUnitG = new JRadioButton("G");
    private final JLabel tempTbSizeLabel = new JLabel("临时表空间大小：");
    private final JSpinner tempTbSize = new JSpinner();
    private final JRadioButton tempDataFileUnitG = new JRadioButton("G");
    /**
     * Left null until an OK that passes validation, and getTablespaceConfig returns whatever was
     * last stored here.
     */
    private TablespaceConfig tablespaceConfig;
    private final JLabel label = new JLabel("如果不填，则使用数据库默认的表空间文件路径");
    private final JPanel toolbarPanel = new JPanel();
    private final JButton okBtn = new JButton("确定");
    private final JButton cancelBtn = new JButton("取消");
    /**
     * Cleared by Cancel and returned by getTbConfig; the OK path writes tablespaceConfig instead.
     */
    private TablespaceConfig tbConfig;
    
    /**
     * Returns only after the dialog is hidden, because the dialog is modal; the returned instance
     * still holds the entered values until it is disposed.
     */
    public static DwTablespaceConfigDialog show(JFrame owner) {
        DwTablespaceConfigDialog dialog = new DwTablespaceConfigDialog(owner);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        return dialog;
    }
    
    public DwTablespaceConfigDialog(JFrame owner) {
        // The true flag makes the dialog modal, which is what lets show block until OK or Cancel.
        super(owner, "数据仓库表空间配置", true);
        setSize(570, 275);
        initComponents();
        addButtonHandlers();
        
    }
     
    protected void initComponents() {
        // Null layouts here and on the panel mean every component is placed by its setBounds call,
        // so resizing the 570 by 275 window does not reflow anything.
        getContentPane().setLayout(null);
        tbInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), "表空间信息", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        tbInfoPanel.setBounds(10, 10, 553, 163);
        getContentPane().add(tbInfoPanel);
        tbInfoPanel.setLayout(null);
        tbSizeLabel.setBounds(10, 27, 99, 22);
        tbInfoPanel.add(tbSizeLabel);
        // Starts at 2 with a floor of 0, no upper bound and a step of 1; the Integer bounds keep
        // getValue an Integer for the cast in handleOK.
        tbSize.setModel(new SpinnerNumberModel(new Integer(2), new Integer(0), null, new Integer(1)));
        tbSize.setBounds(123, 27, 142, 22);
        tbInfoPanel.add(tbSize);
        
        // The unit buttons start selected and are not in a group; handleOK reads only their label
        // text, G, as the unit.
        dataFileUnitG.setSelected(true);
        dataFileUnitG.setBounds(271, 26, 37, 23);
        tbInfoPanel.add(dataFileUnitG);
        tempTbSizeLabel.setBounds(10, 66, 107, 22);
        tbInfoPanel.add(tempTbSizeLabel);
        // The temporary size is limited to 0 through 4 and starts at 1.
        tempTbSize.setModel(new SpinnerNumberModel(1, 0, 4, 1));
        tempTbSize.setBounds(123, 66, 142, 22);
        tbInfoPanel.add(tempTbSize);
        tempDataFileUnitG.setSelected(true);
        tempDataFileUnitG.setBounds(271, 65, 37, 23);
        tbInfoPanel.add(tempDataFileUnitG);
        dataFileLabel.setBounds(10, 105, 98, 22);
        tbInfoPanel.add(dataFileLabel);
        dataFilePath.setBounds(123, 105, 392, 22);
        tbInfoPanel.add(dataFilePath);
        label.setBounds(123, 133, 392, 20);
        tbInfoPanel.add(label);
        
        // A new JPanel defaults to FlowLayout, so the cast holds; right alignment puts OK and
        // Cancel at the right edge.
        FlowLayout flowLayout = (FlowLayout)toolbarPanel.getLayout();
        flowLayout.setHgap(10);
        flowLayout.setVgap(10);
        flowLayout.setAlignment(FlowLayout.RIGHT);
        toolbarPanel.setBounds(10, 183, 530, 45);
        getContentPane().add(toolbarPanel);
        toolbarPanel.add(okBtn);
        toolbarPanel.add(cancelBtn);
    }
    
    public void addButtonHandlers() {
        final DwTablespaceConfigDialog dialog = this;
        
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A false result from handleOK, for example after a validation message, leaves the
                // modal dialog open for correction.
                if(handleOK())
                    dialog.setVisible(false);
            }
        });
        
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                tbConfig = null;
            }
        });
    }
    
    /**
     * 功能：执行确定操作
     */
    private boolean handleOK() {
        // A non-null string is the error to show; null means the input is accepted.
        String message = doValidate();
        if (message != null) {
            JOptionPane.showMessageDialog(this, message, "提示", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        String tbSizeUnit = dataFileUnitG.getText();
        String tempTbSizeUnit = tempDataFileUnitG.getText();
        
        // Both spinner values are Integer because their models were built from int values. The
        // path may be empty, which the label says means the database default path.
        tablespaceConfig = new TablespaceConfig((Integer)tbSize.getValue(),
                tbSizeUnit, (Integer)tempTbSize.getValue(), tempTbSizeUnit, this.dataFilePath.getText()
                );

        return true;
    }

    /**
     * 功能：数据校验
     */
    public String doValidate() {
        return null;
    }

    
    /**
     * Dropping WINDOW_CLOSING before it reaches JDialog makes the title-bar close do nothing, so
     * the dialog ends only through OK or Cancel.
     */
    protected void processWindowEvent(WindowEvent e) {
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
            return;
        
        super.processWindowEvent(e);
    }



    public TablespaceConfig getTablespaceConfig() {
        return tablespaceConfig;
    }

    public TablespaceConfig getTbConfig() {
        return tbConfig;
    }
}

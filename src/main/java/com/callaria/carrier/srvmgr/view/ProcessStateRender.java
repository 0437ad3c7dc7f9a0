/*
 * Shows an integer process state as a centred icon with a tooltip in a JTable cell, reusing this
 * one label for every cell it paints. The two icons are static and loaded by the first renderer
 * constructed, so later instances share them.
 */
package com.callaria.carrier.srvmgr.view;

import com.callaria.carrier.srvmgr.logic.ResourceMgr;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ProcessStateRender extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

    private static ImageIcon imageRunning;
    private static ImageIcon imageShutdown;    

    public ProcessStateRender() {
    	setPreferredSize(new Dimension(15, 15));
        setBorder(null);        
        setOpaque(true);
        
        if (imageRunning == null) {
        	imageRunning = new ImageIcon(ResourceMgr.getProcessRunningImage());
        }
        if (imageShutdown == null) {
        	imageShutdown = new ImageIcon(ResourceMgr.getProcessShutdownImage());
        }        
    }

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The cell value must be an Integer: null fails on unboxing with a NullPointerException,
		// and any other type fails the cast.
		int state = (Integer) value;
		setHorizontalAlignment(SwingConstants.CENTER);
		// 0 shows the running icon and 1 the shutdown icon; any other value, such as 2, clears the
		// icon.
		if (state == 0) {
			this.setIcon(imageRunning);
			setToolTipText("运行");
		} else if (state == 1) {
			this.setIcon(imageShutdown);
			setToolTipText("停止");
		} else {
			this.setIcon(null);
			setToolTipText("未知");			
		}
		// Colours are set on every call because the same label paints every cell, and the
		// background shows only because the constructor made the label opaque.
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		return this;
	}
}

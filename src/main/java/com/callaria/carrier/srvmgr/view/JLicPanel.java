/*
 * Shows a fixed text list with one line per item from A.PMS(). Each line holds the item's name
 * followed by 已授权 or 未授权, depending on A.CM for its id. The list is built once in the constructor;
 * later changes appear only in a new panel.
 */
package com.callaria.carrier.srvmgr.view;

import com.callaria._abc_.A;
import com.callaria._abc_.PM;
import com.callaria.carrier.srvmgr.logic.ResourceMgr;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 许可信息面板：软件许可对每个产品模块的授权。
 */
public class JLicPanel extends JPicPanel {
	private static final long serialVersionUID = 1L;

	public JLicPanel() {
		super(ResourceMgr.getMainBgImgFileName());
		// Null layout, so the scroll pane's bounds below are absolute pixels.
		setLayout(null);
		setBackground(Color.white);
		JTextArea text = new JTextArea();
		text.setEditable(false);
		for (PM module : A.PMS())
			text.append(module.getName() + "：" + (A.CM(module.getId()) ? "已授权" : "未授权") + "\n");
		JScrollPane scroll = new JScrollPane(text);
		scroll.setBorder(BorderFactory.createTitledBorder("模块授权"));
		// Starts at y 90, below the title area of the background image.
		scroll.setBounds(new Rectangle(6, 90, 430, 348));
		add(scroll);
	}
}

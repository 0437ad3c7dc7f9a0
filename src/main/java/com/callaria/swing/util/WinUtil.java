package com.callaria.swing.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class WinUtil {

	/** 组件所在的窗口（组件本身是窗口时为它自己），不在窗口中时为null */
	public static Window getWindowForComponent(Component c) {
		return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
	}

	/** 按窗口当前大小放到屏幕中央 */
	public static void toCenter(Window w) {
		w.setLocationRelativeTo(null);
	}
}

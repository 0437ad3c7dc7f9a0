/*
 * Supplies the server console's fixed Chinese labels and tooltips, and builds image paths under
 * one directory. Each icon method builds a new ImageIcon on every call, and nothing is cached.
 * Each path and label method returns a fixed value.
 */
package com.callaria.carrier.srvmgr.logic;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 服务端管理界面的文字和图片，图片在安装目录（work.dir）的resources/srvmgr下。
 */
public class ResourceMgr {
	/**
	 * Resolved once, when the class loads; setting work.dir after that has no effect. When
	 * work.dir is unset it falls back to user.dir, the current directory of the JVM.
	 */
	private static final String IMAGE_DIR = System.getProperty("work.dir", System.getProperty("user.dir"))
			+ "/resources/srvmgr/";

	public static String getAppTitle() {
		return "服务端管理控制台";
	}

	/** 内容面板的背景，上部90像素为标题区 */
	public static String getMainBgImgFileName() {
		return IMAGE_DIR + "main_bg.png";
	}

	/** 左侧菜单的背景 */
	public static String getLeftBgImgFileName() {
		return IMAGE_DIR + "left_bg.png";
	}

	public static Image getServerIconImage() {
		// Toolkit.getImage loads the image lazily and does not throw when the file is missing, so
		// a bad install shows an empty image rather than failing.
		return Toolkit.getDefaultToolkit().getImage(IMAGE_DIR + "server.png");
	}

	public static String getProcessRunningImage() {
		return IMAGE_DIR + "running.png";
	}

	public static String getProcessShutdownImage() {
		return IMAGE_DIR + "stopped.png";
	}

	public static Icon getServiceStatusIcon() {
		// Uses the same server.png as the window icon, but as a new ImageIcon built on each call.
		return new ImageIcon(IMAGE_DIR + "server.png");
	}

	public static String getServiceStatusLable() {
		return "服务状态";
	}

	public static String getServiceStatusTooltip() {
		return "启动、停止服务，查看进程";
	}

	public static Icon getDBConnIcon() {
		// The base database and the data warehouse share db.png and differ only in their label and
		// tooltip.
		return new ImageIcon(IMAGE_DIR + "db.png");
	}

	public static String getDBConnLable() {
		return "基础数据库";
	}

	public static String getDBConnTooltip() {
		return "基本数据库的连接配置与初始化";
	}

	public static Icon getDwDBConnIcon() {
		return new ImageIcon(IMAGE_DIR + "db.png");
	}

	public static String getDwDBConnLable() {
		return "数据仓库";
	}

	public static String getDwDBConnTooltip() {
		return "数据仓库的连接配置与初始化";
	}

	public static Icon getAboutIcon() {
		return new ImageIcon(IMAGE_DIR + "about.png");
	}

	public static String getAboutLable() {
		return "许可信息";
	}

	public static String getAboutTooltip() {
		return "软件许可的模块授权";
	}
}

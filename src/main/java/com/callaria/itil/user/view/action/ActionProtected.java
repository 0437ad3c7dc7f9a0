package com.callaria.itil.user.view.action;

/**
 * 表示该Action需要进行权限检测。
 * 
 */
public interface ActionProtected {
	/** 是否有权限检测通过 */
	boolean hasPermission();
}

/*
 * Holds three display flags for a bulletin page, all true by default. One instance per action
 * object comes from a synchronized registry with weak keys, so an entry can be dropped once its
 * action is no longer referenced.
 */
package com.callaria.itil.bulletin.view.action;

import com.callaria.itil.bulletin.logic.Constants;
import com.callaria.itil.common.web.action.SuperAction;

import java.util.WeakHashMap;

/**
 * edit = false is readonly 编辑框
 * showBase = false 隐藏信息定义项目
 * showAction = false 隐藏处理轨迹
 *
 */
public class WebflowDefine implements Constants {
	/**
	 * Only getInstance reads and writes this map, and it is synchronized because WeakHashMap is
	 * not thread-safe.
	 */
	private static WeakHashMap<SuperAction , WebflowDefine> webflow= new WeakHashMap<SuperAction , WebflowDefine>();

	private boolean showBase = true;    //显示公告项目只读
	private boolean editBase = true;	//编辑公告项目
	private boolean showAction = true;  //历史轨迹
	
	public boolean isShowAction() {
		return showAction;
	}

	public void setShowAction(boolean showAction) {
		this.showAction = showAction;
	}
	public boolean isEditBase() {
		return editBase;
	}

	public void setEditBase(boolean editBase) {
		// Turning editing on also turns showBase on; turning editing off leaves showBase as it is.
		if(editBase)
			this.showBase = true;
		this.editBase = editBase;
	}
	public boolean isShowBase() {
		return showBase;
	}

	public void setShowBase(boolean showBase) {
		this.showBase = showBase;
	}
	private WebflowDefine() {
	}
	public static synchronized WebflowDefine getInstance(SuperAction weakrefKey) {
		WebflowDefine wfd = webflow.get(weakrefKey);
		if (wfd == null) {
			wfd = new WebflowDefine();
			webflow.put(weakrefKey, wfd);
		}
		return wfd;
	}	
	// 流程节点不改变当前设置
	public WebflowDefine define(String state) {
		return this;
	}
}

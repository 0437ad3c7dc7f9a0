/*
 * Keeps one set of flags per action object, naming which change-request sections a page shows and
 * which it marks as read. getInstance hands out the set for a given action and creates it on first
 * use. Because the registry is a WeakHashMap, an entry goes away once its action is no longer
 * strongly reachable elsewhere. Show flags start true and read flags start false, and they change
 * only through the setters, so values set during one request persist for later calls with the same
 * action.
 */
package com.callaria.itil.change.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.common.web.action.SuperAction;

import java.io.Serializable;
import java.util.WeakHashMap;

public final class WebFlowDefine implements Serializable {

	/**
	 * Registry keyed by action. WeakHashMap is not synchronized, so the shown code reaches it only
	 * through the synchronized getInstance.
	 */
	private static WeakHashMap<SuperAction, WebFlowDefine> webflow = new WeakHashMap<SuperAction, WebFlowDefine>();

	protected static final String STEP_CREATE = "create";
	protected static final String STEP_MANAGERAUDIT = "managerAudit";
	protected static final String STEP_CABAUDIT = "cabAudit";
	protected static final String STEP_PERFORM = "perform";
	protected static final String STEP_EVALUATE = "evaluate";
	protected static final String STEP_ARCHIVES = "archives";
	protected static final String STEP_CONFIRM = "confirm";

	/**
	 * Every show flag defaults to true and every read flag below defaults to false until a setter
	 * changes it.
	 */
	private boolean showChangeBaseInfo = true;
	private boolean showChangeRelease = true;
	private boolean showChangeFeedBack = true;
	private boolean showChangeAudit = true;
	private boolean showRelationInfo = true;
	private boolean showProcessRecord = true;

	private boolean readChangeBaseInfo = false;
	private boolean readChangeRelease = false;
	private boolean readChangeFeedBack = false;
	private boolean readChangeAudit = false;

	/**
	 * 每个Action都有一个自己的流程定义实例
	 */
	public static synchronized WebFlowDefine getInstance(SuperAction weakrefKey) {
		// Lookup and insert both run under the class lock, so two threads asking for the same
		// action get the same instance rather than one overwriting the other.
		WebFlowDefine wfd = webflow.get(weakrefKey);
		if (wfd == null) {
			wfd = new WebFlowDefine();
			webflow.put(weakrefKey, wfd);
		}
		return wfd;
	}

	/**
	 * Private, so instances come only from getInstance and stay tied to one action.
	 */
	private WebFlowDefine() {
	}

	public WebFlowDefine define(ChangeRfc rfc, UserBean user, String wfStage) {
		
		return this;
	}
 
	public boolean isReadChangeBaseInfo() {
		return readChangeBaseInfo;
	}

	public void setReadChangeBaseInfo(boolean readChangeBaseInfo) {
		this.readChangeBaseInfo = readChangeBaseInfo;
	}

	public boolean isReadChangeFeedBack() {
		return readChangeFeedBack;
	}

	public void setReadChangeFeedBack(boolean readChangeFeedBack) {
		this.readChangeFeedBack = readChangeFeedBack;
	}

	public boolean isReadChangeRelease() {
		return readChangeRelease;
	}

	public void setReadChangeRelease(boolean readChangeRelease) {
		this.readChangeRelease = readChangeRelease;
	}

	public boolean isShowChangeBaseInfo() {
		return showChangeBaseInfo;
	}

	public void setShowChangeBaseInfo(boolean showChangeBaseInfo) {
		this.showChangeBaseInfo = showChangeBaseInfo;
	}

	public boolean isShowChangeFeedBack() {
		return showChangeFeedBack;
	}

	public void setShowChangeFeedBack(boolean showChangeFeedBack) {
		this.showChangeFeedBack = showChangeFeedBack;
	}

	public boolean isShowChangeRelease() {
		return showChangeRelease;
	}

	public void setShowChangeRelease(boolean showChangeRelease) {
		this.showChangeRelease = showChangeRelease;
	}

	public boolean isReadChangeAudit() {
		return readChangeAudit;
	}

	public void setReadChangeAudit(boolean readChangeAudit) {
		this.readChangeAudit = readChangeAudit;
	}

	public boolean isShowChangeAudit() {
		return showChangeAudit;
	}

	public void setShowChangeAudit(boolean showChangeAudit) {
		this.showChangeAudit = showChangeAudit;
	}
	
	public boolean isShowRelationInfo() {
		return showRelationInfo;
	}

	public void setShowRelationInfo(boolean showRelationInfo) {
		this.showRelationInfo = showRelationInfo;
	}

	public boolean isShowProcessRecord() {
		return showProcessRecord;
	}

	public void setShowProcessRecord(boolean showProcessRecord) {
		this.showProcessRecord = showProcessRecord;
	}

}

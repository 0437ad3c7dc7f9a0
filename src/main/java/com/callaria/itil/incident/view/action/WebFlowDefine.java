/*
 * Holds the display flags for the incident form: which sections are shown, which read flags are
 * set, and whether the success button appears. Instances are cached in a static WeakHashMap keyed
 * by the action object. Repeated getInstance calls with the same action return one shared
 * instance, and the entry can be dropped once the action is no longer strongly referenced. Every
 * show flag starts true and every read flag starts false. define returns the instance unchanged,
 * and the stage constants name the workflow stages.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.incident.bean.Incident;

import java.io.Serializable;
import java.util.WeakHashMap;

public final class WebFlowDefine implements Serializable {
	/**
	 * Keys are held weakly, and no field here refers back to the action, so a cached value does
	 * not keep its key alive.
	 */
	private static WeakHashMap<Object, WebFlowDefine> webflow = new WeakHashMap<Object, WebFlowDefine>();
	
	public static final String STAGE_CREATE 		= "create";
	public static final String STAGE_FIRSTDEAL 		= "firstDeal";
	public static final String STAGE_SECONDDEAL 	= "secondDeal";
	public static final String STAGE_AUDITSETTLE 	= "auditSettle";
	public static final String STAGE_MANAGERAUDIT 	= "managerAudit";
	public static final String STAGE_REQUESTCLOSE 	= "requestClose";
	
	/**
	 * Every section is visible unless a setter turns it off.
	 */
	private boolean showBaseInfo 		= true;
	private boolean showFixed 			= true;
	private boolean showCloseConfirm 	= true;
	private boolean showMalfunction 	= true;
	private boolean showStatisfyingness = true;
	private boolean showProcessRecord 	= true;
	private boolean showGlobalInfo 		= true;
	private boolean showRelationInfo	= true;
	
	/**
	 * The read flags start false and change only through their public setters.
	 */
	private boolean readBaseInfo 		= false;
	private boolean readFixed 			= false;
	private boolean readMalfunction 	= false;
	private boolean readStatisfyingness	= false;
	private boolean showSuccesfulBtn	= true;
	
	/**
	 * The private constructor makes getInstance the only way to obtain an instance.
	 */
	private WebFlowDefine() {
		
	}
	
	/**
	 * Synchronized because WeakHashMap is not thread-safe; the lookup and insert happen together,
	 * so two threads with the same action get the same instance.
	 */
	public static synchronized WebFlowDefine getInstance(SuperAction weakrefKey) {
		WebFlowDefine wfd = webflow.get(weakrefKey);
		if(wfd == null) {
			wfd = new WebFlowDefine();
			webflow.put(weakrefKey, wfd);
		}
		return wfd;
	}
	
	/**
	 * Returns this with no flag changed, so calls can be chained.
	 */
	public WebFlowDefine define(Incident incident, UserBean user, String wfStage) {
		return this;
	}

	/**
	 * Because the class is final, the protected setters can be reached only from this package,
	 * unlike the public read, global-info, relation and button setters.
	 */
	protected void setShowBaseInfo(boolean showBaseInfo) {
		this.showBaseInfo = showBaseInfo;
	}

	public boolean isShowBaseInfo() {
		return showBaseInfo;
	}

	protected void setShowFixed(boolean showFixed) {
		this.showFixed = showFixed;
	}

	public boolean isShowFixed() {
		return showFixed;
	}

	protected void setShowCloseConfirm(boolean showCloseConfirm) {
		this.showCloseConfirm = showCloseConfirm;
	}

	public boolean isShowCloseConfirm() {
		return showCloseConfirm;
	}

	protected void setShowMalfunction(boolean showMalfunction) {
		this.showMalfunction = showMalfunction;
	}

	public boolean isShowMalfunction() {
		return showMalfunction;
	}

	protected void setShowStatisfyingness(boolean showStatisfyingness) {
		this.showStatisfyingness = showStatisfyingness;
	}

	public boolean isShowStatisfyingness() {
		return showStatisfyingness;
	}

	protected void setShowProcessRecord(boolean showProcessRecord) {
		this.showProcessRecord = showProcessRecord;
	}

	public boolean isShowProcessRecord() {
		return showProcessRecord;
	}

	public void setReadBaseInfo(boolean readBaseInfo) {
		this.readBaseInfo = readBaseInfo;
	}

	public boolean isReadBaseInfo() {
		return readBaseInfo;
	}

	public void setReadFixed(boolean readFixed) {
		this.readFixed = readFixed;
	}

	public boolean isReadFixed() {
		return readFixed;
	}

	public void setReadMalfunction(boolean readMalfunction) {
		this.readMalfunction = readMalfunction;
	}

	public boolean isReadMalfunction() {
		return readMalfunction;
	}

	public void setReadStatisfyingness(boolean readStatisfyingness) {
		this.readStatisfyingness = readStatisfyingness;
	}

	public boolean isReadStatisfyingness() {
		return readStatisfyingness;
	}

	public void setShowGlobalInfo(boolean showGlobalInfo) {
		this.showGlobalInfo = showGlobalInfo;
	}

	public boolean isShowGlobalInfo() {
		return showGlobalInfo;
	}

	public boolean isShowSuccesfulBtn() {
		return showSuccesfulBtn;
	}

	public void setShowSuccesfulBtn(boolean showSuccesfulBtn) {
		this.showSuccesfulBtn = showSuccesfulBtn;
	}

	public boolean isShowRelationInfo() {
		return showRelationInfo;
	}

	public void setShowRelationInfo(boolean showRelationInfo) {
		this.showRelationInfo = showRelationInfo;
	}
	
}

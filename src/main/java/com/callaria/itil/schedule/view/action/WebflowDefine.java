/*
 * Keeps one mutable set of show and edit switches per SuperAction, covering base info,
 * implementation-management info and buttons of a job-definition web flow. getInstance hands every
 * caller with the same action the same object, so switches set in one place are seen by later
 * readers for that action. Turning an edit switch on also turns its show switch on.
 */
package com.callaria.itil.schedule.view.action;

import com.callaria.itil.common.web.action.SuperAction;

import java.util.WeakHashMap;

/**
 * 用于在Action中定义工作流可用的执行步骤
 *
 */
public class WebflowDefine{
	/**
	 * Weak keys let an entry disappear once its action is no longer strongly referenced elsewhere;
	 * lookup goes through the action's equals and hashCode.
	 */
	private static WeakHashMap<SuperAction, WebflowDefine> webflow = new WeakHashMap<SuperAction, WebflowDefine>();
	public static final String WFSTAGE_MANAGE = "defineJob";
	public static final String WFSTAGE_AUDIT = "auditJob";
	private boolean showBase = true; //是否显示基本信息
	private boolean showManage = true; //是否显示作业实施管理信息	
	private boolean showAction = true; //是否显示按钮
	private boolean editBase = true; //是否允许编辑基本信息
	private boolean editManage = true; //是否允许编辑实施管理信息
	
	public static WebflowDefine getInstance(SuperAction action){
		// The lock covers the get and the put together, so two threads asking for the same action
		// cannot each create and store a separate instance.
		synchronized(webflow){
			WebflowDefine wfd = webflow.get(action);
			if(wfd == null){
				wfd = new WebflowDefine();
				webflow.put(action, wfd);
			}
			return wfd;
		}
	}
	public boolean isEditBase() {
		return editBase;
	}
	public void setEditBase(boolean editBase) {
		// Editing implies showing, so true forces showBase on, while false leaves it as it is; a
		// later setShowBase(false) still hides the section with editBase true, so call order
		// matters.
		if(editBase==true) this.showBase= true;
		this.editBase = editBase;
	}
	public boolean isEditManage() {
		return editManage;
	}
	public void setEditManage(boolean editManage) {
		// Same rule as setEditBase, applied to the management section.
		if(editManage==true) this.showManage= true;
		this.editManage = editManage;
	}	
	public boolean isShowAction() {
		return showAction;
	}
	public void setShowAction(boolean showAction) {
		this.showAction = showAction;
	}
	public boolean isShowBase() {
		return showBase;
	}
	public void setShowBase(boolean showBase) {
		this.showBase = showBase;
	}
	public boolean isShowManage() {
		return showManage;
	}
	public void setShowManage(boolean showManage) {
		this.showManage = showManage;
	}	
	
	private WebflowDefine(){
	}
	/**
	 * Returns this same shared instance, so chained setters change the object stored for the
	 * action.
	 */
	public WebflowDefine define(String wfStage){		
		return this;		
	}
}

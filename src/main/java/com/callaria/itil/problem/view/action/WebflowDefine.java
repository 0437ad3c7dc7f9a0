package com.callaria.itil.problem.view.action;

import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.problem.logic.Constants;

import java.util.WeakHashMap;

/**
 * 问题单处理流程状态控制
 */

public class WebflowDefine implements Constants{
	/**
	 * Keys are held weakly, so an entry disappears once its action is no longer referenced
	 * elsewhere. The map is not synchronized itself; getInstance guards every access to it.
	 */
	private static WeakHashMap<SuperAction,WebflowDefine> webflow= new WeakHashMap<SuperAction,WebflowDefine>();
	
	/**
	 * Returns the one instance tied to this action, creating it with every flag true on first use.
	 * A null key is accepted by WeakHashMap and shares one instance.
	 */
	public static synchronized WebflowDefine getInstance(SuperAction weakrefKey){
		WebflowDefine wfd = webflow.get(weakrefKey);
		if(wfd==null){
			// 创建新的控制实例
			wfd = new WebflowDefine();
			webflow.put(weakrefKey, wfd);
		}
		return wfd;
	}
	
	private boolean showBase = true;
	private boolean editBase = true;
	private boolean showEvaluation = true;
	private boolean editEvaluation = true;
	private boolean showReason = true;
	private boolean editReason = true;
	private boolean showSolvent = true;
	private boolean editSolvent = true;
	private boolean showAction = true;

	public boolean isShowAction() {
		return showAction;
	}

	public void setShowAction(boolean showAction) {
		this.showAction = showAction;
	}

	/**
	 * @return the editBase
	 */
	public boolean isEditBase() {
		return editBase;
	}

	/**
	 * @param editBase the editBase to set
	 */
	public void setEditBase(boolean editBase) {
		// Turning editing on also turns display on, so an editable section is never hidden;
		// turning it off leaves display as it was.
		if(editBase){
			this.showBase=true; // 显示
		}
		this.editBase = editBase;
	}

	/**
	 * @return the editEvaluation
	 */
	public boolean isEditEvaluation() {
		return editEvaluation;
	}

	/**
	 * @param editEvaluation the editEvaluation to set
	 */
	public void setEditEvaluation(boolean editEvaluation) {
		// Same rule as the base section: editable implies shown, and clearing edit keeps the
		// current show flag.
		if(editEvaluation){
			this.showEvaluation=true; // 显示
		}

		this.editEvaluation = editEvaluation;
	}

	/**
	 * @return the editReason
	 */
	public boolean isEditReason() {
		return editReason;
	}

	/**
	 * @param editReason the editReason to set
	 */
	public void setEditReason(boolean editReason) {
		// Editable implies shown; passing false changes only the edit flag.
		if(editReason){
			this.showReason=true; // 显示
		}

		this.editReason = editReason;
	}

	/**
	 * @return the editSolvent
	 */
	public boolean isEditSolvent() {
		return editSolvent;
	}

	/**
	 * @param editSolvent the editSolvent to set
	 */
	public void setEditSolvent(boolean editSolvent) {
		// Editable implies shown; passing false changes only the edit flag.
		if(editSolvent){
			this.showSolvent=true; // 显示
		}

		this.editSolvent = editSolvent;
	}

	/**
	 * @return the showBase
	 */
	public boolean isShowBase() {
		return showBase;
	}

	/**
	 * @param showBase the showBase to set
	 */
	public void setShowBase(boolean showBase) {
		// Hiding here does not clear editBase, so a later setShowBase(false) can leave a section
		// editable but hidden.
		this.showBase = showBase;
	}

	/**
	 * @return the showEvaluation
	 */
	public boolean isShowEvaluation() {
		return showEvaluation;
	}

	/**
	 * @param showEvaluation the showEvaluation to set
	 */
	public void setShowEvaluation(boolean showEvaluation) {
		this.showEvaluation = showEvaluation;
	}

	/**
	 * @return the showReason
	 */
	public boolean isShowReason() {
		return showReason;
	}

	/**
	 * @param showReason the showReason to set
	 */
	public void setShowReason(boolean showReason) {
		this.showReason = showReason;
	}

	/**
	 * @return the showSolvent
	 */
	public boolean isShowSolvent() {
		return showSolvent;
	}

	/**
	 * @param showSolvent the showSolvent to set
	 */
	public void setShowSolvent(boolean showSolvent) {
		this.showSolvent = showSolvent;
	}

	/**
	 * Private so instances come only from getInstance, one per action.
	 */
	private WebflowDefine(){
	}
	
	/**
	 * Ignores the stage and returns this instance unchanged.
	 */
	public WebflowDefine define(String wfStage){
		return this;
	}
}

/*
 * Holds the show and edit flags for three parts of a knowledge-base form (base, audit and
 * comment), with one instance per SuperAction in a static weak-keyed map. getInstance creates or
 * returns that instance, and define then switches flags on from the command and the user's
 * function permissions. Setting an edit flag to true also turns on its show flag, but setting it
 * to false leaves the show flag as it is. define only ever sets flags to true, so repeated calls
 * on the same instance build up rather than replace.
 */
package com.callaria.itil.kb.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.kb.logic.Constants;

import java.util.WeakHashMap;

public class WebflowDefine implements Constants {
	/**
	 * Weak keys let an entry disappear once its action is collected; the map is not synchronized itself, getInstance guards every access to it.
	 */
	private static WeakHashMap<SuperAction, WebflowDefine> webflow = new WeakHashMap<SuperAction, WebflowDefine>();
	private boolean showBase;
	private boolean editBase;
	private boolean showAudit;
	private boolean editAudit;
	private boolean showComment;
	private boolean editComment;
	
	/**
	 * The same action key always gets back the same instance until the key is collected.
	 */
	public static synchronized WebflowDefine getInstance(SuperAction weakrefKey){
		WebflowDefine wfd = webflow.get(weakrefKey);
		if (wfd == null) {
			wfd = new WebflowDefine();
			webflow.put(weakrefKey, wfd);
		}
		return wfd;
	}

	public boolean isEditAudit() {
		return editAudit;
	}

	public void setEditAudit(boolean editAudit) {
		if (editAudit)
			showAudit = true;
		this.editAudit = editAudit;
	}

	public boolean isEditBase() {
		return editBase;
	}

	public void setEditBase(boolean editBase) {
		if (editBase)
			showBase = true;
		this.editBase = editBase;
	}

	public boolean isEditComment() {
		return editComment;
	}

	public void setEditComment(boolean editComment) {
		if (editComment)
			showComment = true;
		this.editComment = editComment;
	}

	public boolean isShowAudit() {
		return showAudit;
	}

	public void setShowAudit(boolean showAudit) {
		this.showAudit = showAudit;
	}

	public boolean isShowBase() {
		return showBase;
	}

	public void setShowBase(boolean showBase) {
		this.showBase = showBase;
	}

	public boolean isShowComment() {
		return showComment;
	}

	public void setShowComment(boolean showComment) {
		this.showComment = showComment;
	}

	private WebflowDefine() {
	}

	/**
	 * A null command grants base editing without any permission check. create, update and audit
	 * need both the matching command and the permission, while view needs no permission. An
	 * unknown command or a missing permission leaves the flags unchanged. For any non-null command
	 * the user is queried first, so the user must be non-null. Returns this for chaining.
	 */
	public WebflowDefine define(UserBean user, String command) {
		if(command == null){
			setEditBase(true);
		}else{
			if (user.checkFunctionPermission("itsm_itil_kb_create") && "create".equalsIgnoreCase(command)) {
				setEditBase(true);
			} else if (user.checkFunctionPermission("itsm_itil_kb_update") && "update".equalsIgnoreCase(command)) {
				setEditBase(true);
			} else if (user.checkFunctionPermission("itsm_itil_kb_audit") && "audit".equalsIgnoreCase(command)) {
				setEditAudit(true);
				setShowBase(true);
			} else if ("view".equalsIgnoreCase(command)) {
				setShowAudit(true);
				setShowBase(true);
				setShowComment(true);
			}
		}
		return this;
	}
}

/*
 * Action for data template pages: execute only returns "success", and the class carries a
 * business-code entry and an action URL for the view. hasPermission decides access from the
 * entry's type. Incident templates need the incident_manager role, change templates need the
 * chg_rfc_manager role, and any other type is refused.
 */
package com.callaria.itil.datatemplet.view.action;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.user.view.action.ActionProtected;

/**
 * 数据加载。
 */
public class DataTempletAction extends SuperAction implements ActionProtected {
	/** 
	 * @see com.callaria.itil.common.web.action.SuperAction#execute()
	 */
	@Override
	public String execute() throws Exception {
		return "success";
	}

	/**
	 * Starts as an empty BizCodeBean, so hasPermission can read a type before setDs is called; a
	 * null type matches neither branch and is refused.
	 */
	private BizCode ds = new BizCodeBean();

	/**
	 * 获取枚举类型值对象项
	 */
	public BizCode getDs() {
		return ds;
	}

	/**
	 * 设置枚举类型值对象项
	 */
	public void setDs(BizCode ds) {
		this.ds = ds;
	}

	private String actionUrl;

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	/**
	 * @see com.callaria.itil.user.view.action.ActionProtected#hasPermission()
	 */
	public boolean hasPermission() {
		UserBean usr = AppContextMgr.getCurrentUser();
		// The type is compared ignoring case, so "INCIDENT_TEMPLET" also takes this branch.
		if ("incident_templet".equalsIgnoreCase(ds.getType())) {
			return AuthServiceProvider.getInstance().getAuthFacade().hasRole(usr.getId(), "incident_manager");
		} else if ("change_templet".equalsIgnoreCase(ds.getType())) {
			return AuthServiceProvider.getInstance().getAuthFacade().hasRole(usr.getId(), "chg_rfc_manager");
		}
		return false;
	}
}

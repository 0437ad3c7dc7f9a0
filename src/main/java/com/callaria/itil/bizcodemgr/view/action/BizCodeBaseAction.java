/*
 * Holds the request state shared by business-code actions: the ds bean being edited, the facade
 * that stores codes, and flags such as update, levelLimit and dynaLoad. Each is exposed through a
 * getter or setter, so request parameters and injection can fill them before an action method
 * runs.
 */
package com.callaria.itil.bizcodemgr.view.action;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;
import com.callaria.itil.common.web.action.SuperAction;

public class BizCodeBaseAction extends SuperAction {

	/**
	 * Set through setCodeManager. Subclass action methods call it without a null check, so it must
	 * be set before they run.
	 */
	protected BizCodeMgrFacade codeManager;

	/**
	 * Starts as an empty bean so subclass code can read ds fields without a null check, unless
	 * setDs(null) replaces it.
	 */
	protected BizCodeBean ds = new BizCodeBean();

	protected String parentCode;

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	/**
	 * In BizCodeAction, true makes addType rename the type menu instead of adding one, and makes
	 * the input command reload ds from its module.
	 */
	protected boolean update;
	private static final long serialVersionUID = -3151310568086537900L;

	/**
	 * @return the update
	 */
	public boolean isUpdate() {
		return update;
	}

	/**
	 * @param update
	 *            the update to set
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void setCodeManager(BizCodeMgrFacade codeManger) {
		this.codeManager = codeManger;
	}

	public void setDs(BizCodeBean ds) {
		this.ds = ds;
	}

	public BizCodeBean getDs() {
		return ds;
	}

	/**
	 * Only stored and exposed here; BizCodeAction's tree provider does not read it.
	 */
	protected int levelLimit;

	public int getLevelLimit() {
		return levelLimit;
	}

	public void setLevelLimit(int levelLimit) {
		this.levelLimit = levelLimit;
	}

	protected boolean dynaLoad;
	public void setDynaLoad(boolean dynaLoad) {
		this.dynaLoad = dynaLoad;
	}
	public boolean isDynaLoad() {
		return dynaLoad;
	}

	protected String id;
	public void setId(String id) {
		this.id = id;
	}
	
	private boolean mgr = false;
	public void setMgr(boolean mgr) {
		this.mgr = mgr;
	}
	public boolean isMgr() {
		return mgr;
	}
	
	private boolean ext = true;
	public boolean isExt() {
		return ext;
	}
	
	public void setExt(boolean ext) {
		this.ext = ext;
	}
	
	private boolean multi = true;
	private String dependApp;
	public boolean isMulti() {
		return multi;
	}
	public void setMulti(boolean multi) {
		this.multi = multi;
	}
	public String getDependApp() {
		return dependApp;
	}
	public void setDependApp(String dependApp) {
		this.dependApp = dependApp;
	}
	
	protected boolean permissionRequired;
	public boolean isPermissionRequired() {
		return permissionRequired;
	}
	public void setPermissionRequired(boolean permissionRequired) {
		this.permissionRequired = permissionRequired;
	}
}

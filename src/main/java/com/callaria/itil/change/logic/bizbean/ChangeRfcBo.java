/*
 * Extends the change request bean with helpers that views use for display and search. Category and
 * business type codes are turned into full labels through the biz code facade. Requester,
 * recorder, department contact and change manager ids are turned into UserBean records through
 * UserServiceProvider. The first non-null lookup result is cached in a field, so later changes to
 * the id on the same object are not picked up.
 */
package com.callaria.itil.change.logic.bizbean;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.change.bean.impl.ChangeRfcBean;
import com.callaria.itil.common.AppContextMgr;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 在工单的基础上增加一些获取翻译名称的接口
 * 
 */
public class ChangeRfcBo extends ChangeRfcBean {
	private Date rectime_end;

	private Date requestTime_end;

	private List cabMembers;

	/**
	 * Falls back to a new Date each call when no request time is set; the fallback is not stored.
	 */
	public Date getCurrentDate() {
		if (getRequestTime() == null)
			return new Date();
		else
			return getRequestTime();
	}

	public Date getRectime_end() {
		return rectime_end;
	}

	public void setRectime_end(Date rectime_end) {
		this.rectime_end = rectime_end;
	}

	public Date getRequestTime_end() {
		return requestTime_end;
	}

	public void setRequestTime_end(Date requestTime_end) {
		this.requestTime_end = requestTime_end;
	}

	public List getCabMembers() {
		return cabMembers;
	}

	public void setCabMembers(List cabMembers) {
		this.cabMembers = cabMembers;
	}
	
	/**
	 * An empty code returns null without a lookup, and a code the facade does not know also gives
	 * null.
	 */
	public String getChangeCategoryName() {
		if(StringUtils.isEmpty(getChangeCategory())) {
			return null;
		}
		else {
			BizCode bizCode = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(getChangeCategory());
			if(bizCode==null)return null;
			return bizCode.getFullLabel();
		}
	}
	
	/**
	 * Same rule as getChangeCategoryName, applied to the business type code.
	 */
	public String getBizTypeName(){
		if(StringUtils.isEmpty(getBizType())){
			return null;
		}else{
			BizCode bizCode = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(getBizType());
			if(bizCode==null)return null;
			return bizCode.getFullLabel();
		}
	}

	private UserBean requesterInfo = null;

	/**
	 * With no requester id this returns the logged-in user without caching it, so every later call
	 * checks the id again.
	 */
	public UserBean getRequesterInfo() {
		if (requesterInfo != null)
			return requesterInfo;
		if (StringUtils.isEmpty(getRequester())) {
			return AppContextMgr.getCurrentUser();
		} else {
			requesterInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getRequester());
			return requesterInfo;
		}
	}

	private UserBean recorderInfo = null;

	/**
	 * Same caching as getRequesterInfo; a null lookup result is returned and the lookup is retried
	 * on the next call.
	 */
	public UserBean getRecorderInfo() {
		if (recorderInfo == null) {
			if (StringUtils.isEmpty(getRecorder())) {
				return AppContextMgr.getCurrentUser();
			} else {
				recorderInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getRecorder());
			}
		}
		return recorderInfo;
	}

	private UserBean requestDeptConactInfo = null;

	/**
	 * An empty contact id gives the shared NULL_USER placeholder instead of null, so callers can
	 * read its properties without a null check.
	 */
	public UserBean getRequestDeptConactInfo() {
		if (requestDeptConactInfo != null)
			return requestDeptConactInfo;
		if (StringUtils.isEmpty(getRequestDeptConact())) {
			return NULL_USER;
		} else {
			requestDeptConactInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getRequestDeptConact());
			return requestDeptConactInfo;
		}
	}

	/**
	 * One empty UserBean shared by every instance as the result for a missing contact or manager
	 * id.
	 */
	private static UserBean NULL_USER = new UserBean();

	private UserBean mgrUserInfo;

	/**
	 * Same pattern as getRequestDeptConactInfo, applied to the change manager id.
	 */
	public UserBean getMgrUserInfo() {
		if (mgrUserInfo != null)
			return mgrUserInfo;
		if (StringUtils.isEmpty(getChgManager())) {
			return NULL_USER;
		} else {
			mgrUserInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getChgManager());
			return mgrUserInfo;
		}
	}

	/**
	 * 请求部门信息
	 */
	public DepartmentBean getSourceDeptInfo() {
		// Not cached, so each call queries the department again.
		if (StringUtils.isEmpty(getSourceDept())) {
			return null;
		} else {
			DepartmentBean dept = UserServiceProvider.getInstance().getUserFacade().getDepartmentById(this.getSourceDept());
			if(dept != null){
				return dept;
			}
			return null;
		}
	}

	private List curActors;

	public void setCurActors(List curActors) {
		this.curActors = curActors;
	}

	public List getCurActors() {
		return this.curActors;
	}

	private String currentUserId;

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	private String requesterName;

	public String getRequesterName() {
		return requesterName;
	}

	public void setRequesterName(String requesterName) {
		this.requesterName = requesterName;
	}

	/**
	 * Generic ticket code that reads the title gets the change title.
	 */
	@Override
	public String getTitle() {
		return getChgTitle();
	}

	private String departmentContactName;

	public String getDepartmentContactName() {
		return departmentContactName;
	}

	public void setDepartmentContactName(String departmentContactName) {
		this.departmentContactName = departmentContactName;
	}
}

/*
 * Links a duty holder (a user or a user group) to a time period, business module and type code. As
 * in the roster entry, an empty duty type counts as a user duty, and the holder is fetched from
 * the user service on each call. The type's full label comes from the business-code facade, and
 * toString builds a summary from the module and the period's start and end values.
 */
package com.callaria.itil.rota.bean;

import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.entity.UserGroupBean;
import com.callaria.itil.rota.logic.Constants;

import org.apache.commons.lang.StringUtils;

public class RotaDuty extends RotaDutyKey {
	
	/**
	 * toString reads this period, so it must be set before the object is printed.
	 */
	private RotaTimePeriods timePeriod;
	private String module;
	private String type;
	private String timepermionid;
	private String dutyid;
	private String dutytype;
	private Object rectime;
	private String deleteflag;
	
	/**
	 * The lookup runs with dutyid even when it is null or empty; there is no emptiness check here.
	 */
	public UserBean getUser() {
		if(Constants.DUTY_TYPE_USER.equals(getDutytype())){
			return UserServiceProvider.getInstance().getUserFacade().getUserById(dutyid);
		}else{
			return null;
		}
	}
	
	public UserGroupBean getGroup() {
		if(Constants.DUTY_TYPE_USERGROUP.equals(getDutytype())){
			return UserServiceProvider.getInstance().getUserFacade().getUserGroupByGroupId(dutyid);
		}else{
			return null;
		}
	}

	public RotaTimePeriods getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(RotaTimePeriods timePeriod) {
		this.timePeriod = timePeriod;
	}

	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTimepermionid() {
		return timepermionid;
	}
	public void setTimepermionid(String timepermionid) {
		this.timepermionid = timepermionid;
	}
	public String getDutyid() {
		return dutyid;
	}
	public void setDutyid(String dutyid) {
		this.dutyid = dutyid;
	}
	/**
	 * A null or empty stored type is reported as the user duty type.
	 */
	public String getDutytype() {
		if(StringUtils.isEmpty(dutytype))
			return Constants.DUTY_TYPE_USER;
		return dutytype;
	}
	public void setDutytype(String dutytype) {
		this.dutytype = dutytype;
	}
	public Object getRectime() {
		return rectime;
	}
	public void setRectime(Object rectime) {
		this.rectime = rectime;
	}
	public String getDeleteflag() {
		return deleteflag;
	}
	public void setDeleteflag(String deleteflag) {
		this.deleteflag = deleteflag;
	}
	/**
	 * Produces 业务类型[module],值班时间：start--end, with start and end taken from the period's getStarts
	 * and getEnds. A null period throws NullPointerException.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		return sb.append("业务类型[")
					.append(module)
					.append("],值班时间：")
					.append(timePeriod.getStarts())
					.append("--")
					.append(timePeriod.getEnds()).toString();
	}
	/**
	 * Precondition: the type must match an existing business code, since the lookup result is
	 * dereferenced without a null check.
	 */
	public String getTypeName(){
		return BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(getType()).getFullLabel();
	}

}

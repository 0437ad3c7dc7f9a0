/*
 * Holds one duty roster entry: a type code, start and end dates, and a duty holder identified by
 * dutyid and dutytype. The effective duty type decides whether the holder resolves to a user or a
 * user group, both fetched from the user service on each call. Dates come back both raw and as
 * formatted strings, and the type code is resolved through the business-code facade for a label
 * and a sort order.
 */
package com.callaria.itil.rota.bean;

import com.callaria.common.util.DateUtil;
import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.entity.UserGroupBean;
import com.callaria.itil.rota.logic.Constants;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class Rota extends RotaKey {

	private String module;
	private String type;
	private Date starttime;
	private Date endtime;
	/**
	 * Holds a user id or a group id, depending on the effective duty type.
	 */
	private String dutyid;
	private String dutytype;
	private String rectime;
	private String timeName;
	private String timeId;
	
	/**
	 * An unset duty type counts as user, because getDutytype defaults it. A user lookup happens
	 * only when dutyid is also non-empty; otherwise the result is null.
	 */
	public UserBean getUser() {
		if(Constants.DUTY_TYPE_USER.equals(getDutytype())&&StringUtils.isNotEmpty(dutyid)){
			return UserServiceProvider.getInstance().getUserFacade().getUserById(dutyid);
		}else{
			return null;
		}
	}
	
	/**
	 * Unlike getUser, this does not check dutyid for emptiness before the lookup.
	 */
	public UserGroupBean getGroup() {
		if(Constants.DUTY_TYPE_USERGROUP.equals(getDutytype())){
			return UserServiceProvider.getInstance().getUserFacade().getUserGroupByGroupId(getDutyid());
		}else{
			return null;
		}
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
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public Date getEndtime() {
		return endtime;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	public String getDutyid() {
		return dutyid;
	}
	public void setDutyid(String dutyid) {
		this.dutyid = dutyid;
	}
	/**
	 * A null or empty stored type is reported as the user duty type, so entries saved without a
	 * type behave as user duties.
	 */
	public String getDutytype() {
		if(StringUtils.isEmpty(dutytype))
			return Constants.DUTY_TYPE_USER;
		return dutytype;
	}
	/**
	 * Returns the stored value unchanged, possibly null or empty, for callers that need to tell an
	 * unset type from an explicit one.
	 */
	public String getDutytype_orig(){
		return dutytype;
	}
	public void setDutytype(String dutytype) {
		this.dutytype = dutytype;
	}
	public String getRectime() {
		return rectime;
	}
	public void setRectime(String rectime) {
		this.rectime = rectime;
	}

	public String getTimeName() {
		return timeName;
	}
	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}
	
	/**
	 * Differs from getEndtime only by case. It gives a full timestamp string such as 2020-01-31
	 * 17:30:00, or null when no end is set.
	 */
	public String getEndTime() {
		if(endtime==null)
			return null;
		return DateUtil.format(endtime, "yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * Resolves the type code on every call and yields null when no business code matches.
	 */
	public String getTypeName(){
		BizCode bz =BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(getType());
		if(bz==null)
			return null;
		else 
			return bz.getLabel();
	}
	public String getStartTime() {
		if(starttime==null)
			return null;
		return DateUtil.format(starttime, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Gives hour and minute only, for example 08:30, dropping the date part.
	 */
	public String getStarts(){
		if(starttime==null)
			return null;
		return DateUtil.format(starttime, "HH:mm");
	}
	public String getEnds(){
		if(endtime==null)
			return null;
		return DateUtil.format(endtime, "HH:mm");
	}
	/**
	 * Falls back to 0 when the type code has no matching business code.
	 */
	public int getOrder(){
		BizCode bz =BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(getType());
		if(bz==null)
			return 0;
		else 
			return bz.getDsOrder();
	}
	public String getTimeId() {
		return timeId;
	}
	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}
	

}

/*
 * Mutable bean behind the Bulletin interface, holding each property in a plain field with no
 * validation. Beyond stored values, it derives related objects on demand through the
 * UserServiceProvider and BizCodeFacadeMgr singletons: the department or user group named by the
 * bulletin range, the creating user, and the category code. Creator and category results are
 * cached in fields after the first successful lookup, while department and group are looked up on
 * every call.
 */
package com.callaria.itil.bulletin.bean.impl;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.entity.UserGroupBean;
import com.callaria.itil.bulletin.bean.Bulletin;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BulletinBean implements Bulletin {
	private String id;
	private String auditor;
	private String category;
	private Date createTime;
	private String content;
	private String creator;
	private Date endTime;
	private String flowNo;
	private Date releaseTime;
	private String status;
	private String title;
	private String bulletinRange;
	private String bulletinRangeType;
	private String processId;
	private String topValue;
	private String memo;
	private String allocated;
	/**
	 * Cache for getCreatorInfo. It stays null until a lookup returns a user, and setCreator leaves
	 * it untouched.
	 */
	private UserBean creatorInfo;
	/**
	 * Cache for getCategoryInfo, filled the same way and likewise not cleared by setCategory.
	 */
	private BizCode categoryInfo;
	private List curActors;

	public String getAuditor() {
		return this.auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreator() {
		return this.creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getEndTime() {
		return this.endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getFlowNo() {
		return this.flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBulletinRange() {
		// When the range type is exactly "自助服务台@3", the stored range is ignored and the part
		// before the @ is returned. The department and group lookups below then use that text as
		// their id.
		if ("自助服务台@3".equals(this.getBulletinRangeType()))
			return "自助服务台";
		return this.bulletinRange;

	}

	public void setBulletinRange(String bulletinRange) {
		this.bulletinRange = bulletinRange;
	}

	public Date getReleaseTime() {
		return this.releaseTime;
	}

	public void setReleaseTime(Date releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getBulletinRangeType() {
		return this.bulletinRangeType;
	}

	public void setBulletinRangeType(String bulletinRangeType) {
		this.bulletinRangeType = bulletinRangeType;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProcessId() {
		return this.processId;
	}

	/**
	 * Both values come from the Bulletin constants rather than from fields, so every instance
	 * reports "bulletin".
	 */
	public String getProcessName() {
		return PROCESS_NAME;
	}

	public String getType() {
		return TICKET_TYPE;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getAllocated() {
		return this.allocated;
	}

	public void setAllocated(String allocated) {
		this.allocated = allocated;
	}

	public String getMemo() {
		return this.memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Uses getBulletinRange rather than the raw field, and returns null for a null or empty range.
	 * The result is not cached.
	 */
	public DepartmentBean getDeptInfo() {
		if (StringUtils.isEmpty(this.getBulletinRange()))
			return null;
		return UserServiceProvider.getInstance().getUserFacade()
				.getDepartmentById(this.getBulletinRange());
	}

	/**
	 * Follows the same rules as getDeptInfo, but resolves the range as a user group id; the same
	 * range value serves both lookups.
	 */
	public UserGroupBean getGroupInfo() {
		if (StringUtils.isEmpty(this.getBulletinRange()))
			return null;
		return UserServiceProvider.getInstance().getUserFacade()
				.getUserGroupByGroupId(this.getBulletinRange());
	}

	public UserBean getCreatorInfo() {
		// A null lookup result is not cached, so the next call queries again. An empty creator
		// returns null without any query.
		if (creatorInfo == null) {
			if (StringUtils.isEmpty(this.getCreator()))
				return null;
			creatorInfo = UserServiceProvider.getInstance().getUserFacade()
					.getUserById(this.getCreator());
		}
		return creatorInfo;
	}

	public BizCode getCategoryInfo() {
		if (categoryInfo == null) {
			// An empty category yields null with no query. Once found, the code is kept even if
			// the category changes later.
			if (StringUtils.isEmpty(this.getCategory()))
				return null;
			categoryInfo = BizCodeFacadeMgr.getInstance().getBizCodeFacade()
					.getBizCode(this.getCategory());
		}
		return categoryInfo;
	}

	public void setCurActors(List curActors) {
		this.curActors = curActors;
	}

	public List getCurActors() {
		return curActors;
	}

	public String getTopValue() {
		return topValue;
	}

	public void setTopValue(String topValue) {
		this.topValue = topValue;
	}

	public String getProcessEngineId() {
		return null;
	}

	public void setProcessEngineId(String processEngineId) {

	}
}

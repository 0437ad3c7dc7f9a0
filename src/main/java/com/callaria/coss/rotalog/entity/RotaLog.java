package com.callaria.coss.rotalog.entity;

import com.callaria.common.util.TextUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Duty log entity. createTimeEnd and dutyTimeEnd are not stored columns; they serve only as upper
 * bounds for range queries.
 */
public class RotaLog implements Serializable {
	private static final long serialVersionUID = -520472891291145707L;
	private String id;
	private String creatorId;
	private Date createTime;
	private Date dutyTime;
	private String title;
	private String content;
	private String remark;
	private Date createTimeEnd;
	private Date dutyTimeEnd;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the createTime
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the dutyTime
	 */
	public Date getDutyTime() {
		return dutyTime;
	}

	/**
	 * @param dutyTime
	 *            the dutyTime to set
	 */
	public void setDutyTime(Date dutyTime) {
		this.dutyTime = dutyTime;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * An empty or null creatorId means the log is still being created, so the current session user
	 * is taken as the creator.
	 */
	public UserBean getCreatorInfo() {
		if (StringUtils.isNotEmpty(this.getCreatorId())) {
			UserServiceProvider provider = UserServiceProvider.getInstance();
			return provider.getUserFacade().getUserById(this.getCreatorId());
		} else
			return AppContextMgr.getCurrentUser();
	}

	/**
	 * 获取创建人名称，未设置创建人时取当前用户名称
	 */
	public String getCreatorName() {
		if (StringUtils.isNotEmpty(this.getCreatorId())) {
			UserServiceProvider provider = UserServiceProvider.getInstance();
			// Returns an empty name if no user exists for a non-empty creatorId, for example
			// after that user was removed.
			UserBean creator = provider.getUserFacade().getUserById(this.getCreatorId());
			return creator != null ? creator.getName() : "";
		} else
			return AppContextMgr.getCurrentUser().getName();
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public Date getCreateTimeEnd() {
		return createTimeEnd;
	}

	public void setCreateTimeEnd(Date createTimeEnd) {
		this.createTimeEnd = createTimeEnd;
	}

	public Date getDutyTimeEnd() {
		return dutyTimeEnd;
	}

	public void setDutyTimeEnd(Date dutyTimeEnd) {
		this.dutyTimeEnd = dutyTimeEnd;
	}
	public String getFieldDisplayValue4Json(String fieldId) {
		// Ignores the entity's fields and only JSON-escapes the given fieldId text.
		return TextUtil.toJsonString(fieldId);
	}
	
}

/*
 * Holds one knowledge entry as a mutable, serializable bean: its content, audit state, reliability
 * and owning process object, plus keyword and category lists that serve only as search criteria.
 * Creator, auditor and last modifier are stored as user ids. The three *Info getters resolve those
 * ids to user beans on every call through the shared user service, so nothing is cached and each
 * call can reach that service.
 */
package com.callaria.itil.kb.bean.impl;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.kb.bean.Knowledge;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 一条知识（业务模块 kb 的业务类 knowledge 的对象，id 即业务对象 id），及查询时用的关键词和分类列表；
 * reliability 为其点评的平均分（取整），processObjectId 为它所属的工单。
 */
public class KnowledgeBean implements Knowledge, Serializable {
	private String id;
	private String title;
	private String content;
	private String category;
	private String keyWords;
	private String creator;
	private Date createTime;
	private String lastModifier;
	private Date lastModifyTime;
	private String auditor;
	private Date auditTime;
	private String auditStatus;
	/**
	 * A primitive, so it reads 0 when never set, and an entry with no comments looks the same as
	 * one averaged to 0.
	 */
	private int reliability;
	private String reliabilityLevel;
	private String processObjectId;
	/**
	 * Raw lists used as filter values when searching; the bean does not fix their element type.
	 */
	private List searchKeyWords;
	private List searchCategories;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getLastModifier() {
		return lastModifier;
	}

	public void setLastModifier(String lastModifier) {
		this.lastModifier = lastModifier;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public Date getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public int getReliability() {
		return reliability;
	}

	public void setReliability(int reliability) {
		this.reliability = reliability;
	}

	public String getReliabilityLevel() {
		return reliabilityLevel;
	}

	public void setReliabilityLevel(String reliabilityLevel) {
		this.reliabilityLevel = reliabilityLevel;
	}

	public String getProcessObjectId() {
		return processObjectId;
	}

	public void setProcessObjectId(String processObjectId) {
		this.processObjectId = processObjectId;
	}

	public List getSearchKeyWords() {
		return searchKeyWords;
	}

	public void setSearchKeyWords(List searchKeyWords) {
		this.searchKeyWords = searchKeyWords;
	}

	public List getSearchCategories() {
		return searchCategories;
	}

	public void setSearchCategories(List searchCategories) {
		this.searchCategories = searchCategories;
	}

	/**
	 * Resolves the stored creator id through userOf, giving null when no creator is set.
	 */
	public UserBean getCreatorInfo() {
		return userOf(creator);
	}

	public UserBean getAuditorInfo() {
		return userOf(auditor);
	}

	public UserBean getLastModifierInfo() {
		return userOf(lastModifier);
	}

	/**
	 * Shared lookup for the three *Info getters: turns a user id into a UserBean through the user
	 * facade.
	 */
	private static UserBean userOf(String userId) {
		// StringUtils.isEmpty treats null and the empty string alike, so both return null without
		// calling the service; an id made only of spaces is not empty and is still looked up.
		if (StringUtils.isEmpty(userId))
			return null;
		// A fresh lookup on each call; whatever the facade returns for an unknown id is passed
		// straight back to the caller.
		return UserServiceProvider.getInstance().getUserFacade().getUserById(userId);
	}
}

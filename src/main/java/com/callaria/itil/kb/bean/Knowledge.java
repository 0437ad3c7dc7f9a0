/*
 * Declares the accessors for a knowledge entry. It covers authoring and audit data (creator,
 * auditor and last modifier with their times), the title, content, category and keywords, and a
 * reliability value kept as both an int and a level string. It also includes process and audit
 * status. Implementations hold the values; the interface fixes no rules between them.
 */
package com.callaria.itil.kb.bean;

import com.callaria.coss.user.acm.entity.UserBean;

import java.util.Date;
import java.util.List;

/**
 * 除了定义通用的知识库属性外，还包括搜索用的知识库关键词等信息
 */
public interface Knowledge {

	/**
	 * The type string used to identify knowledge as a ticket type.
	 */
	public static final String TICKET_TYPE = "knowledge";
	
	public String getAuditor();

	public void setAuditor(String auditor);

	public Date getAuditTime();

	public void setAuditTime(Date auditTime);

	public String getCategory();

	public void setCategory(String category);

	public String getContent();

	public void setContent(String content);

	public Date getCreateTime();

	public void setCreateTime(Date createTime);

	public String getCreator();

	public void setCreator(String creator);

	public String getId();

	public void setId(String id);

	public String getKeyWords();

	public void setKeyWords(String keyWords);

	public String getLastModifier();

	public void setLastModifier(String lastModifier);

	public Date getLastModifyTime();

	public void setLastModifyTime(Date lastModifyTime);

	/**
	 * The int reliability and the reliabilityLevel string are separate properties; nothing here
	 * keeps them consistent.
	 */
	public int getReliability();

	public void setReliability(int reliability);

	public String getTitle();

	public void setTitle(String title);
	
	/**
	 * A raw List, so the element type is not fixed by this interface.
	 */
	public List getSearchKeyWords();

	public void setSearchKeyWords(List searchKeyWords);

	/**
	 * The three UserBean getters have no matching setters here, unlike the plain creator, auditor
	 * and modifier strings.
	 */
	public UserBean getCreatorInfo();

	public UserBean getAuditorInfo();

	public UserBean getLastModifierInfo();
	
	public String getProcessObjectId();

	public void setProcessObjectId(String processObjectId);
	
	public String getAuditStatus();

	public void setAuditStatus(String auditStatus);
	
	public String getReliabilityLevel();

	public void setReliabilityLevel(String reliabilityLevel);

	public List getSearchCategories();
	
	public void setSearchCategories(List searchCategories);
}

/*
 * Contract for a bulletin ticket: a Ticket extended with read/write properties for title, content,
 * category, auditor, creator, flow number, status, range, range type and top value, plus creation,
 * release and end dates. Memo and allocated are read-only here, and BulletinBean adds setters for
 * both.
 */
package com.callaria.itil.bulletin.bean;

import com.callaria.itil.ticket.bean.Ticket;

import java.util.Date;

public interface Bulletin extends Ticket{
	
	/**
	 * Both constants hold "bulletin"; BulletinBean returns them from getType and getProcessName.
	 */
	public final static String TICKET_TYPE = "bulletin";
	public final static String PROCESS_NAME = "bulletin";
	
	
	public void setId(String id);
	public String getId(); 
	
	public void setAuditor(String auditor);
	public String getAuditor();

	public void setCategory(String category);
	public String getCategory();

	public void setContent(String content);
	public String getContent();

	public void setCreateTime(Date createTime);
	public Date getCreateTime();

	public void setCreator(String creator);
	public String getCreator();

	public void setEndTime(Date endTime);
	public Date getEndTime();

	public void setFlowNo(String flowNo);
	public String getFlowNo();

	public void setReleaseTime(Date releaseTime);
	public Date getReleaseTime();

	public void setStatus(String status);
	public String getStatus();
	
	public void setTitle(String title);
	public String getTitle();
	
	public void setBulletinRange(String bulletinRange);
	public String getBulletinRange();
	
	public void setBulletinRangeType(String bulletinRangeType);
	public String getBulletinRangeType();
	
	public String getMemo();

	public String getAllocated();

	public String getTopValue();

	public void setTopValue(String topValue);
}

/*
 * Ticket interface for problems, with accessors for creation, reason finding, solution providing
 * and closing, along with title, content, status and ratings. The constants name the ticket type
 * and process, and the pieces of a flow number: a prefix, a joining string and a SimpleDateFormat
 * date pattern. Memo and allocated are read-only here.
 */
package com.callaria.itil.problem.bean;

import com.callaria.itil.ticket.bean.Ticket;

import java.util.Date;

public interface Problem extends Ticket{
	public static final String TICKET_TYPE = "problem";
	public static final String PROCESS_NAME = "problem";
	public static final String FLOWNO_PREFIX = "WT";
	public static final String FLOWNO_JOIN = "-";
	/**
	 * The yyyyMMdd pattern renders a date as eight digits, year then month then day.
	 */
	public static final String FLOWNO_DATEFORMAT = "yyyyMMdd";
	
	public String getFlowNo();

	public void setFlowNo(String flowNo);

	public String getCategory();

	public void setCategory(String category);

	public String getCloser();

	public void setCloser(String closer);

	public Date getCloseTime();

	public void setCloseTime(Date closeTime);

	public String getContent();

	public void setContent(String content);

	public Date getCreateTime();

	public void setCreateTime(Date createTime);

	public String getCreator();

	public void setCreator(String creator);

	public String getId();

	public void setId(String id);

	/**
	 * importance and urgency are ints, while priority is a String.
	 */
	public int getImportance();

	public void setImportance(int importance);

	public String getKnownError();

	public void setKnownError(String knownError);

	public String getPriority();

	public void setPriority(String priority);

	public String getProcessId();

	public void setProcessId(String processId);

	public String getReason();

	public void setReason(String reason);

	public String getReasonFinder();

	public void setReasonFinder(String reasonFinder);

	public Date getReasonFindTime();

	public void setReasonFindTime(Date reasonFindTime);

	public String getSolvent();

	public void setSolvent(String solvent);

	public String getSolventProvider();

	public void setSolventProvider(String solventProvider);

	public Date getSolventProvideTime();

	public void setSolventProvideTime(Date solventProvideTime);

	public String getStatus();

	public void setStatus(String status);

	public String getTitle();

	public void setTitle(String title);

	public int getUrgency();

	public void setUrgency(int urgency);
	
	public String getMemo();
	
	public String getAllocated();
}

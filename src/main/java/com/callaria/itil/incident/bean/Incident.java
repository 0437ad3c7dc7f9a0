/*
 * Defines the incident ticket on top of Ticket and Traceable. It has naming constants, flow-number
 * parts and business codes. Getter and setter pairs cover announcer contact data, timing,
 * classification, solving, closing and scoring.
 */
package com.callaria.itil.incident.bean;

import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.module.beantrace.bean.Traceable;

import java.util.Date;

public interface Incident extends Ticket, Traceable {
	String TICKET_TYPE = "incident";
	/**
	 * Process name and bean type reuse TICKET_TYPE, so all three stay "incident".
	 */
	String PROCESS_NAME = TICKET_TYPE;
	String BEAN_TYPE = TICKET_TYPE;
	/**
	 * Flow-number parts: a prefix, a joiner and a date pattern in java.text.SimpleDateFormat
	 * style.
	 */
	String FLOWNO_PREFIX = "SJ";
	String FLOWNO_JOIN = "-";
	String FLOWNO_DATEFORMAT = "yyyyMMdd";

	String BIZCODE_OCCURPLACE = "incident_occurPlace";
	
	/**
	 * A property key string for the planned solve-time interval, not the interval value itself.
	 */
	String INTERVALVALUE = "itil.incident.planLimitSolveTime.intervalValue";
	String BIZCODE_TEMPLET = "incident_templet";

	String getAnnouncerDept();

	void setAnnouncerDept(String announcerDept);

	String getAnnouncerEmail();

	void setAnnouncerEmail(String announcerEmail);

	String getAnnouncerExt1();

	void setAnnouncerExt1(String announcerExt1);

	String getAnnouncerExt2();

	void setAnnouncerExt2(String announcerExt2);

	String getAnnouncerMobile();

	void setAnnouncerMobile(String announcerMobile);

	String getAnnouncerPhone();

	void setAnnouncerPhone(String announcerPhone);

	String getAnnouncer();

	void setAnnouncer(String announcer);

	Date getAnnounceTime();

	void setAnnounceTime(Date announceTime);

	String getCategory();

	void setCategory(String category);

	String getCloseCode();

	void setCloseCode(String closeCode);

	String getCloser();

	void setCloser(String closer);

	Date getCloseTime();

	void setCloseTime(Date closeTime);

	String getComeFrom();

	void setComeFrom(String comeFrom);

	String getDetail();

	void setDetail(String detail);

	String getFaultCause();

	void setFaultCause(String faultCause);

	String getFaultType1();

	void setFaultType1(String faultType1);

	String getFaultType2();

	void setFaultType2(String faultType2);

	/**
	 * The flow number is held as a plain string, and nothing in this interface ties it to the
	 * FLOWNO constants.
	 */
	String getFlowNo();

	void setFlowNo(String flowNo);

	String getId();

	void setId(String id);

	String getImportance();

	void setImportance(String importance);

	String getKind();

	void setKind(String kind);

	Date getOccurTime();

	void setOccurTime(Date occurTime);

	String getOneTimeSuccess();

	void setOneTimeSuccess(String oneTimeSuccess);

	String getOutId();

	void setOutId(String outId);

	/**
	 * The planned solve time is a Date, like the occur, record, solve, close and score times.
	 */
	Date getPlanSolveTime();

	void setPlanSolveTime(Date planSolveTime);

	String getPriority();

	void setPriority(String priority);

	String getRecorder();

	void setRecorder(String recorder);

	Date getRecordTime();

	void setRecordTime(Date recordTime);

	String getScore();

	void setScore(String score);

	String getScorer();

	void setScorer(String scorer);

	Date getScoreTime();

	void setScoreTime(Date scoreTime);

	String getSolveMode();

	void setSolveMode(String solveMode);

	String getSolvent();

	void setSolvent(String solvent);

	String getSolver();

	void setSolver(String solver);

	Date getSolveTime();

	void setSolveTime(Date solveTime);

	String getStatus();

	void setStatus(String status);

	String getTecCategory();

	void setTecCategory(String tecCategory);

	String getTitle();

	void setTitle(String title);

	String getUrgency();

	void setUrgency(String urgency);

	String getBriefSolvent();

	void setBriefSolvent(String briefSolvent);
	
	String getOccurPlace();
	void setOccurPlace(String occurPlace);
}

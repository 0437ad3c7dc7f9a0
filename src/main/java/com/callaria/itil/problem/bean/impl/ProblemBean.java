/*
 * Holds one problem ticket as a mutable bean across its whole life: registration, root cause,
 * solution and closure. Two fields only carry data for one submitted step (memo, allocated), and
 * one only bounds a search (createTime_end). Ticket type and process name come from constants of
 * the Problem interface, not from fields. The process engine id is neither stored nor settable, so
 * the getter and setter for it do nothing with state.
 */
package com.callaria.itil.problem.bean.impl;

import com.callaria.itil.problem.bean.Problem;

import java.util.Date;

/**
 * 问题单：工单类型与流程均为 problem。
 */
public class ProblemBean implements Problem {
	private String id;
	private String flowNo;
	private String title;
	private String content;
	private String category;
	/**
	 * Importance and urgency are ints, unlike the String priority; they read 0 when unset, and
	 * ProblemStatResult groups by their names rather than by these numbers.
	 */
	private int importance;
	private int urgency;
	private String priority;
	private String status;
	private String processId;
	private String creator;
	private Date createTime;
	private Date createTime_end;
	private String knownError;
	/**
	 * Root-cause group: the cause text, who found it and when; the solution and closure fields
	 * below follow the same text, person and time pattern.
	 */
	private String reason;
	private String reasonFinder;
	private Date reasonFindTime;
	private String solvent;
	private String solventProvider;
	private Date solventProvideTime;
	private String closer;
	private Date closeTime;
	private String memo;
	private String allocated;

	/**
	 * Returns the interface constant, so every problem reports the same ticket type and there is
	 * no setter to change it.
	 */
	public String getType() {
		return TICKET_TYPE;
	}

	/**
	 * Also a constant, shared by every problem.
	 */
	public String getProcessName() {
		return PROCESS_NAME;
	}

	/** the engine of the request's domain runs the problem's process; none is kept on the problem */
	public String getProcessEngineId() {
		return null;
	}

	/**
	 * Empty body: the argument is dropped, so getProcessEngineId keeps returning null whatever a
	 * caller or mapper passes here.
	 */
	public void setProcessEngineId(String processEngineId) {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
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

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public int getUrgency() {
		return urgency;
	}

	public void setUrgency(int urgency) {
		this.urgency = urgency;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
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

	/** the end of a search's creation time range (createTime is its start); not stored */
	public Date getCreateTime_end() {
		return createTime_end;
	}

	public void setCreateTime_end(Date createTime_end) {
		this.createTime_end = createTime_end;
	}

	public String getKnownError() {
		return knownError;
	}

	public void setKnownError(String knownError) {
		this.knownError = knownError;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReasonFinder() {
		return reasonFinder;
	}

	public void setReasonFinder(String reasonFinder) {
		this.reasonFinder = reasonFinder;
	}

	public Date getReasonFindTime() {
		return reasonFindTime;
	}

	public void setReasonFindTime(Date reasonFindTime) {
		this.reasonFindTime = reasonFindTime;
	}

	public String getSolvent() {
		return solvent;
	}

	public void setSolvent(String solvent) {
		this.solvent = solvent;
	}

	public String getSolventProvider() {
		return solventProvider;
	}

	public void setSolventProvider(String solventProvider) {
		this.solventProvider = solventProvider;
	}

	public Date getSolventProvideTime() {
		return solventProvideTime;
	}

	public void setSolventProvideTime(Date solventProvideTime) {
		this.solventProvideTime = solventProvideTime;
	}

	public String getCloser() {
		return closer;
	}

	public void setCloser(String closer) {
		this.closer = closer;
	}

	public Date getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

	/** the note of the step being taken, written to the problem's process record */
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/** the next participants chosen on the form, user ids separated by ';' */
	public String getAllocated() {
		return allocated;
	}

	public void setAllocated(String allocated) {
		this.allocated = allocated;
	}
}

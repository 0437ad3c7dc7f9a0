/*
 * Wraps an engine WorkItem, fixed at construction, together with five participant names that
 * callers fill in through the setters. The getters return whatever was last set, or null if
 * nothing was set.
 */
package com.callaria.coss.workflow.console.entity;

import net.joinwork.bpm.engine.wapi.WorkItem;

public class WorkItemBean {

	private static final long serialVersionUID = -1801754546872578521L;

	private String delegaterName; // 委派者
	private String entrusterName; // 委托者
	private String finisherName; // 实际执行该工作项的参与者名称
	private String ownerName; // 拥有该工作项的参与者
	private String performerName; // 执行参与者

	private WorkItem workItem;

	/**
	 * Only the work item reference is kept here. The five name fields start as null until their
	 * setters are called.
	 */
	public WorkItemBean(WorkItem workItem) {
		this.workItem = workItem;
	}

	public String getDelegaterName() {
		return delegaterName;
	}

	public String getEntrusterName() {
		return entrusterName;
	}

	public String getFinisherName() {
		return finisherName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getPerformerName() {
		return performerName;
	}

	public void setDelegaterName(String delegaterName) {
		this.delegaterName = delegaterName;
	}

	public void setEntrusterName(String entrusterName) {
		this.entrusterName = entrusterName;
	}

	public void setFinisherName(String finisherName) {
		this.finisherName = finisherName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setPerformerName(String performerName) {
		this.performerName = performerName;
	}

	public WorkItem getWorkItem() {
		return workItem;
	}

}

/*
 * Wraps a workflow Task for one row of the ticket list. Identity, name, ticket and creation time
 * are read from the task on each call. The link, claim flag, actors, priority and flow number are
 * filled in separately by setters before display.
 */
package com.callaria.coss.portlets.ticketslist.vo;

import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;

import java.util.Date;

/**
 * 工单列表中的一行：任务及其工单，加上列表要显示的链接、处理人、优先级、工单号和能否认领。
 */
public class TaskVO {
	private Task task;

	private String url;

	private boolean canClaim;

	private String actors;

	private String priority;

	private String flowNo;

	/**
	 * The task must not be null, because every read-through getter dereferences it.
	 */
	public TaskVO(Task task) {
		this.task = task;
	}

	public long getId() {
		return task.getId();
	}

	public String getName() {
		return task.getName();
	}

	public String getTicketId() {
		return task.getTicketId();
	}

	public String getTicketType() {
		return task.getTicketType();
	}

	public Ticket getTicket() {
		return task.getTicket();
	}

	/**
	 * Title and status come from the task's ticket and return null when the task has no ticket,
	 * instead of throwing.
	 */
	public String getTitle() {
		return task.getTicket() != null ? task.getTicket().getTitle() : null;
	}

	public String getStatus() {
		return task.getTicket() != null ? task.getTicket().getStatus() : null;
	}

	public Date getCreateTime() {
		return task.getCreateTime();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isCanClaim() {
		return canClaim;
	}

	public void setCanClaim(boolean canClaim) {
		this.canClaim = canClaim;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}
}

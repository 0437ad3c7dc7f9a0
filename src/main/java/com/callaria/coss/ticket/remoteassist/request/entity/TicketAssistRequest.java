/*
 * Plain data holder for one remote-assistance request: the source node and ticket it came from,
 * who asked, the serialized ticket content and its outcome. The DAO reads and writes it as a row,
 * and the logic layer also reuses it as a query condition.
 */
package com.callaria.coss.ticket.remoteassist.request.entity;

import java.util.Date;

/**
 * 类功能描述：工单协助请求单<br>
 * <p>
 */
public class TicketAssistRequest {
	/**
	 * The DAO fills this with a UUID on insert when it is null or empty.
	 */
	private String id;

	/**
	 * 源地组织节点ID
	 */
	private String srcOrgNodeId;

	/**
	 * 源地工单ID
	 */
	private String srcProcObjId;

	/**
	 * 请求人
	 */
	private String requester;

	/**
	 * 请求意见
	 */
	private String opinion;

	/**
	 * 工单信息描述文件
	 */
	private String ticketContent;

	/**
	 * 请求时间
	 */
	private Date requestTime;

	/**
	 * 接受标志：1表示接受，0表示驳回，空表示未处理
	 */
	private String accepted;

	/**
	 * 协助处理单ID
	 */
	private String assistProcObjId;

	/**
	 * 驳回意见
	 */
	private String rejectOpinion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrcOrgNodeId() {
		return srcOrgNodeId;
	}

	public void setSrcOrgNodeId(String srcOrgNodeId) {
		this.srcOrgNodeId = srcOrgNodeId;
	}

	public String getSrcProcObjId() {
		return srcProcObjId;
	}

	public void setSrcProcObjId(String srcProcObjId) {
		this.srcProcObjId = srcProcObjId;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * The view action parses this stored content back into a map or a process object.
	 */
	public String getTicketContent() {
		return ticketContent;
	}

	public void setTicketContent(String ticketContent) {
		this.ticketContent = ticketContent;
	}

	public Date getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * Condition objects built by the logic layer set only this field, to "1", "0" or "", and leave
	 * every other field null.
	 */
	public String getAccepted() {
		return accepted;
	}

	public void setAccepted(String accepted) {
		this.accepted = accepted;
	}

	public String getAssistProcObjId() {
		return assistProcObjId;
	}

	public void setAssistProcObjId(String assistProcObjId) {
		this.assistProcObjId = assistProcObjId;
	}

	public String getRejectOpinion() {
		return rejectOpinion;
	}

	public void setRejectOpinion(String rejectOpinion) {
		this.rejectOpinion = rejectOpinion;
	}

}

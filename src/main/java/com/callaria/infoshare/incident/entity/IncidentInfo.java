/*
 * Mutable bean with a getter and setter per field, the shape a web service serializer can fill and
 * read. The fields are independent: nothing checks that id, flowNo and status agree, and message
 * can be set alongside any of them. curActors keeps the array reference passed to setCurActors, so
 * later changes to that array show through getCurActors.
 */
package com.callaria.infoshare.incident.entity;

/**
 * 对外（web service）提供的事件信息：事件编号、流水号、标题、说明、状态、当前处理人，以及调用结果的提示。
 */
public class IncidentInfo {
	private String id;
	private String flowNo;
	private String name;
	private String memo;
	private String status;
	private String[] curActors;
	private String message;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String[] getCurActors() {
		return curActors;
	}

	public void setCurActors(String[] curActors) {
		this.curActors = curActors;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

/*
 * Mutable bean with a getter and setter per field, the shape a web service serializer can build
 * and read. curActors keeps the array reference given to setCurActors, so later changes to that
 * array show through getCurActors.
 */
package com.callaria.infoshare.change.entity;

/**
 * 对外提供的变更信息：由 web 服务启动的变更工单的标识、流水号、状态、当前处理人，或启动失败的原因。
 */
public class ChangeInfo {
	private String id;
	private String flowNo;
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

/*
 * Links a process object to an assisting org node and to the process object created there, and
 * tracks the request with a string status code. The code takes one of four values: required,
 * processing, rejected or finish. isClosed treats finished and rejected requests as closed. Any
 * other status, including null, counts as open.
 */
package com.callaria.dynabiz.bizproc.entity;

import java.util.Date;

public class RemoteAssist {
	public static final String STATUS_REQUIRED = "0";
	public static final String STATUS_PROCESSING = "1";
	public static final String STATUS_REJECTED = "2";
	public static final String STATUS_FINISH = "3";
	
	private String id;
	
	private String procObjId;	
	
	private String assistOrgNodeId;	
	
	private String assistProcObjId;
	
	private String status;
	
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcObjId() {
		return procObjId;
	}

	public void setProcObjId(String procObjId) {
		this.procObjId = procObjId;
	}

	public String getAssistOrgNodeId() {
		return assistOrgNodeId;
	}

	public void setAssistOrgNodeId(String assistOrgNodeId) {
		this.assistOrgNodeId = assistOrgNodeId;
	}

	public String getAssistProcObjId() {
		return assistProcObjId;
	}

	public void setAssistProcObjId(String assistProcObjId) {
		this.assistProcObjId = assistProcObjId;
	}

	/**
	 * Uses constant.equals(status), so a null status gives false rather than throwing.
	 */
	public boolean isClosed() {
		return STATUS_FINISH.equals(this.status) || STATUS_REJECTED.equals(this.status);
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Despite the parameter name, this stores any status code, not only a closed one.
	 */
	public void setStatus(String closed) {
		this.status = closed;
	}
	
	
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

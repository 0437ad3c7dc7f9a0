/*
 * Holds one audit record of a knowledge entry as a plain mutable, serializable bean: who audited
 * it, the resulting status, the opinion and when. It has no logic. kbId links it to the entry's
 * process object rather than to the knowledge id, so lookups by entry must use that id.
 */
package com.callaria.itil.kb.bean.impl;

import com.callaria.itil.kb.bean.KnowledgeAudit;

import java.io.Serializable;
import java.util.Date;

/**
 * 知识的一条审核记录：审核人、审核结果（审核状态）、意见及时间；kbId 为知识的工单（流程对象）id。
 */
public class KnowledgeAuditBean implements KnowledgeAudit, Serializable {
	private String id;
	private String kbId;
	private String status;
	/**
	 * The auditor's display name is stored beside the id here, unlike KnowledgeBean, which
	 * resolves its auditor id to a user on demand.
	 */
	private String auditor;
	private String auditorName;
	private String opinion;
	private Date auditTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKbId() {
		return kbId;
	}

	public void setKbId(String kbId) {
		this.kbId = kbId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getAuditorName() {
		return auditorName;
	}

	public void setAuditorName(String auditorName) {
		this.auditorName = auditorName;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public Date getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}

}

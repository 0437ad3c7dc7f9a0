/*
 * Accessors for one audit record of a knowledge entry, linked to it by kbId, holding status,
 * auditor id and name, opinion and audit time.
 */
package com.callaria.itil.kb.bean;

import java.util.Date;

/**
 * 知识库审核信息
 */
public interface KnowledgeAudit {
	public String getId();

	public void setId(String id);

	public String getKbId();

	public void setKbId(String kbId);

	public String getStatus();

	public void setStatus(String status);

	public String getAuditor();

	public void setAuditor(String auditor);

	/**
	 * The auditor's name is stored alongside the auditor id rather than looked up.
	 */
	public String getAuditorName();

	public void setAuditorName(String auditorName);

	public String getOpinion();

	public void setOpinion(String opinion);

	public Date getAuditTime();

	public void setAuditTime(Date auditTime);
}

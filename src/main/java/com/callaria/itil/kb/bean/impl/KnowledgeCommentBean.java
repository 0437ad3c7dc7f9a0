/*
 * Holds one comment on a knowledge entry as a plain mutable, serializable bean: the remarker's id
 * and name, the text, the score and the time. Per the entry bean's description, an entry's
 * reliability is the integer average of these scores.
 */
package com.callaria.itil.kb.bean.impl;

import com.callaria.itil.kb.bean.KnowledgeComment;

import java.io.Serializable;
import java.util.Date;

/**
 * 知识的一条点评：点评人、内容、评分及时间；kbId 为知识的工单（流程对象）id。
 */
public class KnowledgeCommentBean implements KnowledgeComment, Serializable {
	private String id;
	private String kbId;
	private String remark;
	private String remarker;
	private String remarkerName;
	private Date remarkTime;
	/**
	 * Primitive, so an unset score reads as 0 rather than null.
	 */
	private int score;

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemarker() {
		return remarker;
	}

	public void setRemarker(String remarker) {
		this.remarker = remarker;
	}

	public String getRemarkerName() {
		return remarkerName;
	}

	public void setRemarkerName(String remarkerName) {
		this.remarkerName = remarkerName;
	}

	public Date getRemarkTime() {
		return remarkTime;
	}

	public void setRemarkTime(Date remarkTime) {
		this.remarkTime = remarkTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}

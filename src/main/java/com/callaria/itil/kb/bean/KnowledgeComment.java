/*
 * Accessors for one comment on a knowledge entry, linked by kbId, with remark text, remarker id
 * and name, time and score.
 */
package com.callaria.itil.kb.bean;

import java.util.Date;

public interface KnowledgeComment {
	public String getId();

	public void setId(String id);

	public String getKbId();
	
	public void setKbId(String kbId);

	public String getRemark();

	public void setRemark(String remark);

	public String getRemarker();

	public void setRemarker(String remarker);

	public String getRemarkerName();
	
	public void setRemarkerName(String remarkerName);
	
	public Date getRemarkTime();

	public void setRemarkTime(Date remarkTime);

	/**
	 * The score is a plain int, and no range is enforced here.
	 */
	public int getScore();

	public void setScore(int score);

}

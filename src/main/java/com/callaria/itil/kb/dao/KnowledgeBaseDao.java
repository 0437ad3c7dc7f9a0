package com.callaria.itil.kb.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.KnowledgeComment;

import java.util.List;
import java.util.Map;

/**
 * Data access for knowledge entries, their comments and audit records; list results are raw Lists
 * whose element types depend on the mapped statements.
 */
public interface KnowledgeBaseDao {
	/**
	 * 添加知识
	 * 
	 * @param knowledge
	 */
	public void insertKnowledge(Knowledge knowledge);

	/**
	 * 更新知识
	 * 
	 * @param knowledge
	 */
	public void updateKnowledge(Knowledge knowledge);
	
	/**
	 * 删除知识
	 * 
	 * @param knowledgeId
	 */
	public void deleteKnowledge(String knowledgeId);
	
	/**
	 * 加载知识
	 * 
	 * @param id
	 * @return
	 */
	public Knowledge loadKnowledge(String id);
	
	/**
	 * 知识查询
	 * 
	 * @param cond
	 * @param pageWrapper
	 * @return 符合查询条件的所有知识记录
	 */
	public List selectKnowledge(Knowledge cond, PageInfoWrapper pageWrapper);
	
	/**
	 * 审核知识
	 * 
	 * @param knowledge
	 */
	public void auditKnowledge(Knowledge knowledge);
	
	/**
	 * 添加评论
	 * 
	 * @param comment
	 */
	public void insertComment(KnowledgeComment comment);
	
	/**
	 * 删除评论
	 * 
	 * @param commentId
	 */
	public void deleteComment(String commentId);
	
	/**
	 * 更新评论
	 * 
	 * @param comment
	 */
	public void updateComment(KnowledgeComment comment);
	/**
	 * 删除知识下的所有评论
	 * 
	 * @param knowledgeId
	 */
	public void deleteCommentsOfKnowledge(String knowledgeId);
	
	/**
	 * 查询评论
	 * 
	 * @param commentId
	 * @return
	 */
	public KnowledgeComment selectComment(String commentId);
	
	/**
	 * 查询某知识的所有评论
	 * 
	 * @param knowledgeId
	 * @param pageWrapper
	 * @return
	 */
	public List selectCommentsOfKnowledge(String knowledgeId, PageInfoWrapper pageWrapper);
	
	/**
	 * 计算某知识的分值的总和
	 * 
	 * @param kbId
	 * @return
	 */
	public long selectKbScoreSum(String kbId);
	
	/**
	 * Returns the count of knowledge entries matching the given status, or 0 when the query yields
	 * no value.
	 */
	public long selectKbNum(String status);
	
	/**
	 * 保存时 记录审核历史
	 * 
	 * @param knowledgeAudit
	 */
	public void insertAudit(KnowledgeAudit knowledgeAudit);
	
	/**
	 * Removes every audit record tied to the given knowledge entry.
	 */
	public void deleteAuditsOfKnowledge(String knowledgeId);
	
	public List selectAuditsOfKnowledge(String kbId);
	
	/**
	 * Returns one map per creator with per-category counts and a total, or null when nothing
	 * matches.
	 */
	public List statKnowledgeByCreator(Map condition);
	
	/**
	 * Returns one map per rounded reliability value with per-category counts and a total, or null
	 * when nothing matches.
	 */
	public List statKnowledgeByReliability(Map condition);
	
	public List queryKnowledge(Knowledge cond, PageInfoWrapper pageWrapper);
	
	/**
	 * Paged like selectKnowledge: a page past the last one yields an empty list.
	 */
	public List selectAuditKnowledge(Knowledge cond, PageInfoWrapper pageWrapper);
}

package com.callaria.itil.kb.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.KnowledgeComment;

import java.util.List;
import java.util.Map;

/**
 * Business-level operations on knowledge entries, comments and audits, obtained through
 * KnowledgeBaseFacadeMgr.
 */
public interface KnowledgeBaseFacade {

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
	 * 签发知识
	 * @param knowledge
	 */
	public void auditKnowledge(Knowledge knowledge);
	
	/**
	 * 知识查询
	 * 
	 * @param cond
	 * @param pageWrapper
	 * @return 符合查询条件的所有知识记录
	 */
	public List selectKnowledge(Knowledge cond, PageInfoWrapper pageWrapper);
	
	/**
	 * 加载知识
	 * 
	 * @param id
	 * @return
	 */
	public Knowledge loadKnowledge(String id);
	
	/**
	 * 添加评论
	 * 
	 * @param comment
	 * @return
	 */
	public KnowledgeComment insertComment(KnowledgeComment comment);
	
	/**
	 * 删除评论
	 * 
	 * @param commentId
	 * @return 返回删除的评论
	 */
	public KnowledgeComment deleteComment(String commentId);
	
	/**
	 * 更新评论
	 * @param comment
	 * @return
	 */
	public KnowledgeComment updateComment(KnowledgeComment comment);
	/**
	 * 删除知识下的所有评论
	 * 
	 * @param knowledgeId
	 */
	public void deleteCommentsOfKnowledge(String knowledgeId);
	
	/**
	 * 查询某知识的所有评论
	 * 
	 * @param knowledgeId
	 * @param pageWrapper
	 * @return
	 */
	public List selectCommentsOfKnowledge(String knowledgeId, PageInfoWrapper pageWrapper);
	
	/**
	 * 计算某知识的得分
	 * 
	 * @param kbId
	 * @return
	 */
	public int getKnowledgeGrade(String kbId);

	/**
	 * Records one audit history entry.
	 */
	public void insertAudit(KnowledgeAudit knowledgeAudit);
	
	/**
	 * Kept separate from insertAudit; how the two differ is up to the implementation.
	 */
	public void insertKbAudit(KnowledgeAudit knowledgeAudit);
	
	/**
	 * Returns the audit records of one knowledge entry.
	 */
	public List selectAuditsOfKnowledge(String kbId);
	
	/**
	 * 按照条件统计知识
	 * @param condition
	 * @param statType
	 * @return 统计结果列表
	 */
	public List statKnowledge(Map condition, String statType);
	
	/**
	 * 查询评论
	 * 
	 * @param commentId
	 * @return
	 */
	public KnowledgeComment selectComment(String commentId);
	
	/**
	 * 查询所有子节点的知识也被查出来
	 * 
	 * @param cond
	 * @param pageWrapper
	 * @return
	 */
	public List selectKnowledgeWithSub(Knowledge cond, PageInfoWrapper pageWrapper);
	
	/**
	 * 查询知识库下知识的总的数量。
	 * @param kbTypeId
	 * @return
	 */
	public long selectKnowledgeNum(String kbTypeId);
	
	/**
	 * 
	 * 根据要审核的知识类别进行相关的条件查询。
	 * @param kbType
	 * @param pageWrapper
	 * @return
	 */
	public List selectAuditKnowledge(String kbType, PageInfoWrapper pageWrapper);
}

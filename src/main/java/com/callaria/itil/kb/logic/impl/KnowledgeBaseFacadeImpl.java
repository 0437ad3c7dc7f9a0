/*
 * Implements the knowledge base service mostly by passing calls straight to the knowledge DAO, and
 * adds current-user and time stamps to comments and audits. Before a search, a comma-separated
 * keyword string is turned into a list. When no category is chosen, the category filter is widened
 * to every child code of the knowledge category module, taken from the biz-code manager. Deleting
 * a knowledge item removes its process object and then its comments and audits. Both collaborators
 * are injected through setters and must be set before any call that reaches them.
 */
package com.callaria.itil.kb.logic.impl;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.itil.kb.bean.impl.KnowledgeBean;
import com.callaria.itil.kb.dao.KnowledgeBaseDao;
import com.callaria.itil.kb.logic.KnowledgeBaseFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 描述：Knowledge Base门面接口的实现类
 */
public class KnowledgeBaseFacadeImpl implements KnowledgeBaseFacade {
	/**
	 * Receives every read and write made by this class; it is null until setKnowledgeBaseDao runs.
	 */
	private KnowledgeBaseDao knowledgeBaseDao;

	/**
	 * Used only to list child category codes in the two search methods; it is null until
	 * setBizCodeMgrFacade runs.
	 */
	private BizCodeMgrFacade bizCodeMgrFacade;

	/**
	 * description: knowledgeBaseDao的setter方法
	 */
	public void setKnowledgeBaseDao(KnowledgeBaseDao knowledgeBaseDao) {
		this.knowledgeBaseDao = knowledgeBaseDao;
	}

	/**
	 * description: 此方法实现插入一条新的知识记录
	 */
	public void insertKnowledge(Knowledge knowledge) {
		knowledgeBaseDao.insertKnowledge(knowledge);
	}

	/**
	 * description: 此方法实现用参数中的知识Bean更新知识记录
	 */
	public void updateKnowledge(Knowledge knowledge) {
		knowledgeBaseDao.updateKnowledge(knowledge);
	}

	/**
	 * Description: 此方法实现删除一个知识并删除与此知识相关联的点评和审核记录
	 */
	public void deleteKnowledge(String knowledgeId) {
		// The knowledge id doubles as its process object id, so the process object is removed
		// first, then the comment and audit rows keyed by the same id.
		String processObjectId = knowledgeId;
		ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().deleteProcessObject(processObjectId);

		// 删除关联点评
		knowledgeBaseDao.deleteCommentsOfKnowledge(knowledgeId);

		// 删除关联审核
		knowledgeBaseDao.deleteAuditsOfKnowledge(knowledgeId);
	}

	/**
	 * Runs the same DAO update as updateKnowledge, so any audit status change must already be on
	 * the bean.
	 */
	public void auditKnowledge(Knowledge knowledge) {
		knowledgeBaseDao.updateKnowledge(knowledge);
	}

	/**
	 * description: 此方法实现根据知识编号查询单个知识
	 */
	public Knowledge loadKnowledge(String knowledgeId) {
		return knowledgeBaseDao.loadKnowledge(knowledgeId);

	}

	/**
	 * Description: 此方法实现插入一条新的点评记录
	 */
	public KnowledgeComment insertComment(KnowledgeComment comment) {
		try {
			// 自动设置点评时间、操作用户id和用户名称字段到点评中
			comment.setRemarkTime(new Date());

			// Only an empty remarker is filled from the current user, so a remarker and name set
			// by the caller are kept, while the remark time is always overwritten.
			if (StringUtils.isEmpty(comment.getRemarker())) {
				comment.setRemarker(AppContextMgr.getCurrentUser().getId());
				comment.setRemarkerName(AppContextMgr.getCurrentUser().getName());
			}

			knowledgeBaseDao.insertComment(comment);

			return comment;
		} catch (Exception e) {
			// Any failure, including one from the DAO, is printed and becomes a null result, so
			// callers must check for null rather than catch an exception.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Description: 此方法实现根据点评编号删除点评，并返回被删除的点评
	 */
	public KnowledgeComment deleteComment(String commentId) {
		// Read before deleting so the removed comment can be returned; for an unknown id the
		// result is whatever selectComment gives.
		KnowledgeComment comment = this.selectComment(commentId);

		knowledgeBaseDao.deleteComment(commentId);

		return comment;
	}

	/**
	 * Description: 此方法实现将删除指定知识编号的所有点评记录
	 */
	public void deleteCommentsOfKnowledge(String knowledgeId) {
		knowledgeBaseDao.deleteCommentsOfKnowledge(knowledgeId);
	}

	/**
	 * Description: 此方法实现查询指定知识编号的所有点评记录组成的List
	 */
	public List selectCommentsOfKnowledge(String knowledgeId, PageInfoWrapper page) {
		return knowledgeBaseDao.selectCommentsOfKnowledge(knowledgeId, page);
	}

	/**
	 * Description: 此方法实现根据知识bean作为参数model,查询满足knowledge要求的组成的List
	 */
	public List selectKnowledge(Knowledge knowledge, PageInfoWrapper page) {
		// 将查询参数中的关键字由逗号分隔开组成List
		String keyWords = knowledge.getKeyWords();
		if (StringUtils.isNotEmpty(keyWords)) {
			// Splits on either comma character in the pattern, so "a,b" gives [a, b]. The list
			// from Arrays.asList is fixed-size, and split drops trailing empty tokens.
			List list = Arrays.asList(keyWords.split(",|\uff0c"));
			knowledge.setSearchKeyWords(list);
		}

		// This may fill searchCategories; an empty category list then returns an empty page
		// without calling the DAO.
		buildPermissionSearchCondition(knowledge);

		// 没有可用的Category,返回空List
		if ((knowledge.getSearchCategories() != null) && (knowledge.getSearchCategories().isEmpty()))
			return PagedList.EMPTY_PAGEDLIST;

		return knowledgeBaseDao.selectKnowledge(knowledge, page);
	}
		
	/**
	 * Description: 此方法实现查询指定知识编号的知识的评分，并计算得出总评分
	 */
	public int getKnowledgeGrade(String knowledgeId){
		// Example: a score sum of 17 over 4 comments gives 4.25, which rounds to 4. The divisor is
		// the size of the comment list fetched with a null page, so it counts comment rows. With
		// no comments and a zero sum, 0f/0 is NaN, which Math.round turns into 0.
		float scoreSum = knowledgeBaseDao.selectKbScoreSum(knowledgeId);
		int recordNum = selectCommentsOfKnowledge(knowledgeId, null).size();		
		// 根据评分的总和计算得出当前知识的总评分，并四舍五入		
		return Math.round(scoreSum/recordNum);
	}

	/**
	 * Description: 此方法实现根据默认的主键字段名更新点评表中的记录
	 */
	public KnowledgeComment updateComment(KnowledgeComment comment) {
		// 自动设置点评时间、点评人等字段
		comment.setRemarkTime(new Date());

		// Unlike insertComment, the remarker and name are always replaced by the current user.
		comment.setRemarker(AppContextMgr.getCurrentUser().getId());
		comment.setRemarkerName(AppContextMgr.getCurrentUser().getName());

		knowledgeBaseDao.updateComment(comment);

		return comment;

	}

	/**
	 * Description: 此方法实现根据点评主键commentId查询此点评组成的KnowledgeComment bean的访问
	 */
	public KnowledgeComment selectComment(String commentId) {
		return knowledgeBaseDao.selectComment(commentId);
	}

	/**
	 * Description: 此方法实现插入知识审核
	 */
	public void insertAudit(KnowledgeAudit knowledgeAudit) {
		// The auditor and time are stamped here; insertKbAudit below stores the audit unchanged.
		knowledgeAudit.setAuditor(AppContextMgr.getCurrentUser().getId());
		knowledgeAudit.setAuditTime(new java.util.Date());

		this.knowledgeBaseDao.insertAudit(knowledgeAudit);
	}

	public void insertKbAudit(KnowledgeAudit knowledgeAudit) {
		this.knowledgeBaseDao.insertAudit(knowledgeAudit);
	}

	/**
	 * Description: 此方法实现查询指定知识编号的所有审核记录
	 */
	public List selectAuditsOfKnowledge(String kbId) {
		return this.knowledgeBaseDao.selectAuditsOfKnowledge(kbId);
	}

	public List statKnowledge(Map condition, String statType) {
		// The match ignores case; any other value, including null, falls through to the
		// per-creator statistics.
		if ("reliability".equalsIgnoreCase(statType))
			return knowledgeBaseDao.statKnowledgeByReliability(condition);
		else
			return knowledgeBaseDao.statKnowledgeByCreator(condition);
	}

	private void buildPermissionSearchCondition(Knowledge knowledge) {
		if (knowledge == null)
			return;
		// Only when no category is chosen does the filter become the ids of all child codes of the
		// knowledge category module. A chosen category stays the only category filter, and
		// searchCategories is left untouched.
		if (StringUtils.isEmpty(knowledge.getCategory())) {
			BizCodeBean bizCodeBean = new BizCodeBean();
			bizCodeBean.setDsBusinessName("knowledgeBase_category");
			List<BizCodeBean> codes = this.bizCodeMgrFacade.getAllChildsBizCodes(bizCodeBean);
			List<String> categoryIds = new ArrayList<String>();
			for (BizCodeBean bean: codes)
				categoryIds.add(bean.getId());
			knowledge.setSearchCategories(categoryIds);
		}
	}

	public void setBizCodeMgrFacade(BizCodeMgrFacade bizCodeMgrFacade) {
		this.bizCodeMgrFacade = bizCodeMgrFacade;
	}

	public List selectKnowledgeWithSub(Knowledge knowledge, PageInfoWrapper page) {
		// 将查询参数中的关键字由逗号分隔开组成List
		String keyWords = knowledge.getKeyWords();
		if (StringUtils.isNotEmpty(keyWords)) {
			List list = Arrays.asList(keyWords.split(",|\uff0c"));
			knowledge.setSearchKeyWords(list);
		}

		if (knowledge != null) {
			BizCodeBean bizCodeBean = new BizCodeBean();
			bizCodeBean.setDsBusinessName("knowledgeBase_category");
			// A chosen category replaces the module root with that category's own code, so the
			// children fetched come from its subtree.
			if (StringUtils.isNotEmpty(knowledge.getCategory()))
				bizCodeBean = (BizCodeBean) BizObjectAssistant.getBizCode(knowledge.getCategory());
			List<BizCodeBean> codes = this.bizCodeMgrFacade.getAllChildsBizCodes(bizCodeBean);
			// With more than one code, the search uses the whole id list and clears the single
			// category; with one code or none, the category field stays as given.
			if (codes.size() > 1) {
				List<String> categoryIds = new ArrayList<String>();
				for (BizCodeBean bean: codes)
					categoryIds.add(bean.getId());
				knowledge.setSearchCategories(categoryIds);
				knowledge.setCategory(null);
			}
		} else
			buildPermissionSearchCondition(knowledge);
		// This uses queryKnowledge rather than selectKnowledge and has no empty-category shortcut.
		return knowledgeBaseDao.queryKnowledge(knowledge, page);
	}

	public long selectKnowledgeNum(String auditStatus) {
		return knowledgeBaseDao.selectKbNum(auditStatus);
	}
	
	public List selectAuditKnowledge(String auditStatus, PageInfoWrapper page) {
		// A fresh bean makes the audit status the only filter set here.
		Knowledge kb = new KnowledgeBean();
		kb.setAuditStatus(auditStatus);
		return knowledgeBaseDao.selectAuditKnowledge(kb, page);
	}

}// Endof class KnowledgeBaseFacadeImpl

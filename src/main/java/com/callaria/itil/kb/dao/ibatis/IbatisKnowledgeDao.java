/*
 * Carries out the knowledge-base data access through iBATIS SQL map statements, each called by a
 * name under the "kb.knowledge." namespace, using either the plain Spring template or the
 * paginated template from the superclass. The insert methods for knowledge, comments and audits
 * assign a generated UUID when no id is set, and change the caller's object in place so it holds
 * the id afterwards. The three paged knowledge queries fall back to the default non-paged wrapper
 * and return an empty list for a page past the result. The two statistics methods fold flat result
 * rows into one map per creator or per rounded reliability, with a count per category code plus a
 * total.
 */
package com.callaria.itil.kb.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.itil.kb.dao.KnowledgeBaseDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IbatisKnowledgeDao extends PagedSqlMapClientDaoSupport implements
		KnowledgeBaseDao {

	/**
	 * Prefix joined to the statement names; several methods write the same "kb.knowledge." text
	 * out literally, so a change to the namespace has to reach both forms.
	 */
	public static final String NAME_SPACE = "kb.knowledge.";

	@Override
	public void insertKnowledge(Knowledge knowledge) {
		// An id that is null or "" is replaced and any id the caller supplied is kept, so after
		// the call the passed object carries the id actually stored.
		if (StringUtils.isEmpty(knowledge.getId())) {
			knowledge.setId(UUID.getUUID()); // 设置知识ID
		}
		getSqlMapClientTemplate().insert(
				NAME_SPACE + "insertKnowledge", knowledge);
	}

	@Override
	public void updateKnowledge(Knowledge knowledge) {
		// An update without an id fails here, before any statement runs.
		if (StringUtils.isEmpty(knowledge.getId()))
			throw new RuntimeException("更新知识库出错，知识id为空!");
		getSqlMapClientTemplate().update(
				NAME_SPACE + "updateKnowledge", knowledge);
	}
	
	@Override
	public void deleteKnowledge(String knowledgeId) {
		getSqlMapClientTemplate().delete(NAME_SPACE+"deleteKnowledge", knowledgeId);		
	}
	
	@Override
	public List selectKnowledge(Knowledge cond, PageInfoWrapper pageWrapper) {
		// A null wrapper becomes the shared default, so the getPageSize and getCurPage calls below
		// never see null.
		if(null == pageWrapper)
			pageWrapper = PageInfoWrapper.DEF_NONE_PAGED;
		
		 // Only the page size goes to the template; the wrapper's current page is read afterwards
		 // and used only for the range check.
		 PagedList list = (PagedList) getPagedSqlMapClientTemplate()
				 .queryForPaginatedList("kb.knowledge.selectKnowledge", cond,pageWrapper.getPageSize());
//		删除掉请求超过页面的情况。	
		int      currentPage=pageWrapper.getCurPage();
		// When the requested page is greater than the page index the PagedList reports, an
		// immutable empty list is returned instead of the PagedList; for example, curPage 5
		// against a page index of 3 gives an empty result.
		if ( currentPage>list.getPageIndex()){
			return Collections.emptyList();
		}
		return list;
	}
	
	@Override
	public void auditKnowledge(Knowledge knowledge){
		getSqlMapClientTemplate().update("kb.knowledge.auditKnowledge", knowledge);
	}

	@Override
	public void insertComment(KnowledgeComment comment) {
		if (StringUtils.isEmpty(comment.getId())) {
			comment.setId(UUID.getUUID());
		}
		
		getSqlMapClientTemplate().insert(
				NAME_SPACE + "insertComment", comment);
	}
	
	@Override
	public void deleteComment(String commentId) {
		getSqlMapClientTemplate().delete(NAME_SPACE+"deleteComment", commentId);		
	}
	@Override
	public void deleteCommentsOfKnowledge(String knowledgeId) {
		getSqlMapClientTemplate().delete(NAME_SPACE+"deleteCommentsOfKnowledge", knowledgeId);		
	}
	@Override
	public List selectCommentsOfKnowledge(String knowledgeId, PageInfoWrapper pageWrapper){
		if(null == pageWrapper)
			pageWrapper = PageInfoWrapper.DEF_NONE_PAGED;
		
		 return getPagedSqlMapClientTemplate()
				 .queryForPaginatedList("kb.knowledge.selectCommentsOfKnowledge", knowledgeId,pageWrapper.getPageSize());
	}
	
	@Override
	public KnowledgeComment selectComment(String commentId){
		 return (KnowledgeComment)getSqlMapClientTemplate()
		 .queryForObject("kb.knowledge.selectComment", commentId);
	}
	
	public Knowledge loadKnowledge(String id){
		return (Knowledge)getSqlMapClientTemplate()
		 .queryForObject("kb.knowledge.loadKnowledge", id);
	}
	
	public long selectKbScoreSum(String kbId){
		Long scoreSum = (Long)getSqlMapClientTemplate()
		 .queryForObject("kb.knowledge.selectScoreSum", kbId);
		// A null result from the statement becomes 0, so the primitive long return never unboxes
		// null.
		return scoreSum == null ? 0 : scoreSum;
	}
	public long selectKbNum(String status){
		Long scoreSum = (Long)getSqlMapClientTemplate()
		 .queryForObject("kb.knowledge.selectKbNum", status);
		return scoreSum == null ? 0 : scoreSum;
	}
	
	@Override
	public void updateComment(KnowledgeComment comment) {
		getSqlMapClientTemplate().insert(
				NAME_SPACE + "updateComment", comment);
	}
	
	@Override
	public void insertAudit(KnowledgeAudit knowledgeAudit){
		if (StringUtils.isEmpty(knowledgeAudit.getId())) {
			knowledgeAudit.setId(UUID.getUUID());
		}
		
		getSqlMapClientTemplate().insert(
				NAME_SPACE + "insertAudit", knowledgeAudit);
	}
	
	@Override
	public void deleteAuditsOfKnowledge(String knowledgeId){
		getSqlMapClientTemplate().delete(NAME_SPACE+"deleteAuditsOfKnowledge", knowledgeId);	
	}
	
	@Override
	public List selectAuditsOfKnowledge(String kbId){
		return getSqlMapClientTemplate().queryForList("kb.knowledge.selectAuditsOfKnowledge", kbId);
	}
	
	@Override
	public List statKnowledgeByCreator(Map condition) {
		List list = getSqlMapClientTemplate().queryForList(NAME_SPACE+"statKnowledgeByCreator", condition);
		// An empty result gives null, not an empty list, so callers have to check for null.
		if(list == null || list.isEmpty())
			return null;
		
		// LinkedHashMap keeps creators in the order they first appear in the rows, and that is the
		// order of the returned list.
		Map<String, Map> map = new LinkedHashMap<String, Map>();
		Map recorde = null;
		Iterator<Map> it = list.iterator();
		while(it.hasNext()) {
			recorde = it.next();
			// The row keys "CREATOR", "CREATORNAME" and "DSCODE" must match the column labels
			// produced by the SQL map statement exactly.
			String creator = (String)recorde.get("CREATOR");
			Map temp = map.get(creator);
			if(temp == null) {
				// The first row for a creator seeds the entry with its id, name and a total of 0;
				// each category code then becomes an extra key in the same map.
				temp = new HashMap();
				temp.put("creator", creator);
				temp.put("creatorName", recorde.get("CREATORNAME"));
				temp.put("total", 0);
			}
			// For example, rows (u1, A), (u1, B), (u1, A) give one entry {creator: u1,
			// creatorName: ..., A: 2, B: 1, total: 3}.
			String category = (String)recorde.get("DSCODE");
			Object categoryCount = temp.get(category);
			if(categoryCount == null)
				temp.put(category, 1);
			else
				temp.put(category, (Integer)categoryCount + 1);
			
			//总数增加
			temp.put("total", (Integer)temp.get("total") + 1);
			// This puts a new entry in the map; for an existing creator it writes back the same
			// reference.
			map.put(creator, temp);
		}
		
		// Copies the grouped entries into a new list, in first-seen order.
		list = new LinkedList();
		Iterator<String> it1 = map.keySet().iterator();
		while(it1.hasNext()) {
			String key = it1.next();
			list.add(map.get(key));
		}
		return list;
	}
	
	@Override
	public List statKnowledgeByReliability(Map condition) {
		List list = getSqlMapClientTemplate().queryForList(NAME_SPACE+"statKnowledgeByReliability", condition);
		if(list == null || list.isEmpty())
			return null;
		
		Map<String, Map> map = new LinkedHashMap<String, Map>(); // 存放每个分值的记录数的结果
		
		Map recorde = null;
		Iterator<Map> it = list.iterator();
		while(it.hasNext()) {
			recorde = it.next();
			// Reliability may be any Number; it is rounded to the nearest int, halves upward, so
			// 3.5 gives 4 and 2.4 gives 2, and a null value counts in bucket 0.
			Object _reliability = recorde.get("RELIABILITY");
			int reliability = 0;
			if(_reliability != null) {
				double r = ((Number)_reliability).doubleValue();
				reliability = (int)Math.round(r);
			}
			
			// Buckets are keyed by the string form of the rounded value, so 3.6 and 4.2 both land
			// in "4", while the entry itself stores the int.
			Map temp = map.get(String.valueOf(reliability));
			if(temp == null) {
				temp = new HashMap();
				temp.put("reliability", reliability);
				temp.put("total", 0);
			}
			String category = (String)recorde.get("DSCODE");
			Object categoryCount = temp.get(category);
			if(categoryCount == null)
				temp.put(category, 1);
			else
				temp.put(category, (Integer)categoryCount + 1);
			
			//总数增加
			temp.put("total", (Integer)temp.get("total") + 1);
			map.put(String.valueOf(reliability), temp);
		}
		
		list = new LinkedList();
		Iterator<String> it1 = map.keySet().iterator();
		while(it1.hasNext()) {
			String key = it1.next();
			list.add(map.get(key));
		}
		return list;
	}
	
	@Override
	public List queryKnowledge(Knowledge cond, PageInfoWrapper pageWrapper) {
		if(pageWrapper == null)
			pageWrapper = PageInfoWrapper.DEF_NONE_PAGED;
		
		 PagedList list = (PagedList) getPagedSqlMapClientTemplate()
				 .queryForPaginatedList("kb.knowledge.queryKnowledge", cond,pageWrapper.getPageSize());
//		删除掉请求超过页面的情况。	
		int currentPage=pageWrapper.getCurPage();
		// Same page check as in selectKnowledge.
		if (currentPage > list.getPageIndex())
			return Collections.emptyList();
		
		return list;
	}
	
	@Override
	public List selectAuditKnowledge(Knowledge cond, PageInfoWrapper pageWrapper) {
		if (pageWrapper == null)
			pageWrapper = PageInfoWrapper.DEF_NONE_PAGED;
		
		 PagedList list = (PagedList) getPagedSqlMapClientTemplate()
				 .queryForPaginatedList("kb.knowledge.selectAuditKnowledge", cond,pageWrapper.getPageSize());
//		删除掉请求超过页面的情况。	
		int      currentPage=pageWrapper.getCurPage();
		if ( currentPage>list.getPageIndex()){
			return Collections.emptyList();
		}
		return list;
	}
}

/*
 * Holds the criteria for a task query: a module id, a range code, a user id, an ordered list of
 * condition items and the word that joins them, which defaults to and. Items are appended one at a
 * time and read back through the same list object.
 */
package com.callaria.coss.workflow.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class QueryCondition {
	
	public static final int ALL_TODO_TASK = 0;
	
	public static final int MY_TODO_TASK = 1;
	
	public static final int CREATED_TODO_TASK = 2;
	
	public static final int PARTICIPATED_TODO_TASK = 3;
	
	/**
	 * Matches placeholder tokens made of word characters inside square brackets, such as the
	 * PARAM_CURRENT_ACTOR value below.
	 */
	public static final Pattern PARAM_MATCHER = Pattern.compile("param\\[[\\w]+\\]");
	
	public static final String PARAM_CURRENT_ACTOR = "param[currentActor]";
	
	public static final String JOIN_TYPE_OR = "or";
	
	public static final String JOIN_TYPE_AND = "and";
	
	private String moduleId;
	
	private int queryRange = MY_TODO_TASK;
	
	private String userId;
	
	private List<QueryConditionItem> items = new ArrayList<QueryConditionItem>();
	
	private String joinType = JOIN_TYPE_AND;
	
	public void addConditionItem(QueryConditionItem item) {
		items.add(item);
	}
	
	public QueryCondition() {
		
	}
	
	/**
	 * Accepts only the four range codes 0 to 3; setQueryRange stores its argument without this
	 * check.
	 */
	public QueryCondition(int queryRange) {
		if(queryRange < 0 || queryRange > 3)
			throw new com.callaria.acm.IllegalArgumentException();
		
		this.queryRange = queryRange;
	}
	
	public List<QueryConditionItem> getConditionItems() {
		return items;
	}
	
	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	
	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}
	
	/**
	 * Compares case-sensitively, so a null join type or AND yields false.
	 */
	public boolean isAndJoin() {
		return JOIN_TYPE_AND.equals(joinType);
	}
	
	public int getQueryRange() {
		return queryRange;
	}

	public void setQueryRange(int queryRange) {
		this.queryRange = queryRange;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}

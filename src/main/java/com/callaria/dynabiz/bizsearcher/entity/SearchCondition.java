/*
 * Collects the criteria of one search: the module, a search type such as myCreate or myJoinCanDo,
 * how the items combine, and an ordered list of SearchConditionItem entries. Items are appended
 * with addConditionItem and read back as the same list. The constants define the known search
 * types, the join words and the param[...] placeholder form.
 */
package com.callaria.dynabiz.bizsearcher.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索条件
 *
 */
public class SearchCondition {
	
	/**
	 * 查询类型 - 我建立的工单
	 */
	public static final String SEARCH_TYPE_MYCREATE = "myCreate";
	/**
	 * 查询类型 - 我参与的工单
	 */
	public static final String SEARCH_TYPE_MYJOIN = "myJoin";
	
	/**
	 * 查询类型 - 我建立的可做工单
	 */
public static final String SEARCH_TYPE_MYCREATE_CANDO = "myCreateCanDo";
	
	/**
	 * 查询类型 - 我参与的可做工单
	 */
public static final String SEARCH_TYPE_MYJOIN_CANDO = "myJoinCanDo";

	/**
	 * 条件逻辑关联的标记 - "或"
	 */
	public static final String JOIN_TYPE_OR = "or";

	/**
	 * 条件逻辑关联的标记 - "与"
	 */
	public static final String JOIN_TYPE_AND = "and";
	
	/**
	 * 参数正则表达式匹配式 - 参数匹配
	 */
	public static final Pattern PARAM_MATCHER = Pattern.compile("param\\[[\\w]+\\]");
	
	/**
	 * 参数样式定义 - 当前用户ID
	 */
	public static final String PARAM_CURRENT_ACTOR = "param[currentActor]";

	/**
	 * 所属业务模块的ID
	 */
	private String moduleId;

	/**
	 * 检索类型
	 */
	private String searchType;

	/**
	 * 条件逻辑关联方式，"与" or "或"
	 */
	private String joinType;

	/**
	 * 检索条件项列表
	 */
	private List<SearchConditionItem> items;
	
	/**
	 * Starts with an empty item list and AND joining, so a condition with no setJoinType call
	 * combines its items with "and".
	 */
	public SearchCondition() {
		this.items = new ArrayList<SearchConditionItem>();
		this.joinType = JOIN_TYPE_AND;
	}

	/**
	 * 添加条件
	 */
	public void addConditionItem(SearchConditionItem item) {
		items.add(item);
	}

	/**
	 * 获取检索条件
	 */
	public List<SearchConditionItem> getConditionItems() {
		// Returns the internal list itself, so changes made through it alter this condition.
		return items;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}
	
	/**
	 * 判断条件是否通过"与"关联。
	 * 
	 * @return 如果条件是"与"关联，则返回true，否则返回false
	 */
	public boolean isAndJoin() {
		// Case-sensitive: "and" gives true, while null, "AND" or "or" give false.
		return JOIN_TYPE_AND.equals(joinType);
	}
}

/*
 * Builds SQL condition text for the to-do ticket queries and passes it, with the sort text and
 * paging, to a TicketDao. The DAO must be set with setTicketDao before use. queryTodoTasks checks
 * the sort text, turns a QueryCondition into conditions through parseCondition, adds a fixed state
 * filter and copies the page. parseCondition joins the module, handler-range, processObject-field
 * and business-object-field fragments through appendCondition. countTodoTasks reuses only the
 * range fragment. The fragments refer to aliases a and c, which the statement they are spliced
 * into must define.
 */
package com.callaria.coss.workflow.logic.impl;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.coss.workflow.bean.QueryCondition;
import com.callaria.coss.workflow.bean.QueryConditionItem;
import com.callaria.coss.workflow.dao.TicketDao;
import com.callaria.coss.workflow.logic.TicketLogic;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizsearcher.comparator.BizComparator;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class JoinworkTicketLogic implements TicketLogic {

	/**
	 * The class-code prefix of a field becomes part of a table name "dynabiz_bizobj_<code>", so
	 * only letters, digits and underscores are allowed.
	 */
	private static final Pattern CLASS_CODE_PATTERN = Pattern
			.compile("[A-Za-z0-9_]+");

	/**
	 * Accepts comma-separated identifiers, dots allowed, each optionally followed by asc or desc
	 * in any case. For example, "a.createTime desc, a.id" matches, but "id desc limit 1" does not.
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern
			.compile("\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?)*\\s*");

	private TicketDao ticketDao;

	/**
	 * 统计各业务模块下工单数目
	 * 
	 * @param queryRange
	 *            处理人的范围：0--全部;1--个人;2--(我创建的);3--(我处理过的)
	 * @param moduleIds
	 * @return Map<String,String> key--模块名， value--模块对应的工单个数
	 */
	public Map<String, String> countTodoTasks(int queryRange,
			String... moduleIds) {
		// A null or empty module list returns null rather than an empty map.
		if (moduleIds == null || moduleIds.length == 0)
			return null;

		// The range must lie between ALL_TODO_TASK and PARTICIPATED_TODO_TASK inclusive.
		// Out-of-range values throw the acm IllegalArgumentException, not the java.lang one.
		if (queryRange < QueryCondition.ALL_TODO_TASK || queryRange > QueryCondition.PARTICIPATED_TODO_TASK)
			throw new com.callaria.acm.IllegalArgumentException("非法的工单查询范围：" + queryRange);

		String userId = null;
		// For the "all" range userId stays null, so getConditonSqlByQueryRange returns "" and no
		// user filter is applied.
		if (queryRange != QueryCondition.ALL_TODO_TASK) { // 不是全部，就需要userId
			userId = AppContextMgr.getCurrentUser().getId();
		}

		return ticketDao.countTodoTasks(moduleIds, getConditonSqlByQueryRange(
				queryRange, userId));
	}

	/**
	 * 查询待办工工单<br>
	 * 
	 * @param queryCondition
	 *            待办工单查询条件
	 * @param orderBySql
	 *            排序sql
	 * @param pageInfo
	 *            分页信息
	 * @return PagingList - Task Object
	 */
	public PagingList<Task> queryTodoTasks(QueryCondition queryCondition,
			String orderBySql, PageInfoWrapper pageInfo) {
		// The sort text is spliced into SQL, so non-blank values must match ORDER_BY_PATTERN; null
		// or blank means the default order. The callers give it as "order by <column> <dir>"; the
		// query adds its own "order by".
		if (orderBySql != null)
			orderBySql = orderBySql.replaceFirst("^\\s*(?i:order\\s+by)\\s+", "");
		// Worked example: "ORDER BY a.id desc" is first stripped to "a.id desc", which then
		// matches the pattern.
		if (orderBySql != null && orderBySql.trim().length() > 0
				&& !ORDER_BY_PATTERN.matcher(orderBySql).matches())
			throw new IllegalArgumentException("非法的排序sql：" + orderBySql);

		// The result is null only for a null condition; otherwise it may be an empty string.
		String conditionSql = parseCondition(queryCondition);

		if (conditionSql == null)
			conditionSql = " and a.state in (3, 7, 8)";
		else
			conditionSql += " and a.state in (3, 7, 8)";

		if (!conditionSql.startsWith(" and"))
			conditionSql += " and ";

		// Only the current page and the page size are copied. pageInfo is dereferenced here, so it
		// must not be null, unlike at the DAO level.
		PageInfoWrapper pageInfo1 = new PageInfoWrapper();
		pageInfo1.setCurPage(pageInfo.getCurPage());
		pageInfo1.setPageSize(pageInfo.getPageSize());

		PagingList<Task> list = ticketDao.queryTodoTasks(conditionSql,
				orderBySql, pageInfo1);
		// A null from the DAO is replaced by an empty list, so callers never receive null.
		if (list == null)
			list = new PagingList<Task>();

		return list;
	}

	/**
	 * 根据待办工单组合查询条件来组合查询条件
	 * 
	 * @param cond
	 *            条件构造
	 * @return 如果没有条件，那么返回null，否则返回条件sql
	 */
	private String parseCondition(QueryCondition cond) {
		// A null condition gives null; any other condition always gives a string, possibly "".
		if (cond == null)
			return null;

		// 条件的组合：
		// 根据moduleId, 查出业务模块下有多少个流程类对象,
		// 然后分别为每个流程类对象构造创建条件或创建并处理条件

		StringBuilder extSql = new StringBuilder();

		String moduleId = cond.getModuleId();
		// The module fragment goes first; a null module id adds nothing.
		extSql = appendCondition(extSql, createCondSqlByBizModuleId(moduleId));

		// The range filter uses the user id stored in the condition, not the current user. A null
		// id adds nothing.
		String condSql = getConditonSqlByQueryRange(cond.getQueryRange(),
				cond.getUserId());

		extSql = appendCondition(extSql, condSql);

		// With "or" joining and at least one item, the field conditions are grouped in " and ( ...
		// )" so the or's stay inside the group. The group is closed near the end of this method.
		if (!cond.getConditionItems().isEmpty() && "or".equalsIgnoreCase(cond.getJoinType()))
			extSql.append(" and (");
		// 字段名为"类编码.字段"的形式；processObject类的字段直接生成条件，其它类编码收集后按业务对象表生成条件
		List<String> bizClsCodes = new ArrayList<String>();

		// sb1 collects the processObject fragments joined by joinKeyword. isFirst keeps the
		// keyword off the first fragment.
		StringBuilder sb1 = new StringBuilder();
		String sql=null;
		boolean isFirst=true;

		for (int i = 0; i < cond.getConditionItems().size(); i++) {
			QueryConditionItem item = cond
					.getConditionItems().get(i);
			String field = item.getField();

			// Fields without a dot, such as "title", are ignored. "processObject.title" gives the
			// class code "processObject".
			if (field == null || field.indexOf(".") < 0)
				continue;

			String classCode = field.substring(0, field.indexOf("."));
			if (!CLASS_CODE_PATTERN.matcher(classCode).matches())
				throw new IllegalArgumentException("非法的查询字段：" + field);
			if(classCode.equals("processObject")){
				sql=createConditionByProcessObjField(cond,item);
				// Empty fragments are skipped, so no dangling join keyword is written.
				if(sql==null || sql.trim().length()==0){
					continue;
				}
				if(!isFirst){
					sb1.append(" ").append(joinKeyword(cond));
				}
				sb1.append(sql);
				isFirst=false;
			}
			else{
				// A code is added once per matching item. Repeats collapse later because the
				// business-object map is keyed by code.
				bizClsCodes.add(classCode);
			}

		}
		
		// appendCondition prefixes " and " unless extSql ends with "(". For example, with "or"
		// joining, " and (" followed by "x or y" yields " and ( x or y".
		extSql = appendCondition(extSql, sb1.toString());
		String bizobjSql =createConditionByBizObjFiled(cond,bizClsCodes);
		// The business-object text starts with its join keyword. When no processObject fragment
		// precedes it, that keyword is replaced by a space so it does not follow "(" directly.
		if (bizobjSql != null && sb1.length() == 0)
			bizobjSql = bizobjSql.replaceFirst("^\\s*(and|or)\\s", " ");

		extSql = appendCondition(extSql, bizobjSql);

		if (!cond.getConditionItems().isEmpty() && "or".equalsIgnoreCase(cond.getJoinType()))
			extSql.append(")");

		return extSql.toString();
	}

	private String joinKeyword(QueryCondition cond) {
		// Anything other than "or" in any case, including null, gives "and".
		return "or".equalsIgnoreCase(cond.getJoinType()) ? "or" : "and";
	}

	private StringBuilder appendCondition(StringBuilder mainCondition,
			String subCondition) {
		// A null or empty sub-condition leaves the main condition unchanged.
		if (subCondition == null || subCondition.length() == 0)
			return mainCondition;

		if (mainCondition == null || mainCondition.length() == 0)
			mainCondition = new StringBuilder();

		// " and " is inserted unless the main text ends with "(" or the sub-condition already
		// begins with and/or. An empty main text gets " and " before a first fragment that has no
		// keyword.
		if (!mainCondition.toString().trim().endsWith("(")
				&& !subCondition.trim().startsWith("and")
				&& !subCondition.trim().startsWith("or"))
			mainCondition.append(" and ");

		mainCondition.append(subCondition);

		return mainCondition;
	}

	private String createCondSqlByBizModuleId(String bizModuleId) {
		// A null module id gives null, so parseCondition adds no module filter.
		if (bizModuleId == null)
			return null;
		BizClassImpl bizClz = new BizClassImpl();
		bizClz.setBizModuleId(bizModuleId);
		List<BizClass> bizClasses = BizObjectFacadeMgr.getInstance()
				.getBizObjectFacade().getBizClasses(bizClz);
		// A module with no classes has no tickets, so it gives a condition that is never true.
		if (bizClasses.isEmpty())
			return " 1 < 0 ";
		// Builds one exists clause per class, joined by or. For example, classes A and B give " (
		// exists (select id from dynabiz_bizobj_A where c.bizObjId = id) or exists (...B...) )".
		StringBuilder bizSql = new StringBuilder(" ( ");
		int index = 0;
		for (BizClass bizClass : bizClasses) {
			bizSql
					.append("exists (select id from dynabiz_bizobj_"
							+ bizClass.getCode() + " where c.bizObjId = id"
							+ ")");
			// index++ < size-1 places " or " after every class except the last.
			if (index++ < bizClasses.size() - 1)
				bizSql.append(" or ");
		}
		bizSql.append(" )");
		return bizSql.toString();
	}

	/**
	 * 根据条件项（QueryConditionItem）的字段构造条件sql<br>
	 * 
	 * @param cond
	 *            条件构造
	 * @param item
	 *            条件项
	 * @return
	 */
	private String createConditionByProcessObjField(QueryCondition cond,QueryConditionItem item){
		StringBuilder condSql = new StringBuilder();
		
		// The field code is the text after the first dot.
		String fieldCode = item.getField().substring(
				item.getField().indexOf(".") + 1);
		Object usr=item.getValue();
		// A null value gives null, which parseCondition skips.
		if(usr==null)
			return null;
		// currentActors looks up users whose name matches the item's original value, calling
		// queryUser with 0 and 20, and filters by their ids.
		if ("currentActors".equals(fieldCode)) {
			List<UserBean> usrList=new ArrayList<UserBean>();
			UserBean userBean=new  UserBean();
			userBean.getInnerUser().setName(String.valueOf(item.getOriginalValue()));
			usrList = UserServiceProvider.getInstance().getUserFacade()
					.queryUser(userBean, 0, 20);
			
			// With no matching users, "and" joining gives " 1 < 0 " so nothing matches. "or"
			// joining returns "", so the item adds nothing.
			if(usrList==null || usrList.size()==0){
				if("and".equals(joinKeyword(cond)))
					condSql.append(" 1 < 0 ");
				return condSql.toString();
			}				
			String performerSql="";
			String ownerSql="";
			// Each user id contributes a substring like on performer and on owner. These are
			// joined by or, with no or after the last id.
			for(int j=0;j<usrList.size();j++){
				performerSql=performerSql+" a.performer like '%"+usrList.get(j).getId()+"%' ";
				ownerSql=ownerSql+" a.owner like '%"+usrList.get(j).getId()+"%' ";
				if(j==usrList.size()-1)
					continue;
				else{
					performerSql=performerSql+" or ";
					ownerSql=ownerSql+" or ";
				}
			}
			// As in the personal range, owner counts only when performer is null.
			condSql.append(" ((").append(performerSql).append(") or (a.performer is null and (").append(ownerSql).append(")))");		
		} else {	
			// Other fields use the comparator's SQL for the "oracle" dialect, built from a
			// SearchConditionItem copy. An empty result leaves this fragment empty.
			String cs=BizComparator.getComparator(item.getComparator()).compare4SQL("oracle", convert(item)).trim();
			
			if (cs.length() > 0) {
				condSql.append(" "+cs);
			}
		}
		return condSql.toString();		
	}
	
	private String createConditionByBizObjFiled(QueryCondition cond,List<String> bizClsCodes) {

		// 按流程对象对条件项分类，并生成条件项的条件sql
		Map<String, List<QueryConditionItem>> tables = new HashMap<String, List<QueryConditionItem>>();

		// Groups the items by class code. A repeated code rebuilds the same list and overwrites
		// its entry.
		for (String bizCode : bizClsCodes) {
			List<QueryConditionItem> list = new ArrayList<QueryConditionItem>();
			for (int i = 0; i < cond.getConditionItems().size(); i++) {
	
				QueryConditionItem item = cond
						.getConditionItems().get(i);
	
				String field = item.getField();

				// Only items whose class code equals bizCode are picked.
				if (field == null || field.indexOf(".") <= 0 ||  !field.substring(0, field.indexOf(".")).equals(bizCode))
					continue;
				list.add(item);
			}
			if(!list.isEmpty()){
				tables.put(bizCode, list);
			}
		}

		// With no items, this returns null and parseCondition adds nothing.
		if(tables.isEmpty())
			return null;

		StringBuilder bizClsSql = new StringBuilder();
		String joinType = joinKeyword(cond);

		// Output shape: " and ( exists (select id from dynabiz_bizobj_<code> t where c.bizobjid =
		// id and (...)) or exists (...) )". Tables come in HashMap order.
		bizClsSql.append(" ").append(joinType).append(" ( ");

		for (Iterator<Map.Entry<String, List<QueryConditionItem>>> it = tables
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, List<QueryConditionItem>> entry = it.next();
			
			String moduleCode = entry.getKey();			
			List<QueryConditionItem> conditionItemList = entry.getValue();

			bizClsSql.append(" exists (");

			bizClsSql.append(" select id from ").append(
					"dynabiz_bizobj_" + moduleCode).append(
					" t where c.bizobjid = id");

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < conditionItemList.size(); i++) {

				QueryConditionItem sci = conditionItemList.get(i);

				String compartorSql = BizComparator.getComparator(
						sci.getComparator()).compare4SQL("oracle", convert(sci))
						.trim();
				
				if (compartorSql.length() > 0) {
					
					// 时间值直接拼入SQL字符串字面量，单引号需转义
					if (compartorSql.startsWith("sTime")) {
						// The comparator text serves only as a marker here. The condition compares
						// t.recordTime, formatted to the minute, with the item's own value.
						sb.append(" to_char(t.recordTime, 'YYYY-MM-DD HH24:MI')>='")
								.append(sci.getValue().toString().replace("'", "''")).append("'");
					} else if (compartorSql.startsWith("eTime")) {
						sb.append(" to_char(t.recordTime, 'YYYY-MM-DD HH24:MI')<='")
								.append(sci.getValue().toString().replace("'", "''")).append("'");
					} else {
						sb.append(" "+compartorSql);
					}
					
					// The join keyword follows every fragment, and the trailing one is cut below.
					// For example, "x and y and" becomes "x and y ".
					sb.append(" ").append(joinType);

				}
			}
			
			if(sb.toString().endsWith(joinType)){
				sb = sb.delete(sb.lastIndexOf(joinType), sb.length());
			}
			
			// A table with no non-empty fragment keeps only its row-link test.
			if(sb.toString().trim().length()>0){
				bizClsSql.append(" and ").append("(").append(sb).append(")");
			}

			bizClsSql.append(")");
			// Tables are always joined by or, whatever the join type.
			if (it.hasNext()) {
				bizClsSql.append(" or ");
			}
		}

		bizClsSql.append(" )");

		return bizClsSql.toString();
	}

	/**
	 * 根据查询范围，来获得查询sql
	 * 
	 * @param queryRange
	 *            查询范围
	 * @param userId
	 *            用户ID
	 * @return 查询sql，有可能为""
	 */
	protected String getConditonSqlByQueryRange(int queryRange, String userId) {
		// A null user id gives "" for every range.
		if (userId == null)
			return "";
		// userId 拼入SQL字符串字面量，单引号需转义
		userId = userId.replace("'", "''");

		StringBuilder sql = new StringBuilder();
		// A range other than the three cases below, such as "all", gives "".
		switch (queryRange) {
		case QueryCondition.MY_TODO_TASK: // 个人
			sql.append(" and (");
			// '%id%' is a substring match on performer, with owner used only when performer is
			// null.
			sql.append("a.performer like '%").append(userId).append(
					"%' or ");
			sql.append("(a.performer is null and a.owner like '%").append(
					userId).append("%')");
			sql.append(")");
			break;
		case QueryCondition.CREATED_TODO_TASK: // 我创建的
			sql.append(" and exists (");
			sql.append("select o.bizmoduleid from dynabiz_process_object o ");
			// Matches tickets whose process object for this case was created by the user.
			sql.append("where a.caseid = o.processid and o.creatorid='")
					.append(userId).append("'");
			sql.append(")");
			break;
		case QueryCondition.PARTICIPATED_TODO_TASK: // 我处理过的
			sql.append(" and exists (");
			sql.append("select distinct 'X' from dynabiz_process_object o, dynabiz_process_log l ");
			// Matches tickets whose process object has a log entry written by the user.
			sql.append(
					"where a.caseid = o.processid and l.processobjid = o.id and l.actorid='")
					.append(userId).append("'");
			sql.append(")");
			break;
		}
		return sql.toString();
	}

	private SearchConditionItem convert(QueryConditionItem item) {
		// Copies the six query properties into the item type that BizComparator reads.
		SearchConditionItem sci = new SearchConditionItem();
		sci.setComparator(item.getComparator());
		sci.setField(item.getField());
		sci.setRange(item.isRange());
		sci.setValue(item.getValue());
		sci.setValue_End(item.getValue_End());

		return sci;
	}

	/**
	 * This must be called before either query method, since ticketDao is used without a null
	 * check.
	 */
	public void setTicketDao(TicketDao ticketDao) {
		this.ticketDao = ticketDao;
	}

}

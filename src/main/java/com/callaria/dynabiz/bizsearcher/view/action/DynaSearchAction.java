/*
 * Serves a configurable search over process objects and batch actions on them. query() loads the
 * searcher definition named by searcherId, builds its result field map, optionally renders its
 * query form and picks a view by the definition's archived flag. getData() turns request
 * parameters into a SearchCondition, searches closed or open objects and leaves the rows in
 * dataList for the JSON result. execute() runs batch archive, recover or delete on the ids packed
 * in ticketIds. searcherId and moduleId come from the request and must be set before these methods
 * run.
 */
package com.callaria.dynabiz.bizsearcher.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.dynabiz.bizsearcher.logic.BizSearcherObjectWrapper;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.utils.TextUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class DynaSearchAction extends BaseSearcherAction {
	private static final long serialVersionUID = -8321134118190222448L;
	private static final Log log = LogFactory.getLog(DynaSearchAction.class);
	private String moduleId;
	private String searcherId;
	private String ticketIds;
	/**
	 * Request parameter names for navigation and paging that are never turned into search
	 * conditions; only the keys are read, through containsKey.
	 */
	protected static final Map<String, String> innerParamMap = new HashMap<String, String>();
	static {
		innerParamMap.put("searcherId", "");
		innerParamMap.put("moduleId", "");
		innerParamMap.put("folder", "");
		innerParamMap.put("nodeck", "");
		innerParamMap.put("noDeck", "");
		innerParamMap.put("page.start", "");
		innerParamMap.put("page.pageSize", "");
	}
	private List<ProcessObject> dataList;
	private List<BizSearcherObject> searchers;
	
	protected String queryFormContent;

	@Override
	public String execute() {
		// Each batch branch splits ticketIds on the "$?$" separator and passes the id array to the
		// facade. Archive answers with queryJson, while recover and delete answer with
		// archieveJson. Any other command, including null, falls through to SUCCESS.
		if ("archieve".equalsIgnoreCase(this.command)) {
			String[] ids = TextUtil.split(ticketIds, "$?$");
			processObjectFacade.archieveTicketsByIds(ids);
			return "queryJson";
		}else if("recover".equalsIgnoreCase(this.command)){
			//恢复已归档的工单
			String[] ids = TextUtil.split(ticketIds, "$?$");
			processObjectFacade.recoverTicketsByIds(ids);
			return "archieveJson";
		} else if ("delete".equalsIgnoreCase(this.command)) {
			//删除工单数据
			String[] ids = TextUtil.split(ticketIds, "$?$");
			processObjectFacade.deleteProcessObjects(ids);
			return "archieveJson";
		}
		return SUCCESS;
	}

	public String query() {
		// bizSchObj is a shared field that the rendered views and renderQueryForm also read.
		bizSchObj = this.bizSearcherObjFacade.loadBizSearcherObj(this.searcherId);
		super.generateResultFieldMap(this.bizSchObj);
		
		if(this.bizSchObj.hasQueryForm()){
			renderQueryForm();
		}
		//如果数据源对象查询是已结单数据，则返回已结单数据列;
		if("1".equalsIgnoreCase(this.bizSchObj.getArchievedTickets()))
			return "archieveDefine";
		else//查询未结单数据列
			return "queryDefine";
	}

	public String getData() {
		super.generateResultFieldMap(this.bizSearcherObjFacade.loadBizSearcherObj(this.searcherId));
		this.bizSchObj = this.bizSearcherObjFacade.loadBizSearcherObj(this.searcherId);
		SearchCondition condition = new SearchCondition();
		condition.setModuleId(this.moduleId);
		// Archived searchers always apply the request conditions and search closed objects, and
		// they skip the query-form, myCreate and myJoin flags.
		if("1".equals(this.bizSchObj.getArchievedTickets())){
			this.createQueryCondition(condition);
			dataList = this.processObjectFacade.searchClosedBizObjects(condition, super.getPage());
			return "archieveJson";
		}
		//未结单业务对象查询；
		if("1".equals(this.bizSchObj.getQueryForm())){
			createQueryCondition(condition);
		}
		//判断是我创建的
		if("1".equals(this.bizSchObj.getMyCreate())){
			condition.setSearchType("myCreate");
		}else if("1".equals(this.bizSchObj.getMyJoin())){//我参与的
			condition.setSearchType("myJoin");
		}
		dataList = this.processObjectFacade.searchBizObjects(condition, null, super.getPage());
		return "queryJson";
	}
	
	public List<BizSearcherObject> getSearchers() {
		// Each call queries the facade again, filtered only by moduleId, and caches the result in
		// searchers.
		BizSearcherObject obj = new BizSearcherObject();
		obj.setModuleId(this.moduleId);
		this.searchers = this.bizSearcherObjFacade.selectBizSearcherObjs(obj);
		return this.searchers;
	}
	
	public String[] getProcessStatus(){
		return TicketFacadeMgr.getInstance().getTicketTemplate().getProcessAvailableStatus(this.moduleId);
	}
	/**
	 * 根据请求参数生成查询条件项。
	 * @param condition
	 */
	protected void createQueryCondition(SearchCondition condition){
		//处理外部条件
		appendExternalCondition(condition);
		
		// Each value is a String[], as in the servlet parameter map, which is why the values are
		// cast to arrays below.
		Map<String, Object> paramMap = new HashMap<String, Object>(ServletActionContext.getRequest().getParameterMap());
		//生成 查询条件 项.
		for (Iterator<Map.Entry<String, Object>> it = paramMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> param = it.next();
			SearchConditionItem item = new SearchConditionItem();
			String paramName = param.getKey();
			//以cId结尾的为查询比较符参数，不作为查询条件。
			if (paramName.endsWith("_cId")) {
				continue;
			}
			if (!this.checkQueryParam(paramName)) {
				continue;
			}
			if (param.getValue() == null)
				continue;
			if (!paramMap.containsKey(paramName + "_cId")) {
				if (log.isDebugEnabled())
					log.debug("[ " + paramName + " ]未指定比较符，将不作为查询条件！");
				continue;
			}
			// Only the first comparator value is used.
			String comparatorId = ((String[]) paramMap.get(paramName + "_cId"))[0];
			//确定是否范围查询。
			if(comparatorId.equals("BETWEEN")){
				// BETWEEN takes the first value as the start and the second as the end. With fewer
				// than two values the parameter is dropped, and any extra values are ignored.
				if(((String[])param.getValue()).length < 2)
					continue;
				item.setRange(true);
				item.setValue(((String[])param.getValue())[0]);
				item.setValue_End(((String[])param.getValue())[1]);
			}else{
				// Empty values are skipped and the rest are joined with "+". For {"a,b", "", "c"},
				// sb becomes "a,b+c+", the trailing "+" is cut to give "a,b+c", and replacing
				// commas gives "a+b+c".
				StringBuffer sb = new StringBuffer();
				String[] values = (String[]) param.getValue();
				for (String value : values) {
					if (value == null || "".equals(value))
						continue;
					sb.append(value).append("+");
				}
				// When every value is empty, sb stays empty and the item value is "".
				if (sb.length() > 0 && sb.substring(sb.length() - 1).equals("+")) {
					sb.deleteCharAt(sb.length() - 1);
				}
				String value = sb.toString();
				value = TextUtil.replace(value, ",", "+");
				item.setValue(value);
			}
			item.setComparator(comparatorId);
			item.setField(paramName);
			condition.addConditionItem(item);
		}
	}
	
	/**
	 * 处理外部条件，例如系统内部逻辑条件。
	 * @param condition
	 */
	protected void appendExternalCondition(SearchCondition condition){
		//附加外部条件
		if("dynasearcher_appeal".equals(this.searcherId)){
			SearchConditionItem item = new SearchConditionItem();
			item.setField("incident.incidentSource");
			item.setValue("2");
			item.setComparator("EQ");
			condition.addConditionItem(item);
		}
	}
	
	protected boolean checkQueryParam(String paramName){
		return !innerParamMap.containsKey(paramName);
	}
	
	public void setSearcherId(String searcherId) {
		this.searcherId = searcherId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getSearcherId() {
		return searcherId;
	}

	public List<ProcessObject> getDataList() {
		return dataList;
	}

	public void setDataList(List<ProcessObject> list) {
		dataList = list;
	}
	
	public UserBean getCurrentUser() {
		return AppContextMgr.getCurrentUser();
	}
	
	public boolean hasDeletePermission(String deleteermission){
		// The result depends only on the fixed function permission code checked for the current
		// user.
		return AppContextMgr.getCurrentUser().checkFunctionPermission("itsm_itil_ticket_delete");
	}
	
	public String renderQueryForm(){
		// Loads the definition again, so it also works as a standalone request, and keeps the
		// generated HTML in queryFormContent for its getter.
		this.bizSchObj = this.bizSearcherObjFacade.loadBizSearcherObj(this.searcherId);
		this.queryFormContent = BizSearcherObjectWrapper.getInstance(this.bizSchObj).renderHTMLSearchContent();
		return "queryForm";
	}

	public String getQueryFormContent() {
		return this.queryFormContent;
	}

	public String getTicketIds() {
		return ticketIds;
	}

	public void setTicketIds(String ticketIds) {
		this.ticketIds = ticketIds;
	}
	
}

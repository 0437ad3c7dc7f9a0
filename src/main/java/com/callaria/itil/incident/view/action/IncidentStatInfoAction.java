/*
 * Serves the detail lists behind incident statistics charts. query and renderQueryForm prepare the
 * configured incident searcher, and getData turns the clicked chart series and value, plus the
 * report filters, into a SearchCondition that it runs through processObjectFacade. getQueryForm
 * picks the searcher (the one named by searcherId, or else the first incident searcher marked as
 * query form "1") and pushes its id, module and object into the inherited search state. Results
 * are limited to finished incidents, and stat_kind adds an SLA-based SQL filter for timely or
 * overtime cases.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.dynabiz.bizsearcher.logic.BizSearcherObjectWrapper;
import com.callaria.dynabiz.bizsearcher.view.action.DynaSearchAction;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class IncidentStatInfoAction extends DynaSearchAction  {

	private String statType;//echart界面的系列
	private String statType_value;//echart界面的具体值
	private String stat_kind;//按照时间统计

	/**
	 * Accepted values of stat_kind; any other value, null included, runs the search without the
	 * SLA filter.
	 */
	public static final String stat_total="total";
	public static final String stat_timely="timely";
	public static final String stat_overtime="overtime";
	
	//query_form1
	private String reportor;
	private String eventCategory;
	private String comeFrom;
	private String eventKind;
	
	private String sTime ;
	private String eTime ;

	/**
	 * Registers each custom request parameter name in the inherited innerParamMap with an empty
	 * string as its default.
	 */
	public IncidentStatInfoAction(){
		this.innerParamMap.put("statType", "");
		this.innerParamMap.put("statType_value", "");
		this.innerParamMap.put("stat_kind", "");
		
		this.innerParamMap.put("sTime", "");
		this.innerParamMap.put("eTime", "");
		this.innerParamMap.put("eventCategory", "");
		this.innerParamMap.put("reportor", "");
		this.innerParamMap.put("comeFrom", "");
		this.innerParamMap.put("eventKind", "");
	}
	
	public String getReportor() {
		return reportor;
	}
	public void setReportor(String reportor) {
		this.reportor = reportor;
	}
	public String getEventCategory() {
		return eventCategory;
	}
	public void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}
	public String getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}
	public String getEventKind() {
		return eventKind;
	}
	public void setEventKind(String eventKind) {
		this.eventKind = eventKind;
	}
	public String getsTime() {
		return sTime;
	}
	public void setsTime(String sTime) {
		this.sTime = sTime;
	}
	public String geteTime() {
		return eTime;
	}
	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	@Override
	public String query() {
		// Builds the inherited result field map from the chosen searcher, which getQueryForm also
		// records as the current searcher.
		super.generateResultFieldMap(this.getQueryForm());
		
		return "queryDefine";
	}

	@Override
	public String renderQueryForm() {
		this.queryFormContent = BizSearcherObjectWrapper.getInstance(this.getQueryForm()).renderHTMLSearchContent();
		return "queryForm";
	}
	
	/**
	 * 取自定义查询对象
	 * @return 查询对象
	 */
	private BizSearcherObject getQueryForm() {
		BizSearcherObject bizSchObj = null;
		
		// An explicit searcherId wins; otherwise a template with moduleId incident and queryForm
		// "1" selects the candidates, and the first match is used.
		if (StringUtils.isNotEmpty(this.getSearcherId())) {
			bizSchObj = this.bizSearcherObjFacade.loadBizSearcherObj(this.getSearcherId());
		} else {
			bizSchObj = new BizSearcherObject();
			bizSchObj.setModuleId("incident");
			bizSchObj.setQueryForm("1"); // 首字段查询定义
			List<BizSearcherObject> list = this.bizSearcherObjFacade.selectBizSearcherObjs(bizSchObj);
			if (list == null) {
				bizSchObj = null;
			} else {
				bizSchObj = list.get(0);
			}
		}
		super.setSearcherId(bizSchObj.getId());
		super.setModuleId(bizSchObj.getModuleId());
		super.setBizSchObj(bizSchObj);
		
		
		return bizSchObj;
	}

	@Override
	public String getData() {
		// The same searcher is loaded twice: once for the result field map and once into
		// bizSchObj.
		super.generateResultFieldMap(this.bizSearcherObjFacade.loadBizSearcherObj(this.getSearcherId()));
		bizSchObj = this.bizSearcherObjFacade.loadBizSearcherObj(this.getSearcherId());
		
		SearchCondition condition = new SearchCondition();
		condition.setModuleId("incident");

		SearchConditionItem item = null;
		// Only a searcher marked as query form "1" lets the superclass add conditions from its own
		// form fields.
		if ("1".equals(bizSchObj.getQueryForm())) {
			super.createQueryCondition(condition);
		}
		//只查询已完成的事件
		item = new SearchConditionItem();
		item.setField("processObject.finishStatus");
		item.setComparator("EQ");
		item.setValue("1");
		condition.addConditionItem(item);
		//统计类型和相应的值配置
		if(StringUtils.isNotEmpty(this.statType_value)){
			// statType chooses the column: category maps to incident.category, solver to
			// incident.solver, reportor to incident.announcer and kind to incident.kind. When a
			// value is given, the column must equal it; for example, reportor with value u1 gives
			// incident.announcer EQ u1. An empty value instead selects rows where that column is
			// null.
			item = new SearchConditionItem();
			if(StringUtils.equals(this.statType, "category"))
				item.setField("incident.category");
			else if(StringUtils.equals(this.statType, "solver"))
				item.setField("incident.solver");
			else if(StringUtils.equals(this.statType, "reportor"))
				item.setField("incident.announcer");
			else if(StringUtils.equals(this.statType, "kind"))
				item.setField("incident.kind");
			item.setComparator("EQ");
			item.setValue(this.statType_value);
			condition.addConditionItem(item);
		}else{
			item = new SearchConditionItem();
			if(StringUtils.equals(this.statType, "category"))
				item.setField("incident.category");
			else if(StringUtils.equals(this.statType, "solver"))
				item.setField("incident.solver");
			else if(StringUtils.equals(this.statType, "reportor"))
				item.setField("incident.announcer");
			else if(StringUtils.equals(this.statType, "kind"))
				item.setField("incident.kind");
			item.setComparator("ISNULL");
			item.setValue("null");
			condition.addConditionItem(item);
		}
		
		//事件发生时间
		item = new SearchConditionItem();
		item.setField("incident.sTime");
		item.setComparator("EQ");
		item.setValue(this.getsTime());
		condition.addConditionItem(item);
		item = new SearchConditionItem();
		item.setField("incident.eTime");
		item.setComparator("EQ");
		item.setValue(this.geteTime());
		condition.addConditionItem(item);
		
		//根据事件类别,上报人,事件来源,事件类型搜索
		item = new SearchConditionItem();
		item.setField("incident.category");
		item.setComparator("EQ");
		item.setValue(this.getEventCategory());
		condition.addConditionItem(item);
		
		item = new SearchConditionItem();
		item.setField("incident.announcer");
		item.setComparator("EQ");
		item.setValue(this.getReportor());
		condition.addConditionItem(item);
		
		item = new SearchConditionItem();
		item.setField("incident.comeFrom");
		item.setComparator("EQ");
		item.setValue(this.getComeFrom());
		condition.addConditionItem(item);
		
		item = new SearchConditionItem();
		item.setField("incident.kind");
		item.setComparator("EQ");
		item.setValue(this.getEventKind());
		condition.addConditionItem(item);
		
		//及时或超时处理事件
		
		if (StringUtils.equals(this.stat_kind, stat_timely)) {
			// Keeps incidents solved within their SLA. The day difference between solvetime and
			// recordTime, times 1440, gives minutes, and it is compared with timelimit scaled by
			// its unit: 'h' times 60, 'd' times 1440, anything else taken as minutes. Example: a
			// limit of 4 in 'h' is 240 minutes, so a solve after 210 minutes counts as timely. The
			// subquery joins to the outer row through alias b.
			StringBuffer extSql=new StringBuffer();
			extSql.append("and (exists (select * from dynabiz_bizobj_incident i left join itil_sla s ");
			extSql.append("on s.priority=i.priority where to_number(i.solvetime-i.recordTime)*1440 < s.timelimit*");
			extSql.append("(case s.timeunit when 'h' then 60 when 'd' then 1440 else  1 end) and b.bizobjid = i.id ))");
			
			this.setDataList(processObjectFacade.searchBizObjects(condition,
					extSql.toString(), super.getPage()));
		} else if(StringUtils.equals(this.stat_kind, stat_overtime)){
			// Same comparison with >=, so an incident solved exactly at the limit counts as
			// overtime.
			StringBuffer extSql=new StringBuffer();
			extSql.append("and (exists (select * from dynabiz_bizobj_incident i left join itil_sla s ");
			extSql.append("on s.priority=i.priority where to_number(i.solvetime-i.recordTime)*1440 >= s.timelimit*");
			extSql.append("(case s.timeunit when 'h' then 60 when 'd' then 1440 else  1 end) and b.bizobjid = i.id ))");
			
			this.setDataList(processObjectFacade.searchBizObjects(condition,
					extSql.toString(), super.getPage()));
		}else{
			this.setDataList(processObjectFacade.searchBizObjects(condition, null,
					super.getPage()));
		}
		
		return "queryJson";
	}

	public String getStatType() {
		return statType;
	}

	public void setStatType(String statType) {
		this.statType = statType;
	}

	public String getStatType_value() {
		return statType_value;
	}

	public void setStatType_value(String statType_value) {
		this.statType_value = statType_value;
	}

	public String getStat_kind() {
		return stat_kind;
	}

	public void setStat_kind(String stat_kind) {
		this.stat_kind = stat_kind;
	}
	
}

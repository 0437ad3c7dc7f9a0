/*
 * Lists and views the trace history of one bean. execute checks injection, then command
 * cmd_viewTrace loads a single traced result while any other command lists one page of history.
 * getDisplayValue lets the view fetch one property value of a traced result by id.
 */
package com.callaria.itil.beantrace.view.action;

import com.callaria.common.util.TextUtil;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.module.beantrace.bean.TracedResult;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SearchBeanTraceAction extends BaseBeanTraceAction {
	private static final long serialVersionUID = 1L;
	private List<TracedResult> tracedResultList;
	private String promoteMessage = "";
	
	public String getPromoteMessage() {
		return promoteMessage;
	}
	
	public List<TracedResult> getTracedResultList() {
		return tracedResultList;
	}

	public void setTracedResultList(List<TracedResult> tracedResultList) {
		this.tracedResultList = tracedResultList;
	}

	protected String list() {
		// An empty flag falls back to 2 before querying, and pages are fixed at ten rows.
		String flag=StringUtils.isEmpty(tracedResult.getFlag())?"2":tracedResult.getFlag();
		PageInfoWrapper page=getPage();
		page.setPageSize(10);
		tracedResultList = beanTraceFacade.getTracedHistory(tracedResult.getBeanType(), tracedResult.getBeanId(),flag,page);
		return "success";
	}
	
	/**
	 * 根据Id与code从对象中获取属性值
	 */
	public String getDisplayValue(String id, String code)
	{
		/*获取指定对象*/
		TracedResult loadedResult;
		// Any load failure yields the empty string instead of propagating.
		try {
			loadedResult = beanTraceFacade.loadTracedResult(id, true);
		} catch (Exception e) {
			return StringUtils.EMPTY;
		}
		/*获取指定对象指定属性的值*/
		String displayValue=loadedResult.getTracedProperty(code).getDisplayValueAsString();
		// Null becomes empty; otherwise the value goes through TextUtil.splitAndFilterString with
		// its own length as the second argument. For the resourceChangePersonId code, the value is
		// then treated as a user id and replaced by that user's name.
		displayValue=displayValue==null?StringUtils.EMPTY:TextUtil.splitAndFilterString(displayValue,displayValue.length());
			
		
		/*对于更改人值，进行转换*/
		if("resourceChangePersonId".equals(code))
		displayValue=UserServiceProvider.getInstance().getUserFacade().getUserById(displayValue).getName();
		return displayValue;
	}
	
	protected String listVersion() {
		String flag=StringUtils.isEmpty(tracedResult.getFlag())?"2":tracedResult.getFlag();
		// Uses the same flag default as list, but calls selectVersion without a page.
		tracedResultList = beanTraceFacade.selectVersion(tracedResult.getBeanType(), tracedResult.getBeanId(),flag);
		return "success";
	}
	protected String view() {
		try
		{
			// Tries full property values first. On failure it sets the notice and reloads basic
			// data with false, and the view result is returned either way.
			tracedResult = beanTraceFacade.loadTracedResult(tracedResult.getId(),true);		
		}
		catch(Exception e)
		{
			promoteMessage="加载不到该版本属性值记录,将仅展现该版本的基本信息！";
			tracedResult = beanTraceFacade.loadTracedResult(tracedResult.getId(),false);
		}
		return "view";
	}

	@Override
	public String execute() throws Exception {
		checkInit();
		if ("cmd_viewTrace".equals(command))
			return view();
		else
			return list();
	}
}

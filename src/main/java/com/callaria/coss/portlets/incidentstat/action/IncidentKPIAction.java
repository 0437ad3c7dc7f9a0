/*
 * Computes two incident resolution rates over a time window, the share solved in one pass and the
 * share solved in time, and stores each as a single-value dataset in request attributes named
 * "onetimesolve" and "intimesolve". view sets the window to the last 7 or 30 days ending now, and
 * report uses the startTime and endTime set through the setters. Each dataset comes from getMap,
 * which queries statIncidentSolve and sums the returned rows. Both window fields must therefore be
 * set before getChartInternal runs. Chart size comes from portlet preferences with fixed
 * fallbacks.
 */
package com.callaria.coss.portlets.incidentstat.action;

import com.callaria.itil.incident.logic.bizbean.IncidentStatResult;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;
import com.callaria.utils.DateUtil;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.portlet.interceptor.PortletPreferencesAware;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.DefaultValueDataset;

/**
 * 事件关键指标
 */
public class IncidentKPIAction extends ActionSupport implements PortletPreferencesAware {
	private IncidentManageFacade incidentManageFacade;
	private String type;// 类型
	private int day;// 天数
	private String chartWidth;
	private String chartHeight;
	private String messageInfo;// 消息
	private PortletPreferences prefs; // 首选项

	private String title;
	private Date startTime;
	private Date endTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getChartHeight() {
		return chartHeight;
	}

	public void setChartHeight(String chartHeight) {
		this.chartHeight = chartHeight;
	}

	public String getChartWidth() {
		return chartWidth;
	}

	public void setChartWidth(String chartWidth) {
		this.chartWidth = chartWidth;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		this.messageInfo = messageInfo;
	}

	public void setIncidentManageFacade(IncidentManageFacade incidentManageFacade) {
		this.incidentManageFacade = incidentManageFacade;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPortletPreferences(PortletPreferences prefs) {
		this.prefs = prefs;
	}

	public String execute() throws Exception {
		return view();
	}

	/**
	 * 设置各种指标的值
	 */
	private DefaultValueDataset createMeterPlotDataSet(String type) {
		DefaultValueDataset pds = new DefaultValueDataset();
		Map map = getMap();
		// A null type is treated as one-time solving, and any other unknown type leaves the
		// dataset value null. getMap queries on every call, so one refresh runs the query twice.
		if (type == null || "onetimesolve".equals(type)) {
			pds.setValue((Number) map.get("oneTimeSolveRate"));
		} else if ("intimesolve".equals(type)) {
			pds.setValue((Number) map.get("solveIntimeRate"));
		}
		return pds;
	}

	/**
	 * 创建表示指定指标的图形
	 */
	private void createChart(String type, HttpServletRequest request) {
		Dataset ds = null;
		request.setAttribute(type, createMeterPlotDataSet(type));
	}

	/**
	 * 加载首页图形
	 */
	private void getChart() {
		// An unset day becomes 7, and only 30 selects the 30-day title.
		if (day == 0) {
			day = 7;
		}
		if (day == 30) {
			title = "30天";
		} else {
			title = "7天";
		}
		endTime = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(endTime);
		// Relies on the lenient Calendar to roll a negative day-of-month back into earlier months
		// and keeps the time of day; 5 January 09:00 with day 30 sets date -25, giving 6 December
		// 09:00 of the previous year.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE) - day);
		startTime = cal.getTime();
		getChartInternal();
	}

	/**
	 * 加载带时间段的图形
	 */
	private void getChartByPeriod() {
		String format = "yyyy-MM-dd HH:mm";
		this.title = DateUtil.formatDate(startTime, format) + "~" + DateUtil.formatDate(endTime, format);
		getChartInternal();
	}

	private void getChartInternal() {
		HttpServletRequest request = ServletActionContext.getRequest();
		createChart("onetimesolve", request);
		createChart("intimesolve", request);
	}

	/**
	 * 返回参数map，其中包括了图形的指标信息
	 */
	private Map getMap() {
		int oneTimeSolveCount = 0;
		int totalCount = 0;
		int solvedIntimeCount = 0;
		double solveIntimeRate = 0;
		double oneTimeSolveRate = 0;
		Map map = new HashMap();
		Map param = new HashMap();
		param.put("startTime", startTime);
		param.put("endTime", endTime);
		// The window and a finishStatus of 1 go to statIncidentSolve in a parameter map, and the
		// second argument is null.
		param.put("finishStatus", 1);
		List list = incidentManageFacade.statIncidentSolve(param, null);
		// Counts are summed over all rows before any rate is taken, so each rate is an overall
		// ratio rather than an average of per-row rates.
		for (int i = 0; i < list.size(); i++) {
			IncidentStatResult incidentStatResult = (IncidentStatResult) list.get(i);
			oneTimeSolveCount += incidentStatResult.getOneTimeSolveCount();
			totalCount += incidentStatResult.getTotalCount();
			solvedIntimeCount += incidentStatResult.getSolvedIntimeCount();
		}
		// With no incidents in the window, both rates stay 0.0 instead of dividing by zero.
		if (totalCount != 0) {
			// Floating-point division, so rates keep their fraction. For example, 2 of 3 gives
			// 66.67, not 66.0.
			solveIntimeRate = 100.0 * solvedIntimeCount / totalCount;
			oneTimeSolveRate = 100.0 * oneTimeSolveCount / totalCount;
		}
		// Counts are stored as boxed Integer and rates as boxed Double, and createMeterPlotDataSet
		// casts the rates to Number; 3 in time out of 4 stores solveIntimeRate 75.0.
		map.put("oneTimeSolveCount", oneTimeSolveCount);
		map.put("totalCount", totalCount);
		map.put("solvedIntimeCount", solvedIntimeCount);
		map.put("solveIntimeRate", solveIntimeRate);
		map.put("oneTimeSolveRate", oneTimeSolveRate);
		return map;
	}

	/**
	 * 保存图形宽度、高度首选项的操作
	 */
	public String storePreferences() {
		try {
			// Nothing is saved when prefs is null. A failure in setValue or store is printed,
			// messageInfo is left unchanged, and the chart is rebuilt either way.
			if (prefs != null) {
				prefs.setValue("chartWidth", chartWidth);
				prefs.setValue("chartHeight", chartHeight);
				prefs.store();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getChart();
		return "view";
	}

	public void readPreferences() {
		if (prefs != null) {
			chartWidth = prefs.getValue("chartWidth", chartWidth);
			chartHeight = prefs.getValue("chartHeight", chartHeight);
		}
		// The size falls back to 250 by 200 when neither the preference nor the field supplies a
		// value.
		if (chartWidth == null) {
			chartWidth = "250";
		}
		if (chartHeight == null) {
			chartHeight = "200";
		}
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("chartWidth", chartWidth);
		request.setAttribute("chartHeight", chartHeight);
	}

	/**
	 * 修改首选项
	 */
	public String edit() {
		readPreferences();
		return "input";
	}

	/**
	 * 显示首页图形
	 */
	public String view() {

		readPreferences();
		getChart();
		return "success";
	}

	/**
	 * 指定时间段的图形
	 */
	public String report() {
		// The report always uses 410 by 180 and ignores stored preferences.
		this.chartWidth = "410";
		this.chartHeight = "180";
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("chartWidth", chartWidth);
		request.setAttribute("chartHeight", chartHeight);
		getChartByPeriod();
		return "report";
	}

}

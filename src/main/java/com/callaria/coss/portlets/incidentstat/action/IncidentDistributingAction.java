/*
 * Builds two pie datasets of incident counts, one grouped by kind and one by category, and stores
 * them as request attributes named "kind" and "category". Each entry action sets the time window
 * before querying. view uses the last 7 or 30 days ending now, and report uses the startTime and
 * endTime already set through the setters. Chart width and height come from portlet preferences
 * with fixed fallbacks, and storePreferences writes them back before redrawing.
 */
package com.callaria.coss.portlets.incidentstat.action;

import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.itil.incident.logic.bizbean.IncidentStatResult;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;
import com.callaria.utils.DateUtil;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.portlet.PortletPreferences;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.portlet.interceptor.PortletPreferencesAware;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class IncidentDistributingAction extends ActionSupport implements PortletPreferencesAware {
	private String type;// 类型
	/**
	 * Window length in days for the home-page chart; 0 becomes 7 in loadChart, and only 30 selects
	 * the 30-day title.
	 */
	private int day;// 天数
	private IncidentManageFacade incidentManageFacade;
	private PortletPreferences prefs; // 首选项
	private String chartWidth;
	private String chartHeight;
	private String messageInfo;// 消息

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

	public void setIncidentManageFacade(IncidentManageFacade incidentManageFacade) {
		this.incidentManageFacade = incidentManageFacade;
	}

	public String execute() throws Exception {
		return view();
	}

	/**
	 * 加载首页图形
	 */
	private void loadChart() {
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
		// Subtracts day from the day-of-month and relies on the lenient default Calendar to roll
		// back into earlier months while keeping the current time of day; for example 3 March
		// 10:15 in a non-leap year with day 7 sets date -4, which resolves to 24 February 10:15.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE) - day);
		startTime = cal.getTime();
		loadChartInternal();
	}

	/**
	 * 加载带时间段的图形
	 */
	private void loadChartByPeriod() {
		String format = "yyyy-MM-dd HH:mm";
		this.title = DateUtil.formatDate(startTime, format) + "~" + DateUtil.formatDate(endTime, format);
		loadChartInternal();
	}

	private void loadChartInternal() {
		HttpServletRequest request = ServletActionContext.getRequest();
		// Both queries use the same window, so startTime and endTime must be set before this runs;
		// the last argument is passed as null.
		List kindList = incidentManageFacade.statIncident(startTime, endTime, "kind", null);
		List categoryList = incidentManageFacade.statIncident(startTime, endTime, "category", null);
		createChart("kind", kindList, request);
		createChart("category", categoryList, request);
	}

	/**
	 * 根据各种类型创建相应的PieDataset
	 */
	private PieDataset createPieDataSet(String type, List list) {
		DefaultPieDataset pds = new DefaultPieDataset();
		// Each row adds one slice. Kinds are labelled with the business-code label, categories
		// with the full label, and rows with an empty code go under "其他". The dataset is keyed by
		// label, so a later row with the same label replaces the earlier count instead of adding
		// to it. Any type other than kind or category yields an empty dataset.
		for (Iterator i = list.iterator(); i.hasNext();) {
			IncidentStatResult incidentStatResult = (IncidentStatResult) i.next();
			if ("kind".equals(type)) {
				String kind = incidentStatResult.getKind();
				String kindName;
				if (StringUtils.isNotEmpty(kind)) {
					kindName = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(kind).getLabel();
				} else {
					kindName = "其他";
				}
				pds.setValue(kindName, incidentStatResult.getTotalCount());
			}else if ("category".equals(type)) {
				String category = incidentStatResult.getCategory();
				String categoryName;
				if (StringUtils.isNotEmpty(category)) {
					categoryName = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(category).getFullLabel();
				} else {
					categoryName = "其他";
				}
				pds.setValue(categoryName, incidentStatResult.getTotalCount());
			}
		}
		return pds;
	}

	private void createChart(String type, List result, HttpServletRequest request) {
		Dataset ds = null;
		// The attribute name is the type string itself, so each call sets only its own chart.
		request.setAttribute(type, createPieDataSet(type, result));
	}

	/**
	 * 保存图形宽度、高度首选项的操作
	 */
	public String storePreferences() {
		// messageInfo reports one of three outcomes: saved, saving not supported when prefs is
		// null, or failed on any exception from setValue or store.
		try {
			if (prefs != null) {
				prefs.setValue("chartWidth", chartWidth);
				prefs.setValue("chartHeight", chartHeight);
				prefs.store();
				this.messageInfo = "保存成功！";
			} else {
				this.messageInfo = "不支持选项保存功能！";
			}
		} catch (Exception e) {
			this.messageInfo = "保存失败！";
		}
		// The chart is redrawn whatever the outcome, using the 7-day window when day is unset; the
		// submitted width and height stay in their fields.
		loadChart();
		return "view";
	}

	public void readPreferences() {
		if (prefs != null) {
			// A stored preference wins; otherwise the current field value, possibly set through
			// the setter, is kept as the default.
			chartWidth = prefs.getValue("chartWidth", chartWidth);
			chartHeight = prefs.getValue("chartHeight", chartHeight);
		}
		HttpServletRequest request = ServletActionContext.getRequest();
		// If both steps leave a value null, the size falls back to 250 by 150.
		if (chartWidth == null) {
			chartWidth = "250";
		}
		if (chartHeight == null) {
			chartHeight = "150";
		}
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
		loadChart();
		return "success";
	}

	/**
	 * 指定时间段的图形
	 */
	public String report() {
		// The report layout always uses 800 by 400 and ignores stored preferences.
		this.chartWidth = "800";
		this.chartHeight = "400";
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("chartWidth", chartWidth);
		request.setAttribute("chartHeight", chartHeight);
		loadChartByPeriod();
		return "report";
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

}

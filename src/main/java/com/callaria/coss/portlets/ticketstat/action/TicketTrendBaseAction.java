/*
 * Base portlet action for ticket trend charts. It holds the chart options (ticket types, statuses,
 * chart size, day count and end date) as request-bound properties, saves them to portlet
 * preferences and reloads them, and supplies the date helper the subclasses use to build their
 * ranges. The offered ticket types are fixed when the instance is built, from the module
 * permission checks, and the selected types and statuses start as copies of everything offered.
 * Subclasses call readPreferences first, then query the injected facades over the range ending at
 * endTime.
 */
package com.callaria.coss.portlets.ticketstat.action;

import com.callaria.common.util.DateUtil;
import com.callaria.itil.change.logic.ChangeFacade;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;
import com.callaria.itil.problem.logic.ProblemFacade;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.portlet.PortletPreferences;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.portlet.interceptor.PortletPreferencesAware;

public class TicketTrendBaseAction extends SuperAction implements
		PortletPreferencesAware {

	private static final long serialVersionUID = 1L;
	private PortletPreferences prefs;
	private String messageInfo;
	public static final String VIEW = "view";

	// 可选的选项
	protected String allTickets[] = getAllTypes();
	// 默认保存的页面参数选项
	protected String selectedTickets[] = allTickets.clone();
	// 可选的选项
	protected String allStatuses[] = new String[] { "创建", "解决", "关闭" };
	// 默认保存的页面参数选项
	protected String selectedStatuses[] = allStatuses.clone();
	// 默认保存的页面参数选项
	protected Integer chartWidth = new Integer(300);
	protected Integer chartHeight = new Integer(240);
	/**
	 * Starts as the instant of construction, not the end of a day, until setEndTime supplies a
	 * date.
	 */
	protected Date endTime = new Date();
	/**
	 * readPreferences and storePreferences go through getDaysNumber and setDaysNumber, so a
	 * subclass that overrides those uses its own value instead of this field.
	 */
	protected Integer daysNumber = 7;
	/**
	 * Zero means no explicit override, and getDays then falls back to getDaysNumber.
	 */
	protected Integer days = 0;

	// 事件
	protected IncidentManageFacade incidentManageFacade;
	// 问题
	protected ProblemFacade problemFacade;
	// 变更
	protected ChangeFacade changeFacade;

	private static transient Log log = LogFactory
			.getLog(TicketTrendBaseAction.class);

	public String execute() throws Exception {
		return "success";
	}

	// 保存页面参数默认的选项及值
	public void storePreferences() {
		// Any failure while setting or storing leaves the failure message in messageInfo, and
		// nothing is rethrown.
		try {
			if (prefs != null) {
				prefs.setValues("selectedTickets", selectedTickets);
				prefs.setValues("selectedStatuses", selectedStatuses);
				prefs.setValue("daysNumber", getDaysNumber().toString());
				prefs.setValue("chartWidth", chartWidth.toString());
				prefs.setValue("chartHeight", chartHeight.toString());
				prefs.store();
				messageInfo = "保存成功！";
			} else {
				messageInfo = "不支持选项保存功能！";
			}
		} catch (Exception e) {
			messageInfo = "保存失败！";
		}
	}

	// 读取已保存的页面参数默认的选项及值
	public void readPreferences() {

		// Each stored value falls back to the current value when its key is missing, so unsaved
		// options keep their defaults. A stored number that is not a valid integer makes new
		// Integer throw NumberFormatException.
		if (prefs != null) {
			selectedTickets = prefs.getValues("selectedTickets", selectedTickets);
			selectedStatuses = prefs.getValues("selectedStatuses",
					selectedStatuses);
			setDaysNumber(new Integer(prefs.getValue("daysNumber",
					getDaysNumber().toString())));
			chartWidth = new Integer(prefs.getValue("chartWidth",
					chartWidth.toString()));
			chartHeight = new Integer(prefs.getValue("chartHeight",
					chartHeight.toString()));
		}
		// 通过request放入对象
		HttpServletRequest request = ServletActionContext.getRequest();
		// These are set whether or not prefs exist, so the view always gets the current size and
		// day count.
		request.setAttribute("chartWidth", chartWidth);
		request.setAttribute("chartHeight", chartHeight);
		request.setAttribute("daysNumber", getDaysNumber());
	}

	public Integer getChartHeight() {
		return chartHeight;
	}

	public void setChartHeight(Integer chartHeight) {
		this.chartHeight = chartHeight;
	}

	public Integer getChartWidth() {
		return chartWidth;
	}

	public void setChartWidth(Integer chartWidth) {
		this.chartWidth = chartWidth;
	}

	/**
	 * 获取指定日期若干天之前那一天的最后时刻
	 * 
	 * @param date
	 *            基准日期
	 * @param days
	 *            向前移动的天数
	 * @return Date
	 */
	public static Date beforeDay(Date date, int days) {
		// Example: days 7 from any time on a Wednesday gives the Wednesday a week earlier at
		// 23:59:59.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, -days);
		// 日期向前移指定天数
		cal.set(Calendar.HOUR_OF_DAY, 23);
		// 将时间设置成当天的最大时间
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal.getTime();
	}

	/**
	 * Prints the current time moved back three days, then the same day set to 23:59:59, following
	 * the steps of beforeDay.
	 */
	public static void main(String args[]) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(cal.getTime());
		cal.add(Calendar.DATE, -3);
		// 日期向前移三天
		System.out.println(DateUtil.format(cal.getTime(), "yyyy-MM-dd HH:mm:ss"));

		cal.set(Calendar.HOUR_OF_DAY, 23);
		// 将时间设置成当天的最大时间
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		System.out.println(DateUtil.format(cal.getTime(), "yyyy-MM-dd HH:mm:ss"));
	}

	public void setIncidentManageFacade(
			IncidentManageFacade incidentManageFacade) {
		this.incidentManageFacade = incidentManageFacade;
	}

	public void setProblemFacade(ProblemFacade problemFacade) {
		this.problemFacade = problemFacade;
	}

	public void setChangeFacade(ChangeFacade changeFacade) {
		this.changeFacade = changeFacade;
	}

	public Integer getDaysNumber() {
		return daysNumber;
	}

	public void setDaysNumber(Integer daysNumber) {
		this.daysNumber = daysNumber;
	}

	public String getEndTime() {
		return DateUtil.format(endTime, "yyyy-MM-dd");
	}

	public void setEndTime(String endTime) {
		try {
			// Null or empty input leaves endTime unchanged.
			if (StringUtils.isNotEmpty(endTime)) {
				// Anything after the first ten characters is dropped, leaving only the yyyy-MM-dd
				// date part.
				if (endTime.length() > 10)
					endTime = endTime.substring(0, 10);
				
				// A parse failure is logged and also leaves endTime unchanged.
				this.endTime = DateUtil.parse(endTime
						+ " 23:59:59", "yyyy-MM-dd HH:mm");
			}
		} catch (ParseException e) {
			log.error("日期转换出错", e);
		}
	}

	@Override
	public void setPortletPreferences(PortletPreferences actionPreferences) {
		this.prefs = actionPreferences;
	}

	public String[] getAllStatuses() {
		return allStatuses;
	}

	public void setAllStatuses(String[] allStatuses) {
		this.allStatuses = allStatuses;
	}

	public String[] getAllTickets() {
		return allTickets;
	}

	public void setAllTickets(String[] allTickets) {
		this.allTickets = allTickets;
	}

	public String[] getSelectedTickets() {
		return selectedTickets;
	}

	public void setSelectedTickets(String[] selectedTickets) {
		this.selectedTickets = selectedTickets;
	}

	public String[] getSelectedStatuses() {
		return selectedStatuses;
	}

	public void setSelectedStatuses(String[] selectedStatuses) {
		this.selectedStatuses = selectedStatuses;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		this.messageInfo = messageInfo;
	}

	public Integer getDays() {
		// Example: with daysNumber 7, days 0 returns 7 and days 5 returns 5.
		if (days.intValue() == 0) {
			return getDaysNumber();
		}
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}
	
	/**
	 * Runs during construction through the allTickets initializer. Types are added in the fixed
	 * order incident, problem, change, each only if its permission check passes. If none pass, the
	 * array is empty.
	 */
	private final String[] getAllTypes() {		
		List<String> list = new ArrayList<String>();

		if (checkModulePermission("Incident Management")) {
			list.add("事件");
		}

		if (checkModulePermission("Problem Management")) {
			list.add("问题");
		}
		
		if (checkModulePermission("Change Management")) {
			list.add("变更");
		}
		
		return list.toArray(new String[list.size()]);
	}

}

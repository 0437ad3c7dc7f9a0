/*
 * Compare action that builds one chart dataset per selected status, each with a series per
 * selected ticket type. The counts are per day over the last daysNumber days up to endTime, and
 * each dataset is put in the request under the status text. It keeps its own daysNumber, default
 * 3, and overrides the accessors so the base class's preference loading and saving use it.
 */
package com.callaria.coss.portlets.ticketstat.action;

import com.callaria.common.util.DateUtil;
import com.callaria.itil.ticket.bean.TicketTrend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.jfree.data.category.DefaultCategoryDataset;

public class TicketTrendCompareAction extends TicketTrendBaseAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Hides the base field of the same name, so view and the overridden accessors see this value,
	 * not the base default of 7.
	 */
	protected Integer daysNumber = 3;

	public String execute() throws Exception {
		return view();
	}

	public String edit() {
		readPreferences();
		return "input";
	}

	public String view() {
		// 读取页面参数默认的选项及值
		readPreferences();
		// 通过request放入对象
		HttpServletRequest request = ServletActionContext.getRequest();
		// 计算开始日期
		Date startTime = beforeDay(endTime, daysNumber);
		// 对条件进行排序、确保后面的二进制查找是可行的
		Arrays.sort(selectedTickets);
		Arrays.sort(selectedStatuses);
		// 工单
		List incidentList = new ArrayList();
		List problemList = new ArrayList();
		List changeList = new ArrayList();
		// 图形中的时间节点
		String dateStr[] = new String[daysNumber];
		// Example with daysNumber 3: the labels are MM-dd for two days before endTime, then dd for
		// one day before, then dd for endTime's own day. startTime is the end of the day before
		// the first label. daysNumber must be at least 1, or this write is out of bounds.
		dateStr[0] = DateUtil.format(beforeDay(endTime, daysNumber - 1),
				"MM-dd");
		// 获得几天内的日期节点，为后面生成图表做准备
		for (int n = daysNumber - 1; n > 0; n--) {
			Date statDate = beforeDay(endTime, n - 1);
			dateStr[daysNumber - n] = DateUtil.format(statDate, "dd");
		}
		// 根据每组状态循环
		for (int i = 0; i < selectedStatuses.length; i++) {

			DefaultCategoryDataset cds = new DefaultCategoryDataset();
			// 判断是否选中，选中则创建该图层
			if (Arrays.binarySearch(selectedTickets, "事件") > -1) {
				// The list is fetched again for each status, so there is one facade call per type
				// per status.
				incidentList = incidentManageFacade.getTicketTrendList(
						startTime, endTime);
				createDataset(cds, incidentList, "事件", selectedStatuses[i],
						dateStr);
			}
			// 判断是否选中，选中则创建该图层
			if (Arrays.binarySearch(selectedTickets, "问题") > -1) {
				problemList = problemFacade.getTicketTrendList(
						startTime, endTime);
				createDataset(cds, problemList, "问题", selectedStatuses[i],
						dateStr);
			}
			// 判断是否选中，选中则创建该图层
			if (Arrays.binarySearch(selectedTickets, "变更") > -1) {
				changeList = changeFacade.getTicketTrendList(
						startTime, endTime);
				createDataset(cds, changeList, "变更", selectedStatuses[i],
						dateStr);
			}
			request.setAttribute(selectedStatuses[i], cds);
		}
		return "success";
	}

	public String store() {
		storePreferences();
		return "view";
	}

	/**
	 * 为每种工单生成数据
	 * 
	 * @param cds
	 *            DefaultCategoryDataset
	 * @param list
	 *            List
	 * @param ticket
	 *            String
	 * @param status
	 *            String
	 * @param dateStr
	 *            String[]
	 */
	private void createDataset(DefaultCategoryDataset cds, List list,
			String ticket, String status, String dateStr[]) {

		// Every label starts at 0, so days without data still appear in the series.
		for (String sds : dateStr) {
			cds.addValue(0, ticket, sds);
		}
		String startSDS = dateStr[0];
		for (Iterator i = list.iterator(); i.hasNext();) {
			TicketTrend trend = (TicketTrend) i.next();
			if (status.equals(trend.getStatus())) {
				// For a yyyy-MM-dd period, the text from index 5 matches the first MM-dd label,
				// and later days match by the dd at index 8. setValue replaces the zero, and a
				// later trend for the same day overwrites an earlier one.
				if (startSDS.equals(trend.getPeriod().substring(5))) {
					cds.setValue(trend.getSummation(), ticket, startSDS);
				} else {
					cds.setValue(trend.getSummation(), ticket, trend.getPeriod()
							.substring(8));
				}
			}
		}
	}
		
	public Integer getDaysNumber() {
		return daysNumber;
	}

	/**
	 * 设置daysNumber
	 * 
	 * @param daysNumber
	 *            Integer
	 */
	public void setDaysNumber(Integer daysNumber) {
		this.daysNumber = daysNumber;
	}
}

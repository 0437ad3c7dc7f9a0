/*
 * Stat action that builds one chart dataset for each selected ticket type, with a series per
 * selected status, counted per day up to endTime. Each dataset is put in the request as incident,
 * problem or change. A positive days value that differs from daysNumber overrides the configured
 * range for this request only.
 */
package com.callaria.coss.portlets.ticketstat.action;

import com.callaria.common.util.DateUtil;
import com.callaria.itil.ticket.bean.TicketTrend;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.Dataset;

public class TicketTrendStatAction extends TicketTrendBaseAction {
	private static final long serialVersionUID = 1L;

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
		Date startTime;
		int dayCount = daysNumber;
		// Example: daysNumber 7 with days 3 gives three labels starting two days before endTime.
		// days 0 or days 7 keep the configured 7.
		if (!days.equals(daysNumber) && days.intValue() > 0) {//指定了不同的天数时按指定天数计算
			dayCount = days.intValue();
			startTime = beforeDay(endTime, days);
		} else {//否则按照配置选择的天数
			startTime = beforeDay(endTime, daysNumber);
		}
		// 对条件进行排序、确保后面的二进制查找是可行的
		Arrays.sort(selectedTickets);
		Arrays.sort(selectedStatuses);
		// 图形中的时间节点
		String dateStr[] = new String[dayCount];
		// dayCount must be at least 1, or this write is out of bounds.
		dateStr[0] = DateUtil.format(beforeDay(endTime, dayCount - 1),
				"MM-dd");
		// 获得几天内的日期节点，为后面生成图表做准备
		for (int n = dayCount - 1; n > 0; n--) {
			Date statDate = beforeDay(endTime, n - 1);
			dateStr[dayCount - n] = DateUtil.format(statDate, "dd");
		}
		// 判断是否选中"事件"工单
		if (Arrays.binarySearch(selectedTickets, "事件") > -1) {
			// 获得数据
			List list = incidentManageFacade.getTicketTrendList(startTime, endTime);
			request.setAttribute("incident", createDataset(list, selectedStatuses,
					dateStr));//request中设置数据
		}
		// 判断是否选中"问题"工单
		if (Arrays.binarySearch(selectedTickets, "问题") > -1) {
			// 获得数据
			List list = problemFacade.getTicketTrendList(startTime, endTime);
			request.setAttribute("problem", createDataset(list, selectedStatuses,
					dateStr));//request中设置数据
		}
		// 判断是否选中"变更"工单
		if (Arrays.binarySearch(selectedTickets, "变更") > -1) {
			// 获得数据
			List list = changeFacade.getTicketTrendList(startTime, endTime);
			request.setAttribute("change", createDataset(list, selectedStatuses,
					dateStr));//request中设置数据
		}
		return "success";
	}

	/**
	 * 保存修改配置
	 */
	public String store() {
		storePreferences();
		return "view";
	}

	/**
	 * 生成图表的数据
	 * 
	 * @param list
	 *            List
	 * @param statuses
	 *            String[]
	 * @param dateStr
	 *            String[]
	 * @return Dataset
	 */
	private Dataset createDataset(List list, String[] statuses, String[] dateStr) {
		//创建图表需要的数据
		DefaultCategoryDataset cds = new DefaultCategoryDataset();
		//数据块初始化
		for (String sds : dateStr) {
			for (String status : statuses) {
				cds.addValue(0, status, sds);
			}
		}

		//遍历所有数据
		for (Iterator i = list.iterator(); i.hasNext();) {
			TicketTrend trend = (TicketTrend) i.next();
			// This search needs statuses sorted, which view does before calling. Trends whose
			// status is not selected are skipped.
			if (Arrays.binarySearch(statuses, trend.getStatus()) > -1) {
				if (dateStr[0].equals(trend.getPeriod().substring(5))) {//第一个节点使用"MM-dd"格式
					// addValue replaces the pre-filled zero, and a later trend for the same status
					// and day replaces an earlier one.
					cds.addValue(trend.getSummation(), trend.getStatus(),
							dateStr[0]);
				} else {
					cds.addValue(trend.getSummation(), trend.getStatus(),
									trend.getPeriod().substring(8));
				}
			}
		}
		//返回
		return cds;
	}

}

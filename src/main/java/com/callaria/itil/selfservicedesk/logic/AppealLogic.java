/*
 * Produces appeal statistics from the injected AppealStatisticDao: totals by time, the same totals
 * limited to one user, and pie chart XML giving each appeal type's share as a percentage.
 * setAppealStatisticDao must run on the shared instance before any statistic method, since each of
 * them calls the DAO directly.
 */
package com.callaria.itil.selfservicedesk.logic;

import com.callaria.itil.selfservicedesk.bean.AppealStatisticBean;
import com.callaria.itil.selfservicedesk.dao.AppealStatisticDao;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 自助服务台申报逻辑类
 * 
 */
public class AppealLogic {

	private static AppealLogic INSTANCE;

	private AppealStatisticDao appealStatisticDao;

	private AppealLogic() {
	}

	public static AppealLogic getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AppealLogic();
		}
		return INSTANCE;
	}

	/**
	 * 按时间统计申报状况
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public AppealStatisticBean statisticAppealProcess(Date startTime, Date endTime) {
		return appealStatisticDao.statisticByTime(startTime, endTime, null);
	}

	/**
	 * 查询用户申报状况
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public AppealStatisticBean statisticAppeal4User(Date startTime, Date endTime, String userId) {
		// A null or empty user id returns an empty bean without touching the database.
		if (userId == null || "".equals(userId)) {
			return new AppealStatisticBean();
		}
		// 转义单引号，防止拼接的SQL被注入
		String extSql = " i.appealUserId='" + userId.replace("'", "''") + "'";
		return appealStatisticDao.statisticByTime(startTime, endTime, extSql);
	}

	/**
	 * 申报按类型分布进行统计
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public String getTypeDistChartPie3D(Date startTime, Date endTime) {
		List<AppealStatisticBean> dataList = appealStatisticDao.statisticTypeDist(startTime, endTime);
		StringBuffer xml = new StringBuffer();
		xml.append("<chart caption='申报按类别分布' baseFontSize='12' numberSuffix='%' bgColor='F2F2F2' showBorder='0'");
		xml.append(" showZeroPies='0' showLabels='0' showValues='0' showAboutMenuItem='0' animation='1'");
		xml.append(" startingAngle='70' showhovercap='1' borderColor='F2F2F2'>");
		// Counts are summed in a first pass so each type's share can be computed in a second; an
		// empty list yields a chart with no set elements.
		double total = 0;
		Iterator<AppealStatisticBean> it = dataList.iterator();
		while (it.hasNext()) {
			total += it.next().getCount();
		}
		Iterator<AppealStatisticBean> it1 = dataList.iterator();
		while (it1.hasNext()) {
			AppealStatisticBean data = it1.next();
			// Share rounded to two decimals: a count of 1 out of 3 gives 3333.33, rounded to 3333,
			// then 33.33. If every count is 0 the division gives NaN, which Math.round turns into
			// 0, so each slice reads 0.0.
			double pencent = Math.round((data.getCount() / total) * 10000) / 100.0;
			xml.append("<set name='").append(data.getLabel()).append("' value='").append(pencent).append("'/>");
		}
		xml.append("</chart>");
		return xml.toString();
	}

	public void setAppealStatisticDao(AppealStatisticDao appealStatisticDao) {
		this.appealStatisticDao = appealStatisticDao;
	}
}

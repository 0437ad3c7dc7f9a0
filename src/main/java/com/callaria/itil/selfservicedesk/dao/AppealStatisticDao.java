package com.callaria.itil.selfservicedesk.dao;

import com.callaria.itil.selfservicedesk.bean.AppealStatisticBean;

import java.util.Date;
import java.util.List;

/**
 * Appeal statistics over a time window. In statisticByTime, callers pass null for extSql or a
 * condition fragment such as the per-user filter.
 */
public interface AppealStatisticDao {

	/**
	 * 按申报的状态统计申报
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public AppealStatisticBean statisticByTime(Date startTime, Date endTime, String extSql);

	/**
	 * 按申报的类型分布统计申报
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<AppealStatisticBean> statisticTypeDist(Date startTime, Date endTime);
}

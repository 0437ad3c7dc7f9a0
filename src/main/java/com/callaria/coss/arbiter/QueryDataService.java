/*
 * Runs time-range and entity alert queries, plus a time-range event query, against an
 * AlertMgrService given at construction, parsing text times with one shared yyyy-MM-dd HH:mm:ss
 * formatter.
 */
package com.callaria.coss.arbiter;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.Event;
import com.callaria.carrier.alertmgr.service.AlertMgrService;
import com.callaria.carrier.alertmgr.service.AlertQueryParam;
import com.callaria.coredb.indictor.entity.TimeRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 查询Arbiter资料数据服务
 */
public class QueryDataService {
	private final static Log logger = LogFactory.getLog(QueryDataService.class);
	private AlertMgrService alertMgrService;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public QueryDataService(AlertMgrService alertMgrService) {
		this.alertMgrService = alertMgrService;
	}

	/**
	 * 查询时间范围内的告警资料
	 */
	public Alert[] queryAlertByTime(String startTime, String endTime) {
		AlertQueryParam aqp = new AlertQueryParam();
		// Process 0 is the same value getAlertStatusCount uses for untreated alerts.
		aqp.setProcess(0);
		try{
			// If parsing fails the query still runs: a bad start leaves both times unset, while a
			// bad end leaves only the start set.
			aqp.setStartTime(formatter.parse(startTime));
			aqp.setEndTime(formatter.parse(endTime));
		} catch (ParseException e) {
			logger.error("时间字符格式无法解析", e);
		}
		return alertMgrService.queryAlerts(aqp.toMap());
	}

	/**
	 * 查询时间范围内的事件资料
	 */
	public Event[] queryEventByTime(String startTime, String endTime) {
		try{
			// Unparsable times make this method return null rather than an array.
			return  alertMgrService.queryEventByTime(formatter.parse(startTime), formatter.parse(endTime));
		} catch (ParseException e) {
			logger.error("时间字符格式无法解析", e);
		}
		return null;
	}

	/**
	 * 查询时间范围内指定资源实体的告警资料
	 */
	public Alert[] queryAlertByEntityId(String resourceEntityId, TimeRange range) {
		AlertQueryParam aqp = new AlertQueryParam();
		aqp.setProcess(0);
		aqp.setEntityId(resourceEntityId);
		// range is dereferenced directly, so it must not be null.
		aqp.setStartTime(range.getStart());
		aqp.setEndTime(range.getEnd());
		return alertMgrService.queryAlerts(aqp.toMap());
	}
}

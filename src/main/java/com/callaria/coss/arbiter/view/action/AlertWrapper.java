/*
 * Extends Alert with display getters mapping severity, first-occurrence date and acknowledged
 * state to Chinese labels, using the same mappings as AlertBean but reading inherited fields
 * directly instead of a wrapped alert.
 */
package com.callaria.coss.arbiter.view.action;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.AlertState;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 告警包装实体
 */
public class AlertWrapper extends Alert {

	/**
	 * 	获取告警级别
	 */
	public String getSeverityName() {
		int i = this.getSeverity();
		// Unlisted severities give an empty string.
		switch (i) {
		case 10:
			return "提醒";
		case 20:
			return "警告";
		case 30:
			return "次要";
		case 40:
			return "主要";
		case 50:
			return "严重";
		default:
			return "";
		}
	}

	/**
	 * 	获取第一次发生告警时间
	 */
	public String getOccurTime() {
		Date d = this.getFirstOccurtime();
		return (d == null) ? "" : (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
	}

	/**
	 * 	获取告警确认信息
	 */
	public String getConfirmName() {

		return (this.getState() == AlertState.ACKNOWLEDGED.getState()) ? "已确认" : "未确认";
	}

}

/*
 * Wraps a non-null Alert for display, turning its numeric severity, first-occurrence date and
 * state codes into Chinese label strings and passing other fields straight through. The typeName
 * field is not read from the alert; a caller sets it after construction, and it stays null until
 * then.
 */
package com.callaria.coss.arbiter.entity;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.AlertState;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 告警的展现对象
 */
public class AlertBean {
	private Alert _alert;

	public AlertBean(Alert alert) {
		// Rejecting null here lets every getter dereference _alert without further checks.
		if (alert == null)
			throw new IllegalArgumentException("被包装的告警对象不能为空。");
		this._alert = alert;
	}

	/**
	 * 获取告警级别
	 */
	public String getSeverityName() {
		int i = _alert.getSeverity();
		// Only the exact values 10, 20, 30, 40 and 50 have labels; any other severity, such as 25,
		// yields an empty string.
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
	 * 获取第一次发生告警时间
	 */
	public String getOccurTime() {
		Date d = _alert.getFirstOccurtime();
		// A null date yields an empty string instead of an exception, and a new formatter is built
		// on every call.
		return (d == null) ? "" : (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(d));
	}

	/**
	 * 获取告警确认信息
	 */
	public String getComfirmInfo() {
		return (_alert.getState() == AlertState.ACKNOWLEDGED.getState()) ? "已确认"
				: "未确认";
	}

	public String getName() {
		return _alert.getDicrimination();
	}

	public int getId() {
		return _alert.getId();
	}

	public String getType() {
		return _alert.getType();
	}

	public String getEntityName() {
		return _alert.getEntityName();
	}

	public String getEntityAddr() {
		return _alert.getEntityAddr();
	}

	public int getCount() {
		return _alert.getCount();
	}

	public String getDescription() {
		return _alert.getDescription();
	}

	public String getProcessStatu() {
		if (_alert.getState() == AlertState.RESOLVED.getState())
			return "已处理";
		if (_alert.getState() == AlertState.PROGRESSING.getState())
			return "处理中";
		if (_alert.getState() < AlertState.PROGRESSING.getState())
			return "未处理";
		return "未处理";
	}

	private String typeName;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}

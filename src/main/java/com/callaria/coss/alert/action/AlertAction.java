/*
 * Struts action for the sound-alert page, open to anonymous callers. doNotify keeps a per-session
 * timestamp and asks the AlertVoiceLogicImp singleton for alerts since the previous poll, exposing
 * the count and top severity through getters. configPage and doConfig use the ConfigLogicImpl
 * singleton to show and save the poll interval and per-level sound settings. Every handler except
 * configPage reports through jsonString and the alertJson result.
 */
package com.callaria.coss.alert.action;

import com.callaria.common.struts2.BaseAction;
import com.callaria.coss.alert.config.logic.ConfigLogic;
import com.callaria.coss.alert.config.logic.impl.ConfigLogicImpl;
import com.callaria.coss.alert.voice.logic.impl.AlertVoiceLogicImp;
import com.callaria.web.action.Anonymous;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 声音告警
 */
public class AlertAction extends BaseAction implements Anonymous {
	/**
	 * Result name for the JSON response; doNotify and doConfig return it on every path.
	 */
	protected static final String ALERT_JSON = "alertJson";
	protected static final String CONFIG_PAGE = "configPage";
	private ConfigLogic alertConfigLogic;
	/**
	 * Shared by all requests, and SimpleDateFormat keeps mutable state, so format and parse are
	 * only called inside synchronized (formatter).
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 返回的JSON结果 */
	private String jsonString;

	/** 最高告警级别 */
	private int topServerity;

	/** 告警总数 */
	private int totalCount;

	private String polltime;

	private String alertCfg;

	/**
	 * On the first poll of a session there is no stored time, so now is used and stored; on later
	 * polls the stored time is parsed and replaced by now. syncArbiterAlertInfo therefore gets the
	 * time of the previous poll, and on a parse failure it gets now instead.
	 */
	public String doNotify() {
		String s_lastTime = (String)session.get("lastTime");
		Date d_lastTime;
		synchronized (formatter) {
		if (s_lastTime == null || s_lastTime.length() == 0) {
			d_lastTime = new Date();
			s_lastTime = formatter.format(d_lastTime);
			session.put("lastTime", s_lastTime);
		} else {
			try {
				d_lastTime = formatter.parse(s_lastTime);
			} catch (ParseException e) {
				d_lastTime = new Date();
			}
			session.put("lastTime", formatter.format(new Date()));
		}
		}
		// On failure totalCount and topServerity keep their old values and only jsonString signals
		// the error.
		if (AlertVoiceLogicImp.getInstance().syncArbiterAlertInfo(d_lastTime)) {
			totalCount = AlertVoiceLogicImp.getInstance().getTotalCount();
			topServerity = AlertVoiceLogicImp.getInstance().getTopServerity();
		} else {
			setJsonString("{failure:true}");
		}
		return ALERT_JSON;
	}

	/**
	 * Calling getInstance here forces the XML configuration to load on first use, before the page
	 * reads it.
	 */
	public String configPage() {
		ConfigLogicImpl.getInstance();
		return CONFIG_PAGE;
	}

	/**
	 * alertCfg must be non-empty and polltime must parse as an integer in seconds, otherwise
	 * {failure:true} is returned without touching the file.
	 */
	public String doConfig() {
		if (polltime == null || alertCfg == null || alertCfg.length() <= 0 || alertCfg.length() <= 0) {
			setJsonString("{failure:true}");
		} else {
			Integer pt;
			try {
				pt = Integer.valueOf(polltime);
			} catch (NumberFormatException e) {
				setJsonString("{failure:true}");
				return ALERT_JSON;
			}
			if (ConfigLogicImpl.getInstance().saveConfig(pt, alertCfg)) {
				setJsonString("{failure:false}");
			} else {
				setJsonString("{failure:true}");
			}
		}
		return ALERT_JSON;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTopServerity() {
		return topServerity;
	}

	public void setTopServerity(int topServerity) {
		this.topServerity = topServerity;
	}

	public ConfigLogic getAlertConfigLogic() {
		return alertConfigLogic;
	}

	public void setAlertConfigLogic(ConfigLogic alertConfigLogic) {
		this.alertConfigLogic = alertConfigLogic;
	}

	public String getPolltime() {
		return polltime;
	}

	public void setPolltime(String polltime) {
		this.polltime = polltime;
	}

	public String getAlertCfg() {
		return alertCfg;
	}

	public void setAlertCfg(String alertCfg) {
		this.alertCfg = alertCfg;
	}
}

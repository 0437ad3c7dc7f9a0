/*
 * Describes a service level agreement. It has level codes "1" to "5", unit codes d, h and m, plus
 * id, description, priority and a time limit with its unit.
 */
package com.callaria.itil.incident.bean;

/**
 * ClassName:SLA <br/>
 * Function: 服务水平协议 <br/>
 */
public interface SLA {
	/** 1-天空级别 */
	String LEVEL_SKYHEIGHT = "1";
	/** 2-高级别 */
	String LEVEL_HEIGHT = "2";
	/** 3-中级别 */
	String LEVEL_MIDDLE = "3";
	/** 4-低级别 */
	String LEVEL_LOW = "4";
	/** 5-计划级别 */
	String LEVEL_PLAN = "5";
	/** 天 */
	String TIMEUNIT_DAY = "d";
	/** 小时 */
	String TIMEUNIT_HOUR = "h";
	/** 分钟 */
	String TIMEUNIT_MINUTE = "m";

	String getId();

	void setId(String id);

	String getDepict();

	void setDepict(String depict);

	String getPriority();

	void setPriority(String priority);

	/**
	 * Read together with getTimeUnit.
	 */
	int getTimeLimit();

	void setTimeLimit(int timeLimit);

	String getTimeUnit();

	void setTimeUnit(String timeUnit);

	/**
	 * 获取过期时间（单位为秒）
	 */
	int getTimeLimitInSeconds();

}

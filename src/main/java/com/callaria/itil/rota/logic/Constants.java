/*
 * Constants for the rota logic: duty types, LOOKUP_ modes for finding watchers and BALANCE_ modes
 * for picking one candidate, inherited by both facade interfaces.
 */
package com.callaria.itil.rota.logic;

/**
 * 值班管理常量
 */
public interface Constants {
	public final static String BIZTYPE_ROTA_CATEGORY = "rota_category";

	/** 值班类型：人员值班 */
	public final static String DUTY_TYPE_USER="1";
	/** 值班类型：组值班*/
	public final static String DUTY_TYPE_USERGROUP="2";
	
	public final static int LOOKUP_WATCH =1;//值班用户
	public final static int LOOKUP_DUTY =2;//值班责任人
	public final static int LOOKUP_SERIAL =3;//可以转次的用户
	public final static int BALANCE_INTURN = 1; // 候选人之间轮流选择
	public final static int BALANCE_RANDOM = 2;	// 随机选择候选人
}

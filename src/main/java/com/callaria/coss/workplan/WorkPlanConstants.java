/*
 * Defines integer keys 1 to 6 for the work plan types and a lookup from each key to its display
 * name.
 */
package com.callaria.coss.workplan;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作安排常量。
 *
 */
public class WorkPlanConstants {
	/**
	 * 日程安排的类型键值
	 */
	public static final int CALENDAR_PLAN = 1;
	/**
	 * 任务安排的类型键值
	 */
	public static final int TASK_PLAN = 2;
	/**
	 * 工作日记的类型键值
	 */
	public static final int WORK_DIARY = 3;
	/**
	 * 工作总结的类型键值
	 */
	public static final int WORK_SUMMARIZE = 4;
	/**
	 * 便笺的类型键值
	 */
	public static final int NOTEPAPER = 5;
	/**
	 * 个人工作薄的类型键值
	 */
	public static final int INDIVIDUAL_BOOK = 6;
	
	/**
	 * Filled once by the static block below. getValue returns null for any key outside 1 to 6,
	 * because HashMap.get finds no entry.
	 */
	private static Map<Integer,String> _typeMap = new HashMap<Integer,String>();
	static{
		_typeMap.put(CALENDAR_PLAN, "日程安排");
		_typeMap.put(TASK_PLAN, "任务安排");
		_typeMap.put(WORK_DIARY, "工作日记");
		_typeMap.put(WORK_SUMMARIZE, "工作总结");
		_typeMap.put(NOTEPAPER, "便笺");
		_typeMap.put(INDIVIDUAL_BOOK, "个人工作薄");
	}
	
	/**
	 * 根据类型的键值,返回工作安排类型的名称。
	 * @param key 工作安排类型的键值
	 * @return 类型的名称
	 * @see com.callaria.coss.workplan.WorkPlanConstants
	 */
	public static String getValue(int key){
		return _typeMap.get(key);
	}

}

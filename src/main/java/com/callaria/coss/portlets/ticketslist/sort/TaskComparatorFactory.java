/*
 * Chooses a task comparator by the field name "title", "status" or "createTime" and returns a new
 * instance with the requested direction set. The map entries only decide which class to build, so
 * a direction one caller sets never reaches another caller's comparator. An unknown field falls
 * back to creation time.
 */
package com.callaria.coss.portlets.ticketslist.sort;

import java.util.HashMap;
import java.util.Map;

public class TaskComparatorFactory {
	/**
	 * One prototype comparator per field; each caller receives a fresh instance of the matching type.
	 */
	private static Map<String, TaskComparator> taskMap = new HashMap<String, TaskComparator>();
	static {
		//创建静态Task comparator 
		
		//支持按标题进行排序的comparator
		taskMap.put("title", new TitleBasedTaskComparator());
		//支持按状态进行排序的comparator
		taskMap.put("status", new StatusBasedTaskComparator());
		//支持按创建时间进行排序的comparator
		taskMap.put("createTime", new CreateTimeBasedTaskComparator());
	}
	
	//根据field的名称标识选择一个用于排序的comparator
	public static TaskComparator getComparatorByField(String field, String direct) {
		// This default applies only when the field is missing; with a field given, a null or empty
		// direction still sorts descending because setDirect treats anything but asc that way.
		String dir = direct != null && direct.length() != 0 ? direct : "desc";
		if(field != null && field.length() != 0) {
			TaskComparator c = taskMap.get(field);
			if(c == null)
				//最后选择创建时间来排序
				c = taskMap.get("createTime");
			return newComparator(c).setDirect(direct);
		}
		return newComparator(taskMap.get("createTime")).setDirect(dir);
	}
	
	/**
	 * Matches on the exact class; any other prototype, including the creation time one, yields a
	 * CreateTimeBasedTaskComparator.
	 */
	private static TaskComparator newComparator(TaskComparator proto) {
		if(proto.getClass() == TitleBasedTaskComparator.class)
			return new TitleBasedTaskComparator();
		if(proto.getClass() == StatusBasedTaskComparator.class)
			return new StatusBasedTaskComparator();
		return new CreateTimeBasedTaskComparator();
	}
}

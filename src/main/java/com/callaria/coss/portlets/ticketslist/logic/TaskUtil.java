/*
 * Static helpers for task lists: merging, sorting, page slicing, and emptiness and substring
 * checks that accept null, used by the providers' in-memory filtering.
 */
package com.callaria.coss.portlets.ticketslist.logic;

import com.callaria.coss.portlets.ticketslist.sort.CreateTimeBasedTaskComparator;
import com.callaria.itil.ticket.bean.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 待办事宜的集合操作工具类
 * 
 */
public class TaskUtil {
	public static List<Task> mergeTaskList(List<Task> taskList,
			List<Task> pooledTaskList) {
		// Returns one of the inputs where possible; when both have items, the pooled tasks are
		// appended to taskList itself, which changes it in place.
		if (isEmptyList(taskList) && isEmptyList(pooledTaskList)) {
			return new ArrayList<Task>();
		}
		if (isEmptyList(pooledTaskList)) {
			return taskList;
		}
		if (isEmptyList(taskList)) {
			return pooledTaskList;
		}
		try {
			taskList.addAll(pooledTaskList);
		} catch (Throwable t) {

		}

		return taskList;
	}

	/**
	 * 对待办事宜集合进行排序
	 * 
	 * @param taskList
	 *            待办事宜集合
	 * @param taskComparator
	 *            排序比较器
	 * 
	 */
	public static void sortTaskList(List<Task> taskList, Comparator<Task> taskComparator) {
		if (taskList == null || taskList.isEmpty()) {
			return;
		}
		if (taskComparator == null) {
			// Without a comparator, tasks are sorted by a CreateTimeBasedTaskComparator with
			// direction desc.
			taskComparator = new CreateTimeBasedTaskComparator().setDirect("desc");
		}
		Collections.sort(taskList, taskComparator);
	}

	/**
	 * 对待办事宜集合进行分页截取
	 * 
	 * @param taskList
	 * @param start
	 * @param length
	 * @return
	 * 
	 */
	public static List<Task> subTaskList(List<Task> taskList, int start, int length) {
		if (isEmptyList(taskList)) {
			return taskList;
		}
		int end = start + length;
		if (end > taskList.size()) {
			end = taskList.size();
		}
		// Starts past the end are clamped, e.g. size 15, start 20, length 10: end becomes 15 and
		// start becomes 15, giving an empty view. The result is a subList view backed by taskList.
		if (start > end) {
			start = end;
		}
		return taskList.subList(start, end);
	}

	/**
	 * 判断是否是空集合
	 * 
	 * @param list
	 * @return
	 * 
	 */
	public static boolean isEmptyList(List<Task> list) {
		if (list == null || list.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断str1是否包含str2字符串
	 * 
	 * @param str1
	 *            源字符串
	 * @param str2
	 *            被包含的字符串
	 * @return boolean
	 * 
	 */
	public static boolean isContains(String str1, String str2) {
		// An empty str2 gives false here, whereas String.contains would return true.
		if (str1 == null || str1.length() == 0 || str2 == null || str2.length() == 0) {
			return false;
		}
		return str1.contains(str2);
	}

}

/*
 * Holds query attributes per thread in a ThreadLocal map, so code deep inside a query, such as a
 * provider's sort lookup, can read parameters without having them passed down. putAttr creates the
 * map on first use; readers get null when there is no map or no key. The map stays on the thread
 * until clearAttrMap, so on reused threads it must be cleared after each request or the next
 * request sees the old values.
 */
package com.callaria.coss.portlets.ticketslist.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询上下文，保存查询条件相关信息（线程独享），该类目前的作用在于供查询的各业务实现类调用
 * 可以从这里获取可能需要的查询参数值
 * 
 */
public class QueryContext {
	/**
	 * 保存查询关联属性对
	 */
	private static final ThreadLocal<Map<String, Object>> holder = new ThreadLocal<Map<String, Object>>();

	/**
	 * 设置整个查询属性集合
	 * 
	 * @param attrMap
	 *            查询属性集合
	 * 
	 */
	public static void setAttrMap(Map<String, Object> attrMap) {
		// The map is stored by reference, so later changes the caller makes to it are visible
		// here.
		holder.set(attrMap);
	}

	/**
	 * 设置查询的一个属性值
	 * 
	 * @param key
	 *            属性key
	 * @param value
	 *            属性值
	 * 
	 */
	public static void putAttr(String key, Object value) {
		Map<String, Object> attrMap = holder.get();
		if (attrMap == null) {
			attrMap = new HashMap<String, Object>();
			setAttrMap(attrMap);
		}
		attrMap.put(key, value);
	}

	/**
	 * 获取关联属性的值
	 * 
	 * @param key
	 * @return Object
	 * 
	 */
	public static Object getAttrValue(String key) {
		Map<String, Object> attrMap = holder.get();
		// A key mapped to null and a missing key both return null.
		if (attrMap != null && attrMap.containsKey(key)) {
			return attrMap.get(key);
		}
		return null;
	}

	/**
	 * 删除指定查询属性
	 * 
	 * @param key
	 *            属性key
	 * 
	 */
	public static void removeAttr(String key) {
		Map<String, Object> attrMap = holder.get();
		if (attrMap != null && attrMap.containsKey(key)) {
			attrMap.remove(key);
		}
	}

	/**
	 * 获得整个查询上下文属性集合
	 * 
	 * @return Map<String,Object>
	 * 
	 */
	public static Map<String, Object> getAttrMap() {
		return holder.get();
	}

	/**
	 * 清空查询上下文信息
	 * 
	 */
	public static void clearAttrMap() {
		holder.set(null);
	}
}

/*
 * Immutable holder; getResult returns the very array passed to the constructor.
 */
package com.callaria.acm.common;

/**
 * 分页查询的一页结果；result 是元素类型确定的数组（如 User[]）
 */
public class PageResult {
	private final Object[] result;

	public PageResult(Object[] result) {
		this.result = result;
	}

	public Object[] getResult() {
		return result;
	}
}

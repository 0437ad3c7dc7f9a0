/*
 * Supplies an option map keyed by value with display names, looked up by id through
 * DataProviderFactory.
 */
package com.callaria.itil.dynamodel.logic.dataprovider;

import java.util.Map;

/**
 * 选项类字段的数据提供者：以值为键、显示名为值的选项（字段配置参数dataProvider指定其id）。
 */
public interface DataProvider {
	String getId();

	Map<String, String> getDataMap();
}

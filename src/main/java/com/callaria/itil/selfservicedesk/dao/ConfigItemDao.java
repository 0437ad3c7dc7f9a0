package com.callaria.itil.selfservicedesk.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.selfservicedesk.bean.ConfigItem;

import java.util.List;

/**
 * 配置项Dao
 * 
 */
public interface ConfigItemDao {

	/**
	 * 新增配置项
	 * 
	 * @param item
	 */
	public void addItem(ConfigItem item);

	/**
	 * 修改配置值
	 * 
	 * @param item
	 */
	public void updateItemValue(ConfigItem item);

	/**
	 * 删除配置项
	 * @param item
	 */
	public void removeItem(ConfigItem item);

	/**
	 * 读取配置值
	 * @param type
	 * @param key
	 * @return
	 */
	public ConfigItem loadItem(String type, String key);

	/**
	 * 查询列表
	 * 
	 * @param queryBean
	 * @param page
	 * @return
	 */
	public List<ConfigItem> listItems(ConfigItem queryBean, PageInfoWrapper page);
}

/*
 * Forwards add, update, remove, load and list calls for configuration items unchanged to the
 * injected ConfigItemDao through one lazily created shared instance. setConfigItemDao must run
 * before any other method, as each one calls the DAO directly.
 */
package com.callaria.itil.selfservicedesk.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.selfservicedesk.bean.ConfigItem;
import com.callaria.itil.selfservicedesk.dao.ConfigItemDao;

import java.util.List;

/**
 * 配置项逻辑类
 * 
 */
public class ConfigItemLogic {

	private static ConfigItemLogic INSTANCE;

	private ConfigItemDao configItemDao;

	private ConfigItemLogic() {
	}

	public static ConfigItemLogic getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ConfigItemLogic();
		}
		return INSTANCE;
	}

	/**
	 * 新增配置项
	 * 
	 * @param item
	 */
	public void addItem(ConfigItem item) {
		configItemDao.addItem(item);
	}

	/**
	 * 修改配置项值
	 * 
	 * @param item
	 */
	public void updateItemValue(ConfigItem item) {
		configItemDao.updateItemValue(item);
	}

	/**
	 * 删除配置项
	 * 
	 * @param item
	 */
	public void removeItem(ConfigItem item) {
		configItemDao.removeItem(item);
	}

	/**
	 * 读取配置项
	 * 
	 * @param itemType
	 * @param itemKey
	 * @return
	 */
	public ConfigItem loadItem(String itemType, String itemKey) {
		// Items are addressed by the pair of type and key; ConfigItemType.FAVORITE_LINK is one
		// such type.
		return configItemDao.loadItem(itemType, itemKey);
	}

	/**
	 * 查询列表
	 * 
	 * @param queryBean
	 * @param page
	 * @return
	 */
	public List<ConfigItem> listItems(ConfigItem queryBean, PageInfoWrapper page) {
		return configItemDao.listItems(queryBean, page);
	}

	public void setConfigItemDao(ConfigItemDao configItemDao) {
		this.configItemDao = configItemDao;
	}
}

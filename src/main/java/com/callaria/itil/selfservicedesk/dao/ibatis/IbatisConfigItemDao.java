/*
 * Persists self-service desk configuration items through named iBatis statements, each id built by
 * putting NAME_SPACE in front of the statement name. Add, update and remove pass the ConfigItem
 * itself as the statement parameter, while loadItem wraps type and key in a map. listItems runs
 * one statement either unpaged or paged, depending on whether a page is given.
 */
package com.callaria.itil.selfservicedesk.dao.ibatis;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.selfservicedesk.bean.ConfigItem;
import com.callaria.itil.selfservicedesk.dao.ConfigItemDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置项（表selfsrvdesk_config_item）；没有分页信息时列出全部。
 */
public class IbatisConfigItemDao extends PagedSqlMapClientDaoSupport implements ConfigItemDao {

	/**
	 * Statement ids must match this prefix in the iBatis mapping, e.g.
	 * "selfsrvdesk.configItem.loadItem".
	 */
	public static final String NAME_SPACE = "selfsrvdesk.configItem.";

	public void addItem(ConfigItem item) {
		getSqlMapClientTemplate().insert(NAME_SPACE + "addItem", item);
	}

	public void updateItemValue(ConfigItem item) {
		getSqlMapClientTemplate().update(NAME_SPACE + "updateItemValue", item);
	}

	public void removeItem(ConfigItem item) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "removeItem", item);
	}

	public ConfigItem loadItem(String type, String key) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", type);
		param.put("key", key);
		return (ConfigItem) getSqlMapClientTemplate().queryForObject(NAME_SPACE + "loadItem", param);
	}

	@SuppressWarnings("unchecked")
	public List<ConfigItem> listItems(ConfigItem queryBean, PageInfoWrapper page) {
		// A null page returns every matching row; otherwise only page.getPageSize() is handed to
		// the paginated template.
		if (page == null)
			return getSqlMapClientTemplate().queryForList(NAME_SPACE + "listItems", queryBean);
		return getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "listItems", queryBean, page.getPageSize());
	}
}

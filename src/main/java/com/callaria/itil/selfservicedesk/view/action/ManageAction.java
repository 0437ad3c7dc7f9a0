/*
 * Serves the favorite-link configuration pages. favoriteLinkDefine only selects the definition
 * view. favoriteLinkJson loads the current page of config items matching a ConfigItem built from
 * "favoriteLink" into favoriteLinks, which the "favoriteLinkJson" result reads through
 * getFavoriteLinks.
 */
package com.callaria.itil.selfservicedesk.view.action;

import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.itil.selfservicedesk.bean.ConfigItem;
import com.callaria.itil.selfservicedesk.logic.ConfigItemLogic;

import java.util.List;

/**
 * 配置相关的action
 * 
 */
public class ManageAction extends PageEnabledSuperAction {

	/**常用链接列表*/
	private List<ConfigItem> favoriteLinks;

	/**
	 * 定义常用链接展示页面
	 * 
	 * @return
	 */
	public String favoriteLinkDefine() {
		return "favoriteLinkDefine";
	}

	/**
	 * 返回json格式的常用链接列表字符串
	 * 
	 * @return
	 */
	public String favoriteLinkJson() {
		favoriteLinks = ConfigItemLogic.getInstance().listItems(
				new ConfigItem("favoriteLink",
						null, null), getPage());
		return "favoriteLinkJson";
	}

	/**
	 * 获取常用链接列表
	 * 
	 * @return
	 */
	public List<ConfigItem> getFavoriteLinks() {
		// Null until favoriteLinkJson has run on this action.
		return favoriteLinks;
	}
}

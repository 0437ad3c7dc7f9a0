/*
 * Web action that maps `command` to view result names and reads, saves and deletes site-mapping
 * groups. Setters receive `groupIds`, `data` (a JSON array) and `siteMappingGroupBean` before
 * `execute`, `saveSiteMappingGroup` or `deleteSiteMappingGroup` runs. Save and delete put a
 * `{success|failure:true,data:'...'}` string in `jsonString` and always return the `DATA` result.
 * The list getters read `groupIds` and `forceEditable` to build the view data.
 */
package com.callaria.coss.sitemgr.view.action;

import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.coss.sitemgr.bean.SiteBean;
import com.callaria.coss.sitemgr.bean.SiteConfig;
import com.callaria.coss.sitemgr.bean.SiteMapping;
import com.callaria.coss.sitemgr.bean.SiteMappingBean;
import com.callaria.coss.sitemgr.bean.SiteMappingGroupBean;
import com.callaria.coss.sitemgr.logic.SiteConfigUtil;
import com.callaria.coss.sitemgr.logic.SiteFacade;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiteAction extends SuperAction {
	private static final Log logger = LogFactory.getLog(SiteAction.class);
	public static final String CMD_SITEGROUPLIST_DEFINE = "siteGroupListDefine";
	public static final String CMD_SITEGROUPLIST_JSON = "siteGroupListJson";
	public static final String CMD_SITEGROUP_DEFINE = "siteGroupDefine";
	public static final String CMD_SITEGROUP_JSON = "siteGroupJson";
	public static final String DATA = "data";
	
	public String jsonString;
	private SiteFacade siteFacade;
	private String forceEditable;
	public Site site;
	private String data;
	private SiteMappingGroupBean siteMappingGroupBean;
	private String groupIds;
	
	public String execute() {
		// Every command except `update` is matched case-insensitively. Any unrecognised or null
		// command falls through to "success".
		if ("taskDefine".equalsIgnoreCase(command)) {
			return "success";
		} else if ("taskJson".equalsIgnoreCase(command)) {
			return "taskJson";
		} else if (CMD_SITEGROUPLIST_DEFINE.equalsIgnoreCase(command)) {
			return CMD_SITEGROUPLIST_DEFINE;
		} else if (CMD_SITEGROUPLIST_JSON.equalsIgnoreCase(command)) {
			return CMD_SITEGROUPLIST_JSON;
		} else if (CMD_SITEGROUP_DEFINE.equalsIgnoreCase(command)) {
			// A non-blank `groupIds` loads the existing group for editing. Otherwise an empty bean
			// is made, which has no id, so saving it later creates a new group.
			if (!StringUtil.isNullOrBlank(groupIds)) {
				siteMappingGroupBean = (SiteMappingGroupBean) SiteManagerUtil.querySiteMappingGroupById(groupIds);
			} else {
			    siteMappingGroupBean = new SiteMappingGroupBean();
			}
			return CMD_SITEGROUP_DEFINE;
		} else if (CMD_SITEGROUP_JSON.equalsIgnoreCase(command)) {
			return CMD_SITEGROUP_JSON;
		} else if ("update".equals(command)) {
			// `data` must be a JSON array. Each element becomes a `SiteBean` and is updated in
			// turn through `siteFacade`.
			Site[] sites = (Site[])JSONArray.toArray(JSONArray.fromObject(data), SiteBean.class);
			for (int i = 0; i < sites.length; i++) {
				siteFacade.updateSite(sites[i]);
			}
			return null;
		} else {
			return "success";
		}
	}
	
	//验证数据库中是否存在集中运行平台的地址与所要保存的地址相同
	private boolean isSiteMappingExist(SiteMappingBean[] siteMappingBeans) {
		// Returns true only when the first entry whose site id is "COSS" (any case) has an address
		// that is already stored under a different group. An empty address, no COSS entry, or a
		// null lookup result all give false.
		SiteMapping siteMapping = null;
		SiteMapping siteMappingInfo = new SiteMappingBean();
		for (SiteMappingBean siteMappingBean:siteMappingBeans) {
			if ("COSS".equalsIgnoreCase(siteMappingBean.getSiteId())) {
				if ("".equals(siteMappingBean.getAddress())) return false;
				siteMappingInfo = siteMappingBean;
				siteMapping = new SiteMappingBean();
				siteMapping.setSiteId(siteMappingBean.getSiteId());
				siteMapping.setAddress(siteMappingBean.getAddress());
				siteMapping = SiteManagerUtil.getSiteMapping(siteMapping);
				break;
			}
		}
		// Example: the stored mapping has group id g2 and the submitted one has g1, so the result
		// is true. If both are g1, the group is re-saving its own address and the result is false.
		if (siteMapping != null && !siteMapping.getGroupId().equals(siteMappingInfo.getGroupId())) return true;
		return false;
	}
	
	public String saveSiteMappingGroup() {
		if (siteMappingGroupBean == null) {
			logger.error("保存映射组所做修改失败！映射组对象为空");
			jsonString = "{failure:true,data:'保存映射组所做修改失败！映射组对象为空'}";
			return DATA;
		}
		
		SiteMappingBean[] siteMappingBeans = (SiteMappingBean[])JSONArray.toArray(JSONArray.fromObject(data), SiteMappingBean.class);
		List<SiteMappingBean> siteMappingList = Arrays.asList(siteMappingBeans);
		try{
			//如果地址重复配置
			if(isSiteMappingExist(siteMappingBeans)){
				logger.error("集中运行管理平台地址重复配置！");
				jsonString = "{failure:true,data:'集中运行管理平台地址重复配置！'}";
				return DATA;
			}
			
			// A blank group id means a new group. The group is created first and then passed to
			// each `createSiteMapping`. Otherwise the group and each mapping are updated one by
			// one.
			if (StringUtil.isNullOrBlank(siteMappingGroupBean.getId())){
				SiteManagerUtil.createSiteMappingGroup(siteMappingGroupBean);
				for (SiteMappingBean siteMappingBean:siteMappingBeans) {
					SiteManagerUtil.createSiteMapping(siteMappingBean, siteMappingGroupBean);
				}
			} else {
				SiteManagerUtil.updateSiteMappingGroup(siteMappingGroupBean);
				for (SiteMappingBean siteMappingBean:siteMappingBeans) {
					SiteManagerUtil.updateSiteMapping(siteMappingBean);
				}
			}
		} catch (Exception e) {
			// Any exception ends the save with a failure response. Writes made before the
			// exception are not undone here.
			logger.error("保存映射组所做修改失败！", e);
			jsonString = "{failure:true,data:'保存映射组所做修改失败！'}";
			return DATA;
		}
		jsonString = "{success:true,data:'保存映射组所做修改成功！'}";
		return DATA;
	}
	
	public String deleteSiteMappingGroup() {
		if (StringUtil.isNullOrBlank(groupIds)) {
			logger.error("删除映射组失败！映射组对象ID为空");
			jsonString = "{failure:true,data:'保存映射组所做修改失败！映射组对象为空'}";
			return DATA;
		}
		// `groupIds` is comma-separated: "a,b" deletes a, then b. The first failure stops the
		// loop, and earlier deletions stay.
		String[] temp = groupIds.split(",");
		try {
			for (String id : temp)
				SiteManagerUtil.deleteSiteMappingGroup(id);
		} catch (Exception e) {
			logger.error("删除映射组失败!", e);
			jsonString = "{failure:true,data:'删除映射组失败！'}";
			return DATA;
		}
		jsonString = "{success:true,data:'删除映射组成功！'}";
		return DATA;
	}
	
	public List getSitesList() {
		// Passes `forceEditable` to `searchSite` as its only search criterion.
		SiteBean sn = new SiteBean();
		sn.setForceEditable(forceEditable);
		return siteFacade.searchSite(sn);
	}
	
	public List getSiteMappingGroupList() {
		return SiteManagerUtil.querySiteMappingGroups();
	}
	
	public List getSiteMappingList() {
		List<SiteConfig> siteConfigs = SiteConfigUtil.getInstance().querySiteConfigs();
		List<SiteMapping> siteMappings = new ArrayList<SiteMapping>();
		// Here `groupIds` is treated as a single id. The group's stored mappings are returned,
		// with names filled in from the site config.
		if (!StringUtil.isNullOrBlank(groupIds)) {
			List<SiteMapping> sms = SiteManagerUtil.querySiteMappingsByGroupId(groupIds);
			for (SiteMapping sm : sms){
				sm.setSiteName(SiteConfigUtil.getInstance().getSiteConfigNameById(sm.getSiteId()));
				siteMappings.add(sm);
			}
		} else {
			// With no group given, one empty mapping is built per configured site, carrying only
			// its id and name.
			for (SiteConfig siteConfig : siteConfigs) {
				SiteMapping siteMapping = new SiteMappingBean();
				siteMapping.setSiteId(siteConfig.getId());
				siteMapping.setSiteName(siteConfig.getName());
				siteMappings.add(siteMapping);
			}
		}
		return siteMappings;
	}

	public void setSiteFacade(SiteFacade siteFacade) {
		this.siteFacade = siteFacade;
	}

	public String getForceEditable() {
		return forceEditable;
	}

	public void setForceEditable(String forceEditable) {
		this.forceEditable = forceEditable;
	}
	
	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public SiteMappingGroupBean getSiteMappingGroupBean() {
		return siteMappingGroupBean;
	}

	public void setSiteMappingGroupBean(SiteMappingGroupBean siteMappingGroupBean) {
		this.siteMappingGroupBean = siteMappingGroupBean;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}

/*
 * Action behind the resource management pages. resType names a ResourceType and resWrapper carries
 * the query condition. queryDefine only resolves the type and returns the "dataDefine" result.
 * queryData also asks the provider factory for that type's provider, stores the current page of
 * values in dataList, and returns "dataList". hasPermission lets callers check that the current
 * user holds the resource-management permission.
 */
package com.callaria.coss.user.acm.resourcemgr;

import com.callaria.coss.user.acm.ResourceConstants.ResourceType;
import com.callaria.coss.user.acm.resourcemgr.provider.ResourceDataProviderFactory;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.List;

public class ResourceManagerAction extends PageEnabledSuperAction implements ActionProtected {
	private static final long serialVersionUID = 5922415020672099591L;
	
	//所有的资源值列表
	private List<ResourceWrapper> dataList;
	//ResourceType对应的字符串id
	private String resType;
	//ResourceType
	private ResourceType resourceType;
	//查询资源时的Condition对象
	private ResourceWrapper resWrapper;


	public String execute() {
		return "success";
	}
	
	public String queryDefine() {
		// valueOf needs resType to be the exact name of a ResourceType constant; an unknown name
		// throws IllegalArgumentException.
		resourceType = ResourceType.valueOf(resType);
		return "dataDefine";
	}
	
	public String queryData() {
		resourceType = ResourceType.valueOf(resType);
		if (resourceType != null) {
			// A type with no registered provider gets the default provider, so dataList becomes an
			// empty list rather than null.
			dataList = ResourceDataProviderFactory.getInstance()
				.getDataProvider(resourceType).getData(resWrapper, getPage());
		}
		return "dataList";
	}
	
	public boolean hasPermission() {
		return AppContextMgr.getCurrentUser().checkPermission("itsm_sys_permResource_mgr");
	}
	
	public List<? extends Object> getDataList() {
		return dataList;
	}

	public ResourceType[] getResourceTypes() {
		return ResourceType.values();
	}
	
	public String getResType() {
		return resType;
	}
	
	public void setResType(String resType) {
		this.resType = resType;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public ResourceWrapper getResWrapper() {
		return resWrapper;
	}
	
	public void setResWrapper(ResourceWrapper resWrapper) {
		this.resWrapper = resWrapper;
	}
}

/*
 * Maps alert navigation nodes onto ACM resource instances of class alert_view, using the node id
 * as the business id, and answers permission questions about them over RMI. Register, update and
 * delete look a node up by business id and then change the matching resource through the resource
 * facade. The read side combines resource queries with view-permission and alert_manager
 * function-permission checks from the auth facade. getPermissionAlerts returns the ids a session
 * may see, and getNaviDomainInfo lists every node with its domain as XML.
 */
package com.callaria.coss.alert.service.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.carrier.alertmgr.service.AlertPermisionService;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.DomainServiceProvider;
import com.callaria.coss.user.acm.ResServiceProvider;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Extends UnicastRemoteObject, so constructing an instance also exports it for remote calls; the
 * class keeps no state besides the logger.
 */
public class AlertPermisionServiceImpl extends UnicastRemoteObject implements AlertPermisionService{
	private static final long serialVersionUID = 1L;

	public AlertPermisionServiceImpl() throws RemoteException {
		super();
	}

	private static final Log logger = LogFactory.getLog(AlertPermisionServiceImpl.class);
	/**
	 * Resolves the alert id to its alert_view resource, then asks whether the session holds the
	 * view permission on that resource's internal id in the given domain.
	 */
	private boolean checkAlertResourcePermission(String domainId,
			String acmSessionId,String alertId) {
		ResourceInstance res = ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId(
				"alert_view", alertId);
		return AuthServiceProvider.getInstance().getAuthFacade().hasResourcePerm(
				res.getId(), "view", domainId, acmSessionId);
	}
	
	/**
	 * A session counts as alert manager when it holds the alert_manager function permission in the
	 * domain; getPermissionAlerts uses this to skip per-resource checks.
	 */
	private boolean isAlertManager(String domainId, String sessionId){
		return AuthServiceProvider.getInstance().getAuthFacade().hasFuncPerm("alert_manager", domainId, sessionId);
	}
	
	/**
	 * Returns false when no resource exists for the id and when the lookup or deletion throws; the
	 * exception is logged, not rethrown.
	 */
	public boolean delteAlert(String alertId) throws RemoteException {
		try {
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId(
					"alert_view", alertId);
			if (res == null)
				return false;
			ResServiceProvider.getInstance().getResFacade().deleteResourceInstanceById(res.getId());
			return true;
		} catch (Exception e) {
			logger.error("删除告警导航节点[id=" + alertId + "]对应的ACM资源时发生错误！", e);
			return false;
		}	
	}

	public boolean registerAlert(String userId, String domainId, String alertId,String alertName,
			String parAlertId) throws RemoteException {
		// The parent lookup runs before the null test and outside the try block, so its exceptions
		// reach the caller instead of becoming false.
		ResourceInstance parRes = ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId(
				"alert_view", parAlertId);
		ResourceInstance res;
		// A missing parent id, or a parent with no resource, registers the node at the top level;
		// otherwise it is linked under the parent's internal resource id.
		if(parAlertId==null || parRes==null){
			res = new ResourceInstance(alertId,alertName,
					"alert_view");
		}else{
			res = new ResourceInstance(alertId,alertName,
					"alert_view",parRes.getId());
		}
		res.setOriginalDomain(domainId);
		res.setOwner(userId);
		res.setCreator(userId);
		res.setDomainConstrainted(true);
		try {
			long resId = ResServiceProvider.getInstance().getResFacade().addResourceInstance(res);
			// A returned id of 0 is read as failure.
			return resId != 0;
		}catch (Exception e) {
			logger.error("注册告警导航节点[id=" + alertId + "]为ACM资源时发生错误！", e);
			return false;
		}
	}

	public boolean updateAlert(String alertId,String alertName)
			throws RemoteException {
		try{
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId(
				"alert_view", alertId);
			if (res == null)
				return false;
			// Only the name is set on the fetched resource before it is written back.
			res.setName(alertName);
			ResServiceProvider.getInstance().getResFacade().updateResourceInstance(res);
			return true;
		}catch (Exception e) {
			logger.error("更新告警导航[id="+alertId+"]为ACM资源时发生错误！", e);
			return false;
		}
	}
	
	public String[] getPermissionAlerts(String domainId,String acmSessionId)
			throws RemoteException {
		// One query template serves both queries: first filtered by class only, then also by
		// original domain.
		ResourceInstance res = new ResourceInstance();
		res.setResourceClassId("alert_view");
		List<ResourceInstance> createResouces = new ArrayList<ResourceInstance>();
		List<ResourceInstance> allResouces = new ArrayList<ResourceInstance>();
		try {
			allResouces = ResServiceProvider.getInstance().getResFacade().getResInstancesByDomain(
					domainId, res);	
			// Setting the original domain after the first query keeps it out of that filter, so
			// allResouces holds what getResInstancesByDomain returns for the class alone and
			// createResouces only nodes originating in this domain.
			res.setOriginalDomain(domainId);
			createResouces = ResServiceProvider.getInstance().getResFacade().queryResInstances(res);
		} catch (Exception e) {
			logger.warn("获取告警导航资源列表时发生错误！ ，log=" + e);
			logger.debug("Stack", e);
		}
		List<String> ress = new ArrayList<String>();
		if (allResouces != null && !allResouces.isEmpty()) {
			for (final ResourceInstance resource : allResouces) {
				// Nodes originating in this domain always need the view permission; contains
				// relies on ResourceInstance equality.
				if (createResouces != null && !createResouces.isEmpty() && createResouces.contains(resource)){
					if (checkAlertResourcePermission(domainId, acmSessionId, resource.getBizId()))
						ress.add(String.valueOf(resource.getBizId()));
				}else{
					//判断alert_manager是否有权限，如有则直接放入读取的对象中。
					if(isAlertManager(domainId,acmSessionId)){
						ress.add(String.valueOf(resource.getBizId()));
					}else{
						if (checkAlertResourcePermission(domainId, acmSessionId, resource.getBizId()))
							ress.add(String.valueOf(resource.getBizId()));
					}
				}
			}
		}

		// An empty result becomes null, which getResIds in AlertStatusSyncService treats as no
		// access.
		if (ress.isEmpty())
			return null;
		return ress.toArray(new String[ress.size()]);
	}

	/**
	 * 获取导航资源信息，包含导航对应节点的id和对应的数据的id
	 */
	public String getNaviDomainInfo() throws RemoteException {
		Domain[] allDomainList = DomainServiceProvider.getInstance()
				.getDomainFacade().getAllDomains();
		if (null != allDomainList && allDomainList.length > 0) {
			Document doc = DocumentHelper.createDocument();
			Element data = doc.addElement("data");
			doc.setRootElement(data);
			ResourceInstance res = new ResourceInstance();
			res.setResourceClassId("alert_view");
			// Each domain adds one item per alert_view resource, keyed by the node's business id
			// with the domain id as value; the class template is reused unchanged across domains.
			for (Domain domain : allDomainList) {
				List<ResourceInstance> rsouces = ResServiceProvider.getInstance().getResFacade().getResInstancesByDomain(
								domain.getId(), res);
				if (null != rsouces && rsouces.size() > 0) {
					for (ResourceInstance ri : rsouces) {
						Element item = data.addElement("item");
						item.addAttribute("key", ri.getBizId());
						item.addAttribute("value", domain.getId());
					}
				}
			}
			// Domains without resources still yield a data element with no items.
			return doc.asXML();
		}

		// Null only when no domains exist at all.
		return null;
	}

	/**
	 * 检查当前会话在指定域下是否拥有指定的功能权限
	 * 
	 * @param domainId
	 * @param sessionId
	 * @param type 功能权限标识
	 * @return
	 */
	public boolean checkAlertRulePermission(String domainId, String sessionId, String type) {
		// The type is passed through unchanged as the function-permission id.
		return AuthServiceProvider.getInstance().getAuthFacade().hasFuncPerm(type, domainId, sessionId);
	}
}

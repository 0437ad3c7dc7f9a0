/*
 * Forwards alert state changes and counts to the injected AlertMgrService, turning numeric-id and
 * state-change failures into log entries or the strings success and error instead of exceptions.
 * One shared instance comes from getInstance, and setAlertMgrService must run before any other
 * method, since each one dereferences that field. getAlertStatusCount chooses between an
 * unrestricted query for a root-domain alert manager and a query limited to the resource ids that
 * AlertPermisionServiceImpl grants the session.
 */
package com.callaria.coss.arbiter;

import com.callaria.arbiter.model.AlertResolved;
import com.callaria.arbiter.model.exception.AlertStateCanNotChangeException;
import com.callaria.carrier.alertmgr.service.AlertMgrService;
import com.callaria.carrier.alertmgr.service.AlertQueryParam;
import com.callaria.carrier.alertmgr.service.AlertQueryResExParam;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.alert.service.impl.AlertPermisionServiceImpl;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.utils.StringUtil;

import java.rmi.RemoteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于同步和Arbiter系统的告警状态。
 * 
 */
public class AlertStatusSyncService {
	private final static Log logger = LogFactory
			.getLog(AlertStatusSyncService.class);
	private AlertMgrService alertMgrService;

	public void setAlertMgrService(AlertMgrService alertMgrService) {
		this.alertMgrService = alertMgrService;
	}

	// 单例模式启动。
	private AlertStatusSyncService() {
	}

	private static AlertStatusSyncService instance;

	/**
	 * Creates the instance on the first call; later calls return the same object along with its
	 * injected service.
	 */
	public static AlertStatusSyncService getInstance() {
		if (instance == null) {
			instance = new AlertStatusSyncService();
		}
		return instance;
	}

	/**
	 * 设为处理/正在处理。
	 * 
	 * @param alertId
	 * @param userId
	 * @param userName
	 */
	public void markAsInProcessing(String alertId, String userId,
			String userName) {
		try {
			// Ids are parsed as int; a non-numeric id is only logged, and the call returns without
			// changing anything.
			alertMgrService.markAsInProcessing(Integer.parseInt(alertId),
					userId, userName);
		} catch (NumberFormatException e) {
			logger.error("错误的告警ID（ " + alertId + "），Arbiter的告警ID必须为整型。", e);
		} catch (AlertStateCanNotChangeException e) {
			logger.error("设置的告警（ " + alertId + "）的状态失败。", e);
		}
	}

	/**
	 * 设为已处理。
	 * 
	 * @param alertId
	 * @param userId
	 * @param userName
	 */
	public void markAsProcessed(String alertId, String userId,
			String userName)  {
		try {
			// Closes the alert with the INCIENTRESOLVED resolution code and a fixed remark.
			alertMgrService.markAsProcessed(Integer.parseInt(alertId), userId,
					userName,
					AlertResolved.INCIENTRESOLVED.getCode(),
					"已通过运维工单处理解决");
		} catch (NumberFormatException e) {
			logger.error("错误的告警ID（ " + alertId + "），Arbiter的告警ID必须为整型。", e);
		} catch (AlertStateCanNotChangeException e) {
			logger.error("设置的告警（ " + alertId + "）的状态失败。", e);
		}
	}

	/**
	 * 确认告警
	 * @param uuid
	 * @param userId
	 * @param userName
	 * @param msg
	 */
	public String confirm(String uuid, String userId,
			String userName, String msg){
		try{
			// confirmByUID returning false is read as an unknown uid and reported as error.
			if(alertMgrService.confirmByUID(uuid, userId, userName, msg))
				return "success";
			logger.error("告警更新失败,不存在 alert_uid:"+uuid);
			return "error";
		}catch (AlertStateCanNotChangeException e) {
			logger.error("确认告警失败,alert_uid:"+uuid,e);
			return "error";
		}
	}
	
	/**
	 * 批量确认告警
	 * @param uuids
	 * @param userId
	 * @param userName
	 * @param msg
	 */
	public String confirms(String[] uuids, String userId,
			String userName, String msg){
		try{
			int temp=0;
			// Each uid is confirmed on its own, so one missing uid does not stop the loop; a
			// state-change exception, however, ends it with error even after earlier successes.
			for (int i=0;i<uuids.length;i++) {
				if(alertMgrService.confirmByUID(uuids[i], userId, userName, msg))
					temp++;
				else
					logger.error("告警更新失败,不存在 alert_uid:"+uuids[i]);
			}
			// Success means at least one uid was confirmed: for three uids where the second is
			// unknown, temp ends at 2 and success is returned.
			if(temp!=0)
				return "success";
			return "error";
		}catch (AlertStateCanNotChangeException e) {
			logger.error("确认告警失败",e);
			return "error";
		}
	}
	
	/**
	 * 根据告警状态查询各自的告警数量。
	 * @param alertStatus 要查询的告警类型。
	 * @return
	 */
	public int getAlertStatusCount(String alertStatus,String domainId, String acmSessionId, boolean hasAlertManager) {
		//获取查询的Param
		if (StringUtil.isNullOrBlank(acmSessionId) || StringUtil.isNullOrBlank(domainId)) {
			// When either value is blank, all three inputs, including the passed hasAlertManager,
			// are replaced from the current context.
			domainId = AppContextMgr.getCurrentDomainId();
			acmSessionId = AppContextMgr.getAcmSessionId();
			hasAlertManager = AppContextMgr.getCurrentUser().checkFunctionPermission("alert_manager");
		}
		boolean isRootDomain = "rootDomain".equals(domainId);
		boolean isTopAdmin = hasAlertManager && isRootDomain;// 是否是最高域最高管理员
		
		Object o;
		if (isTopAdmin) {
			o = new AlertQueryParam();
		} else {
			String[] resIds = getResIds(domainId, acmSessionId);
			// No permitted resources means a count of 0 without querying.
			if(resIds==null)
				return 0;
			AlertQueryResExParam aqrep = new AlertQueryResExParam();
			aqrep.setResIds(resIds);
			o = aqrep;
		}
		
		// Both parameter kinds are cast to AlertQueryParam here; untreated, processing and
		// beenResolved map to 0, 1 and 2, and any other status leaves the process filter unset.
		if("untreated".equals(alertStatus)){
			((AlertQueryParam)o).setProcess(0);
		}else if("beenResolved".equals(alertStatus)){
			((AlertQueryParam)o).setProcess(2);
		}else if("processing".equals(alertStatus)){
			((AlertQueryParam)o).setProcess(1);
		}
		
		//查询并获取count数量。
		PagedList alertPageList = null;
		if(isTopAdmin){
			// Only getRecordsCount of the returned page is used, so the rows themselves are not
			// needed.
			alertPageList=alertMgrService.queryALertsAsPage( ((AlertQueryParam)o).toMap(),0, 1, "ORDER BY FIRST_OCCURTIME DESC");
		}else{
			alertPageList=alertMgrService.queryALertsByResAsPage( ((AlertQueryParam)o).toMap(),0, 1, "ORDER BY FIRST_OCCURTIME DESC");
		}

		return alertPageList.getRecordsCount();
	}
	
	/**
	 * 获取当前用户拥有权限的告警资源Id数组。
	 * @param domainId
	 * @param acmSessionId
	 * @return
	 */
	private String[] getResIds(String domainId,String acmSessionId){
		String[] resIds = null;
		try {
			// A new AlertPermisionServiceImpl is built on each call; a RemoteException is logged
			// and leads to null.
			resIds = new AlertPermisionServiceImpl().getPermissionAlerts(domainId, acmSessionId);
		} catch (RemoteException e) {
			logger.error("告警:获取有权限的资源失败",e);
		}
		// Null and empty arrays both come back as null.
		if (resIds != null && resIds.length > 0) {
			return resIds;
		}
		return null;
	}
}

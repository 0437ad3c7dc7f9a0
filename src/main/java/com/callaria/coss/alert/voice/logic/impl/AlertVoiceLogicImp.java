/*
 * Keeps one shared instance that asks the alert manager service what the alert bar should show. It
 * counts alerts with process set to 0, and it finds the highest severity level, from 50 down to
 * 10, that has at least one alert since a given time. Top administrators of the root domain query
 * all alerts; other users query only alerts on resources they have permission for. Results are
 * stored per thread, so a request must call syncArbiterAlertInfo and then read getTotalCount and
 * getTopServerity on that same thread.
 */
package com.callaria.coss.alert.voice.logic.impl;

import com.callaria.carrier.alertmgr.service.AlertMgrService;
import com.callaria.carrier.alertmgr.service.AlertQueryParam;
import com.callaria.carrier.alertmgr.service.AlertQueryResExParam;
import com.callaria.coss.alert.service.impl.AlertPermisionServiceImpl;
import com.callaria.itil.common.AppContextMgr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.RemoteLookupFailureException;

/**
 * Arbiter-告警提示条的逻辑控制实现类。
 */
public class AlertVoiceLogicImp {
	private static final Log log = LogFactory.getLog(AlertVoiceLogicImp.class);
	private AlertMgrService alertMgrService;
	// 单例由所有用户的请求共用：同步的结果按线程（同步后即读取结果的那个请求）各存一份
	private final ThreadLocal<Integer> totalCount = ThreadLocal.withInitial(() -> 0);
	private final ThreadLocal<Integer> topServerity = ThreadLocal.withInitial(() -> 0);
	private static List<Integer> serverityList;//等级递减的告警级别值列表
	
	//单例模式启动。

	private static AlertVoiceLogicImp instance;

	public static AlertVoiceLogicImp getInstance() {
		// The instance and the severity list are both created on the first call only.
		if (instance == null){
			instance = new AlertVoiceLogicImp();
			serverityList = new ArrayList<Integer>();
			serverityList.add(Integer.valueOf(50));
			serverityList.add(Integer.valueOf(40));
			serverityList.add(Integer.valueOf(30));
			serverityList.add(Integer.valueOf(20));
			serverityList.add(Integer.valueOf(10));
		}
		return instance;
	}

	private AlertVoiceLogicImp() {
	}
	
	/**
	 * 同步Arbiter上的最新的告警信息。
	 * @return 未设置告警服务时返回false，否则返回true。
	 */
	public boolean syncArbiterAlertInfo(Date lastTime){
		if (alertMgrService == null)
			return false;

		try {
			String domainId = AppContextMgr.getCurrentDomainId();
			boolean hasAlertManager = AppContextMgr.getCurrentUser().checkFunctionPermission("alert_manager");
			boolean isRootDomain = "rootDomain".equals(domainId);
			boolean isTopAdmin = hasAlertManager && isRootDomain;// 是否是最高域最高管理员
			
			//表示是admin用户，获取全部资源。
			if (isTopAdmin) {
				AlertQueryParam aqp = new AlertQueryParam();
				aqp.setProcess(0);
				// Queries use page start 0 and size 1 only to read getRecordsCount. The total is
				// taken before the start time is set, so it is not limited by lastTime, while each
				// severity check is.
				totalCount.set(this.alertMgrService.queryALertsAsPage(aqp.toMap(), 0, 1, "order by FIRST_OCCURTIME DESC").getRecordsCount());
				aqp.setStartTime(lastTime);
				
				//轮询判断告警级别。
				for(Integer serverity:serverityList){
					aqp.setServerity(serverity);
					int count=this.alertMgrService.queryALertsAsPage(aqp.toMap(), 0, 1, "order by FIRST_OCCURTIME DESC").getRecordsCount();
					if(count!=0){
						topServerity.set(serverity);
						return true;
					}
					topServerity.set(-1);
				}
				
				return true;
			}
			
			//非admin用户，加载拥有权限的资源列表。
			String acmSessionId = AppContextMgr.getAcmSessionId();
			String[] resIds = null;
			try {
				resIds = new AlertPermisionServiceImpl().getPermissionAlerts(domainId, acmSessionId);
			} catch (RemoteException e) {
				log.error("告警声音:获取有权限的资源失败",e);
			}

			// If the permission lookup fails or finds nothing, resIds is null or empty, which sets
			// the count to 0 and the severity to -1.
			if (resIds != null && resIds.length > 0) {
				AlertQueryResExParam aqrep = new AlertQueryResExParam();
				aqrep.setProcess(0);
				aqrep.setResIds(resIds);
				totalCount.set(this.alertMgrService.queryALertsByResAsPage(aqrep.toMap(), 0, 1, "order by FIRST_OCCURTIME DESC").getRecordsCount());
				aqrep.setStartTime(lastTime);

				//轮询判断告警级别。
				for(Integer serverity:serverityList){
					aqrep.setServerity(serverity);
					int count=this.alertMgrService.queryALertsByResAsPage(aqrep.toMap(), 0, 1, "order by FIRST_OCCURTIME DESC").getRecordsCount();
					if(count!=0){
						topServerity.set(serverity);
						return true;
					}
					topServerity.set(-1);
				}
				
				return true;
			} else {
				totalCount.set(0);
				topServerity.set(-1);
			}
		} catch (Exception e) {
			String errMsg = null;
			if (e instanceof RemoteLookupFailureException) {
				errMsg = "无法连接Arbiter服务，错误：" + e.toString();
			} else {
				errMsg = e.toString();
			}
			log.warn(String.format("获取最新告警信息失败。错误：%s", errMsg));
			log.debug("堆栈：", e);
		}
		return true;
	}
	
	public void setAlertMgrService(AlertMgrService alertMgrService) {
		this.alertMgrService = alertMgrService;
	}

	/**
	 * Reads the calling thread's value, which is 0 if this thread never set one.
	 */
	public int getTotalCount() {
		return totalCount.get();
	}

	public void setTotalCount(int totalCount) {
		this.totalCount.set(totalCount);
	}

	public int getTopServerity() {
		return topServerity.get();
	}

	public void setTopServerity(int topServerity) {
		this.topServerity.set(topServerity);
	}
}

/*
 * A remote interface for fetching ticket data: process objects, their titles, creators and
 * domains, plus business modules and objects. AisServiceUtil.getTicketObjectSize calls
 * selectProcessObjects with an exclusion map and paging data.
 */
package com.callaria.coss.ais.service;

import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * 调用工单获取数据接口
 */
public interface TicketDataService extends Remote {
	/**
	 * 加载流程单对应的业务
	 * @param bizModuleId
	 * @param id
	 * @return
	 * @throws RemoteException
	 */
	public Map<String, Object> loadBizObject(String bizModuleId, String id) throws RemoteException;

	/**
	 * excludeMap holds field/value pairs to leave out, such as "bizmoduleid" to "kb" from
	 * AisServiceUtil; page holds the paging values.
	 */
	public List<ProcessObject> selectProcessObjects(Map<String, String> excludeMap, Map<String, Integer> page) throws RemoteException;

	public String getTitle(ProcessObject po) throws RemoteException;

	public String getCreator(ProcessObject po) throws RemoteException;

	public BizModule loadBizModule(String moduleId) throws RemoteException;

	public String getDomainIdByProcId(String procId) throws RemoteException;
}

/*
 * Declares the incident web service contract implemented by IncidentWebservice: ticket creation
 * from explicit fields or from a parameter map, lookups of priorities, categories and startable
 * process nodes, and a paged search of incidents by alert.
 */
package com.callaria.itil.webservice.service;

import com.callaria.infoshare.bizcode.entity.BizCode;
import com.callaria.infoshare.incident.entity.IncidentInfo;
import com.callaria.infoshare.incident.entity.StartStatusInfo;
import com.callaria.infoshare.sla.entity.SLA;
import com.callaria.itil.webservice.bean.IncidentInfoPagedList;

import java.util.Map;

public interface IncidentWebserviceInterface {
	
	/**
	 * 按标题、描述、请求者、记录者和附件创建事件工单
	 */
	public IncidentInfo startIncidentProcessForZmcc(String title, String detail, String requester,
			String recorder, String[] attachedFiles);
	
	/**
	 * 创建一个事件工单
	 * @param argv 调用参数
	 * @return 创建结果
	 */
	public IncidentInfo startIncidentProcess(Map argv);

	/* 查询当前系统支持的所有优先级 */
	public SLA[] getPriotities(); // 依赖于SLA模块提供的WEBSERVICE

	/* 返回所分组名称下的所有子节点*/
	public BizCode[] getCategories(); // 依赖于标准业务代码的字典服务

	/**
	 * 获取可人工启动的节点信息
	 */
	public StartStatusInfo[] getIncidentProcessStarters();//依赖于流程引擎提供的接口,这个应该提供给对端应用
	
	
	/**
	 * Pages incidents whose outId equals alertId in the given domain; the implementation returns
	 * null for blank arguments or when nothing matches.
	 */
	public IncidentInfoPagedList getIncidentsForAlert(String domainId,String alertId,int currentPage,int pageSize);
}

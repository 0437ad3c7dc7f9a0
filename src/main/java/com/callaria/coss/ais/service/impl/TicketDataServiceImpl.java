/*
 * Serves ticket data to remote callers over RMI by delegating to the dynabiz facades. One method
 * turns a biz object into a map through TicketTransformer, and another pages through process
 * objects with an exclusion filter. Others read a process object's creator name or title, load biz
 * modules, and resolve a process object's domain through its process engine id. No instance state
 * is kept.
 */
package com.callaria.coss.ais.service.impl;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.ais.service.TicketDataService;
import com.callaria.coss.ais.ticket.TicketTransformer;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.utils.StringUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketDataServiceImpl extends UnicastRemoteObject implements TicketDataService {	
	private static final long serialVersionUID = 1L;

	public TicketDataServiceImpl() throws RemoteException {
		super();		
	}

	public Map<String, Object> loadBizObject(String bizClassId, String processObjectId)
			throws RemoteException {
		AbstractBizObject bizObject = (AbstractBizObject)BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizObject(bizClassId, processObjectId);
		// An unknown biz object gives an empty mutable map, never null.
		if (bizObject == null) return new HashMap<String, Object>();
		return TicketTransformer.processBizObject(bizObject);
	}

	/**
	 * When map is non-null, "curPage" and "pageSize" must both be present, or unboxing throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	public List<ProcessObject> selectProcessObjects(Map<String, String> excludeMap, Map<String, Integer> map) {
		PageInfoWrapper page = null;
		if (map != null) {
			int curPage = map.get("curPage");
			int pageSize = map.get("pageSize");
			page = new PageInfoWrapper(curPage, pageSize);
		}
		PagedList list = (PagedList) BizObjectFacadeMgr.getInstance()
				.getProcessObjectFacade().selectProcessObjects(excludeMap, page);
		if (list == null || list.isEmpty())
			return Collections.emptyList();
		if (page != null) {
			int currentPage = page.getCurPage();
			// A requested page beyond the list's reported page index gives an empty list instead
			// of the returned rows. For example, curPage 5 with pageIndex 3 returns empty.
			if (currentPage > list.getPageIndex()) {
				return Collections.emptyList();
			}
		}
		List<ProcessObject> processObjects = new ArrayList<ProcessObject>();
		ProcessObject processObject = null;
		for (int i = 0; i < list.size(); i++) {
			processObject = (ProcessObject) list.get(i);
			processObjects.add(processObject);
		}
		return processObjects;
	}

	@Override
	public String getCreator(ProcessObject processObject) throws RemoteException {
		// Returns null when there is no process object or it has no creator.
		if (processObject == null || processObject.getCreator() == null)
			return null;
		return processObject.getCreator().getName();
	}
	
	public String getTitle(ProcessObject processObject) throws RemoteException{
		if(processObject == null) return null;
		// Loads the biz object by the process object's module id and id, then sets it as the
		// process object's only biz object before the title is read. The caller's object keeps
		// that one-element list, and a failed load stores a null element.
		AbstractBizObject bizObject = (AbstractBizObject)BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizObject(processObject.getBizModuleId(), processObject.getId());
		List<BizObject> bizObjects = new ArrayList<BizObject>();
		bizObjects.add(bizObject);
		processObject.setBizObjects(bizObjects);
		return processObject.getTitle();
	}
	
	@Override
	public BizModule loadBizModule(String bizModuleId) throws RemoteException {
		// Only null or empty ids are rejected here. Whitespace-only ids reach the facade.
		if (bizModuleId == null || bizModuleId.isEmpty())
			return null;
		return BizObjectFacadeMgr.getInstance().getBizModuleFacade().loadBizModule(bizModuleId);
	}
	
	@Override
	public String getDomainIdByProcId(String tikcetId) throws RemoteException {
		if (StringUtil.isNullOrBlank(tikcetId)) {
			return null;
		}
		ProcessObject processObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(tikcetId);
		// Returns null for a blank id, an unknown process object, or one with no process engine
		// id.
		if (processObj == null || StringUtil.isNullOrBlank(processObj.getProcessEngineId())) {
			return null;
		}
		// The domain association is looked up with a null first argument, the engine id and the
		// key "joinworkEngineDomomain", and its domain id is read directly from the result.
		return LogicManager.getInstance().getDomainAssoLogic().getDomainAssociation(null, processObj.getProcessEngineId(), "joinworkEngineDomomain").getDomainId();
	}
}

/*
 * Struts action for business classes and their objects: execute dispatches on command to show list
 * views, load a class for its JSON field view or editor, create an empty object from a class,
 * resolve an object from request parameters, or create or update a class definition. A new class
 * goes through bizObjectStorageManager.createTable, while edits go through bizObjectFacade.
 * Commands that do not return early, save among them, end by reloading bizClass when it has an id
 * and return SUCCESS.
 */
package com.callaria.dynabiz.bizobject.view.action;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacade;
import com.callaria.dynabiz.bizobject.logic.BizObjectStorageManager;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.itil.dynamodel.logic.DynaModelServiceFacade;
import com.callaria.itil.ticket.logic.TicketTemplate;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class BizObjectAction extends PageEnabledSuperAction {
	private static final long serialVersionUID = 1L;
	private BizClass bizClass = new BizClassImpl();
	private BizObject bizObject;
	private String ticketId;
	private String ticketType;
	private String id;
	private String ownerType;
	private BizObjectFacade bizObjectFacade;
	protected DynaModelServiceFacade dynamodelService = null;
	
	// Spring IoC
	private BizObjectStorageManager bizObjectStorageManager;
	private TicketTemplate ticketTemplate;

	public void setBizObjectStorageManager(BizObjectStorageManager bizObjectStorageManager) {
		this.bizObjectStorageManager = bizObjectStorageManager;
	}
	public void setDynamodelService(DynaModelServiceFacade dynamodelService) {
		this.dynamodelService = dynamodelService;
	}
	/**
	 * Falls back to id when no ticketId was bound and stores that fallback, so later calls return
	 * it too.
	 */
	@Override
	public String getTicketId() {
		if(StringUtils.isEmpty(ticketId)){
			ticketId = id;
		}
		return ticketId;
	}

	@Override
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TicketTemplate getTicketTemplate() {
		return ticketTemplate;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	@Override
	public String execute() {
		if ("list".equals(command)) {
			return "list";
		}else if ("close".equals(command)) {
			return "closePanel";
		}else if ("bizFieldJson".equals(command)) {
			if(bizClass != null
					&& StringUtils.isNotEmpty(bizClass.getId())){
				bizClass = bizObjectFacade.loadBizClass(bizClass.getId());
			}
			return "bizFieldJson";
		} else if ("bizFieldList".equals(command)) {
			return "bizFieldList";
		}else if("input".equals(command)) {
			// Needs a bound class id; the loaded class creates a fresh object for the input form.
			bizClass = bizObjectFacade.loadBizClass(bizClass.getId());
			bizObject = bizClass.createBizObject();
			return "input";
		}else if("save".equals(command)){
			// No return here: save goes on to the class reload below and returns SUCCESS with the
			// resolved object set.
			bizObject = extractExtAttrsFromRequest(getTicketId());
		}else if("createBizClass".equals(command)){
			return "inputBizClass";
		}else if("updateBizClass".equals(command)){
			bizClass = bizObjectFacade.loadBizClass(bizClass.getId());
			return "inputBizClass";
		}else if("saveBizClass".equals(command)){
			// A class without an id is new and gets createTable; a class with an id is updated
			// through the facade.
			if(bizClass != null
			    && StringUtils.isEmpty(bizClass.getId())){
			  bizObjectStorageManager.createTable(bizClass);    
			}else{
			  bizObjectFacade.updateBizClass(bizClass);
			}  
			return "closePanel";
		}
		if(bizClass != null 
				&& StringUtils.isNotEmpty(bizClass.getId())){
			bizClass = bizObjectFacade.loadBizClass(bizClass.getId());
		}
		return SUCCESS;
	}
	
	public BizClass getBizClass() {
		return bizClass;
	}
	public void setBizClass(BizClass bizClass) {
		this.bizClass = bizClass;
	}
	public BizObject getBizObject() {
		return bizObject;
	}
	
	Log log = LogFactory.getLog(this.getClass());
	
	public void setBizObjectFacade(BizObjectFacade bizObjectFacade) {
		this.bizObjectFacade = bizObjectFacade;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}
	
	/**
	 * Hands the whole request parameter map and the ticket id to resolveFromRequest, with null as
	 * its first argument.
	 */
	protected BizObject extractExtAttrsFromRequest(String ticketId) {
		Map param = ServletActionContext.getRequest().getParameterMap();
		return bizObjectFacade.resolveFromRequest(null, ticketId, param);
	}
}

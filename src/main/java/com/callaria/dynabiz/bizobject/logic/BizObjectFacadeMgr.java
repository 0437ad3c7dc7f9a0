/*
 * Eager singleton that holds the facades and the storage manager for the business-object layer, so
 * static code such as BizObjectAssistant can reach them through getInstance(). Each collaborator
 * is stored by its setter and handed back unchanged by its getter, with no locking or checks. A
 * getter returns null until its setter has been called, so the setters must run before any caller
 * uses the manager.
 */
package com.callaria.dynabiz.bizobject.logic;

import com.callaria.dynabiz.bizform.form.logic.FormFacade;
import com.callaria.dynabiz.bizmodule.logic.BizModuleFacade;
import com.callaria.dynabiz.bizproc.logic.ObjectChangeLogFacade;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacade;

public class BizObjectFacadeMgr {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static BizObjectFacadeMgr instance = new BizObjectFacadeMgr();
	private BizObjectFacade bizObjectFacade;
	private BizModuleFacade bizModuleFacade;
	private BizObjectStorageManager bizObjectStorageManager;
	private FormFacade formFacade;
	private ObjectChangeLogFacade objectChangeLogFacade;

	public ObjectChangeLogFacade getObjectChangeLogFacade() {
		return objectChangeLogFacade;
	}

	public void setObjectChangeLogFacade(ObjectChangeLogFacade objectChangeLogFacade) {
		this.objectChangeLogFacade = objectChangeLogFacade;
	}

	public FormFacade getFormFacade() {
		return formFacade;
	}

	public void setFormFacade(FormFacade formFacade) {
		this.formFacade = formFacade;
	}

	/**
	 * Set and read through the process-object accessors below.
	 */
	private ProcessObjectFacade processObjectFacade;

	public void setBizModuleFacade(BizModuleFacade bizModuleFacade) {
		this.bizModuleFacade = bizModuleFacade;
	}

	public void setBizObjectFacade(BizObjectFacade bizObjectFacade) {
		this.bizObjectFacade = bizObjectFacade;
	}

	public BizObjectFacade getBizObjectFacade() {
		return bizObjectFacade;
	}

    public ProcessObjectFacade getProcessObjectFacade() {
        return processObjectFacade;
    }

    public void setProcessObjectFacade(ProcessObjectFacade processObjectFacade) {
        this.processObjectFacade = processObjectFacade;
    }

	/**
	 * Private, so the static instance is the only one; collaborators arrive only through the
	 * setters.
	 */
	private BizObjectFacadeMgr() {

	}

	public static BizObjectFacadeMgr getInstance() {
		return instance;
	}

	public BizModuleFacade getBizModuleFacade() {
		return bizModuleFacade;
	}

	public BizObjectStorageManager getBizObjectStorageManager() {
		return bizObjectStorageManager;
	}

	public void setBizObjectStorageManager(BizObjectStorageManager bizObjectStorageManager) {
		this.bizObjectStorageManager = bizObjectStorageManager;
	}

}

/*
 * Holds a module's row fields in memory through plain getters and setters. The list and load
 * methods fetch related data on each call rather than caching it. Business classes come from the
 * business object facade, using a condition object that carries only this module's id. Forms come
 * from the form facade by module id, and process definitions come from the workflow engine's ready
 * repository. Release state is derived from the status string alone, and setStatus is the only
 * setter that changes it.
 */
package com.callaria.dynabiz.bizmodule.entity.impl;

import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.exception.BPMException;

public class BizModuleImpl implements BizModule {

    private String id;

    private String name;

    private String memo;

    private boolean builtin; // 是否内置

    private int sortNo;

    private String working; // 是否使用流程

    private boolean virtual; // 是否虚拟节点，不是真实的业务模块
    
    /**
     * Holds one of the BizModule STATUS_ string values; isRelease compares it with "1", which is
     * the STATUS_USE value.
     */
    private String status;
    
    private String titleColumn;
    
    private Date createDate;
    
    private String createUesr;

    public String getWorking() {
        return working;
    }

    public void setWorking(String working) {
        this.working = working;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public boolean isBuiltin() {
        return builtin;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public List<BizClass> listBizClasses() {
        // A fresh BizClassImpl serves as the query condition, and only the module id is set on it,
        // so the facade matches classes by module.
        BizClassImpl cond = new BizClassImpl();
        cond.setBizModuleId(id);
        return BizObjectFacadeMgr.getInstance().getBizObjectFacade().getBizClasses(cond);
    }

    public List<DynaForm> listDynaForms() {
        return BizObjectFacadeMgr.getInstance().getFormFacade().selectFormByModule(getId());
    }

    public List<BPMProcess> listProcessDefs() {
        List<BPMProcess> procdefs = new ArrayList<BPMProcess>();
        try {
            // The keys of the ready-process map are process ids for this module. Each one is
            // loaded again from the engine's ready repository under the fixed "id_admin" user, so
            // the list order follows the map's key iteration.
            Map processInfoMap = JWUtils.getAllProcessInReady(id);
            Iterator iter = processInfoMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                procdefs.add((BPMProcess) EngineFactory.getPdm().getProcessInReady("id_admin", key));
            }
        } catch (BPMException e) {
            // Engine failures are rethrown unchecked with a user-facing message, so callers such
            // as the release check need no BPMException handling.
            throw new ApplicationInformUncheckedException("无法获取模块下的定义的流程！");
        }
        return procdefs;
    }

    public BizClass loadBizClass(String bizClsId) {
        return null;
    }

    public BizObject loadBizObject(String bizObjId) {
        return null;
    }

    public DynaForm loadDynaForm(String dynaFormId) {
        // Only the form id is passed to the form facade; this module's id plays no part in the
        // lookup.
        return BizObjectFacadeMgr.getInstance().getFormFacade().loadForm(dynaFormId);
    }

    public int save() {
        return 0;
    }

    public int save(BizClass bizClass) {
        return 0;
    }

    public int save(BizObject bizObject) {
        return 0;
    }

    public int save(DynaForm dynaForm) {
        return 0;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public boolean isRelease() {
    	// The constant comes first, so a null status gives false instead of an exception.
    	return "1".equals(status);
    }
    
    public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitleColumn() {
		return titleColumn;
	}

	public void setTitleColumn(String titleColumn) {
		this.titleColumn = titleColumn;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date date) {
		createDate = date;
	}

	public String getCreateUser() {
		return createUesr;
	}

	public void setCreateUser(String user) {
		createUesr = user;
	}
}

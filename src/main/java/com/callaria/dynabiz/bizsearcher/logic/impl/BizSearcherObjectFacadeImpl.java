/*
 * Implements the searcher facade over an injected DAO, validating arguments and writing an audit
 * entry after each insert, update and delete. The DAO must be set through setBizSearcherObjDao
 * before any call. Listing for the current user filters the module's searchers by module view
 * permission and by ticket search, archive and personal flags.
 */
package com.callaria.dynabiz.bizsearcher.logic.impl;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;
import com.callaria.dynabiz.bizsearcher.dao.BizSearcherObjDao;
import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;
import com.callaria.dynabiz.bizsearcher.logic.BizSearcherObjectFacade;
import com.callaria.itil.common.AppContextMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class BizSearcherObjectFacadeImpl implements BizSearcherObjectFacade {
	private BizSearcherObjDao bizSearcherObjDao;
    private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();

	@Override
	public void deleteBizSearcherObj(String id) {
		if(StringUtils.isEmpty(id)) {
			throw new IllegalArgumentException("参数非法：id不能为空。");
		}
		
		// Loaded before the delete so its module id and name can still be read for the audit text
		// afterwards.
		BizSearcherObject bizSchObj = loadBizSearcherObj(id);        
		bizSearcherObjDao.deleteBizSearcherObj(id);
        String message = "删除业务模块" + BizObjectAssistant.getBizModuleName(bizSchObj.getModuleId()) + "下查询器" + bizSchObj.getName();
        auditlog.audit(message, 2);
	}

	@Override
	public void insertBizSearcherObj(BizSearcherObject bizSchObj) {
		if(bizSchObj == null) {
			throw new IllegalArgumentException("参数非法：查询器不能为空。");
		}
		bizSearcherObjDao.insertBizSearcherObj(bizSchObj);
        String message = "新建业务模块" + BizObjectAssistant.getBizModuleName(bizSchObj.getModuleId()) + "下查询器" + bizSchObj.getName();
        auditlog.audit(message, 2);
	}

	@Override
	public BizSearcherObject loadBizSearcherObj(String id) {
		if(StringUtils.isEmpty(id)) {
			throw new IllegalArgumentException("参数非法：id不能为空。");
		}
		
		BizSearcherObject bizSearcherObj= bizSearcherObjDao.loadBizSearcherObj(id);
		return bizSearcherObj;
	}

	@Override
	public List<BizSearcherObject> getBizSearchersByModuleId(final String moduleId) {
		if(StringUtils.isEmpty(moduleId)) 
			throw new IllegalArgumentException("参数非法：moduleId不能为空。");
		
		// Queries by example with only the module id set, using the same DAO query as
		// selectBizSearcherObjs.
		BizSearcherObject obj = new BizSearcherObject();
		obj.setModuleId(moduleId);
		return bizSearcherObjDao.selectBizSearcherObjs(obj);
	}
	
	public List<BizSearcherObject> getCurrentUserBizSearchersByModuleId(String moduleId) {
		UserBean usr = AppContextMgr.getCurrentUser();
		// Without view permission on the module, nothing is returned and no DAO query runs.
		if(!usr.checkResViewPerm(moduleId, "itsm_bizModule"))
			return Collections.emptyList();
		List<BizSearcherObject> list = getBizSearchersByModuleId(moduleId);
		List<BizSearcherObject> bsos = new ArrayList<BizSearcherObject>();
		for(int i=0;i<list.size();i++){
			BizSearcherObject bso =list.get(i);
			// A searcher is kept when its archive flag is "0" and the user may search tickets,
			// when the flag is "1" and the user may archive, or when it is marked my-join or
			// my-create; any other flag value reaches only that last test.
			if(usr.checkFunctionPermission("itsm_itil_ticket_search")&& "0".equals(bso.getArchievedTickets())){
				bsos.add(bso);
			}else if("1".equals(bso.getArchievedTickets())&&usr.checkFunctionPermission("itsm_itil_ticket_archive")){
				bsos.add(bso);
			}else if("1".equals(bso.getMyJoin()) || "1".equals(bso.getMyCreate())){
				bsos.add(bso);
			}
		}
		return bsos;
	}

    public List<BizSearcherObject> selectBizSearcherObjs(BizSearcherObject condition) {
        return bizSearcherObjDao.selectBizSearcherObjs(condition);
    }
	
	@Override
	public void updateBizSearcherObj(BizSearcherObject bizSchObj) {
		if(bizSchObj == null) {
			throw new IllegalArgumentException("参数非法：更新目标查询器不能为空。");
		}
		
		if(StringUtils.isEmpty(bizSchObj.getId())) {
			throw new IllegalArgumentException("参数非法：更新目标查询器id不能为空。");
		}
		
		bizSearcherObjDao.updateBizSearcherObj(bizSchObj);
        String message = "编辑业务模块" + BizObjectAssistant.getBizModuleName(bizSchObj.getModuleId()) + "下查询器" + bizSchObj.getName();
        auditlog.audit(message, 2);
	}
	
	public void setBizSearcherObjDao(BizSearcherObjDao bizSearcherObjDao) {
		this.bizSearcherObjDao = bizSearcherObjDao;
	}

	@SuppressWarnings("unchecked")
	public void saveSortValues(Map<?, ?> values) {
		// A null or empty map is a no-op.
		if(values == null || values.isEmpty()){
			return;
		}else {
			Iterator it = values.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry entry = (Map.Entry)it.next();
				BizSearcherObject obj = new BizSearcherObject();
				obj.setId((String)entry.getKey());
				// Each entry updates one record's sort number by id; keys and values must be
				// Strings, and a non-numeric value throws NumberFormatException after the earlier
				// entries have already been sent to the DAO.
				obj.setSortNo(Integer.parseInt((String)entry.getValue()));
				bizSearcherObjDao.updateSortNo(obj);
			}
		}
		
	}
}

/*
 * Exposes rota lookups as a web service by delegating to a facade singleton fetched on first use.
 * The two-argument overload first stores the caller's session id in the shared application
 * context. It then asks which ticket kinds the user's current duty lets them handle.
 */
package com.callaria.itil.rota.service;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.rota.logic.RotaFacade;
import com.callaria.itil.rota.logic.impl.RotaFacadeImpl;

import java.util.Date;

/**
 * 值班计划的WebService实现类 
 *
 */
public class RotaService {
    private RotaFacade rotaFacade;
    
	public RotaFacade getRotaFacade() {
		if(rotaFacade==null){
			rotaFacade = RotaFacadeImpl.getInstance();
		}
		return rotaFacade;
	}

	/** @deprecated */
    public String[] getRotaRoles(String userId) {
        return this.getRotaFacade().getRotaRole(userId, new Date(), null);
    }
    
    /**
     * 根据登录人员，获得当前登录人员值班所能够处理的工单类型（事件、问题、变更）
     * @param userId 登录人员ID
     * @param acmSessionId 登录sessionID
     */
    public String[] getRotaRoles(String userId, String acmSessionId){    	
    	AppContextMgr.setAcmSessionId(acmSessionId);
    	return getRotaRoles(userId);
    }

}

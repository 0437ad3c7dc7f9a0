/*
 * Shared base for the rota actions. It holds the rota and dynamic-model facades, both set through
 * setters, and the model type under which rota extension fields are stored. It also reads the
 * current user from the application context, and subclasses supply getList.
 */
package com.callaria.itil.rota.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.dynamodel.logic.internal.DynaModelFacade;
import com.callaria.itil.rota.logic.RotaMgrFacade;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.List;

public abstract class RotaBaseAction extends SuperAction implements ActionProtected{

    private static final long serialVersionUID = -993677105526768710L;
    protected static final String LIST = "list";
    
    /**
     * 值班计划配置权限
     */
    public static final String SETUP_SYS_ROTA_PM = "itsm_sys_rota_setup";
    /**
     * Set by injection through setRotaFacade.
     */
    protected RotaMgrFacade rotaFacade;
    protected DynaModelFacade dynaModelFacade ;
    //扩展字段的动态模型类型
    protected static final String  DYNAMODEL_TYPE = "Rota";
    
    public void setRotaFacade(RotaMgrFacade rotaFacade) {
        this.rotaFacade = rotaFacade;
    }
    
    protected UserBean getCurrentUser() {
        return AppContextMgr.getCurrentUser();
    }
   
    public abstract List<?> getList();

	public void setDynaModelFacade(DynaModelFacade dynaModelFacade) {
		this.dynaModelFacade = dynaModelFacade;
	}
    
}

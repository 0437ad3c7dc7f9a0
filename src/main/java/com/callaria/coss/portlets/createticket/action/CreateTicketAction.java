/*
 * Portlet action for creating tickets. execute and edit load the "renderModel" preference,
 * defaulting to "select", and edit also marks the portlet as being in edit mode. saveRenderModel
 * writes the bound renderModel back to the preferences. getTicketTypesList builds, once per action
 * instance, the list of module types the current user may create tickets for, plus a virtual job
 * module when permitted.
 */
package com.callaria.coss.portlets.createticket.action;

import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizmodule.entity.impl.BizModuleImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.web.action.SuperAction;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletPreferences;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.portlet.interceptor.PortletPreferencesAware;

public class CreateTicketAction extends SuperAction implements PortletPreferencesAware {
	private static final String RENDER_MODEL_PREFIX = "renderModel";

    private PortletPreferences prefs;
    
    private String renderModel = "select";
    
    private boolean isEditStatus = false;
    
	public String execute() throws Exception {
		// A missing or empty preference leaves renderModel at "select".
		String rm = prefs.getValue(RENDER_MODEL_PREFIX, null);
		if (StringUtils.isNotEmpty(rm))
            renderModel = rm;
        
		return INPUT;
	}
    
    public String edit() throws Exception {
        // Only edit sets this flag, so views can tell edit mode from the plain view.
        isEditStatus = true;
        
        String rm = prefs.getValue(RENDER_MODEL_PREFIX, null);
        if (StringUtils.isNotEmpty(rm))
            renderModel = rm;
        
        return INPUT;
    }
    
    public String saveRenderModel() throws Exception {
        // An empty renderModel saves nothing, so the previously stored value stays in effect.
        if (StringUtils.isNotEmpty(renderModel)) {
            prefs.reset(RENDER_MODEL_PREFIX);

            prefs.setValue(RENDER_MODEL_PREFIX, renderModel);
            prefs.store();
        }
        
        return INPUT;
    }

	//封装票据单据模块列表
	private List ticketTypesList = null;

	public List getTicketTypesList() {
        if (ticketTypesList != null)
		    return ticketTypesList;
		
		ticketTypesList = new ArrayList();
		
		// Only modules with status "1" are candidates.
		List modules = BizObjectFacadeMgr.getInstance().getBizModuleFacade().selectBizModulesByStatus("1");
		for(int i = 0; i < modules.size(); i ++) {
			String moduleId = ((BizModule)modules.get(i)).getId();
			// 如果是知识库、无相应资源权限或无创建工单权限，过滤
			if("kb".equals(moduleId) || !checkModuleResPerm(moduleId) || !checkUserPermission("itsm_itil_ticket_create")) 
                continue;
			ticketTypesList.add ((BizModule)modules.get(i));
		}
		// The virtual "job" entry depends only on the job schedule permission and is appended
		// after all real modules.
		if (checkUserPermission("itsm_itil_jobSchedule_create")) {
            BizModuleImpl bizModule = new BizModuleImpl();
            bizModule.setId("job");
            bizModule.setName("作业定义工单");
            bizModule.setVirtual(true);
            ticketTypesList.add(bizModule);
        }
		
		return ticketTypesList;
	}

    public void setPortletPreferences(PortletPreferences prefs) {
        this.prefs = prefs;
    }

    public String getRenderModel() {
        return renderModel;
    }

    public void setRenderModel(String renderModel) {
        this.renderModel = renderModel;
    }

    public boolean isEditStatus() {
        return isEditStatus;
    }
}

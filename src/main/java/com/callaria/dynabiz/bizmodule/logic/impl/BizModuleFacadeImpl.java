/*
 * Drives a business module's lifecycle across the module DAO, the workflow engine's type tree and
 * process repositories, the dynamic storage and field managers, the resource permission facade,
 * the menu manager and the audit log. Insert registers the module in each of these and seeds five
 * default searchers. Release checks for business classes, workflow and forms, then adds a menu
 * item and sets the status to in use; cancel reverses the release and delete removes everything.
 * The DAOs and facades are injected by setters and must be set before use.
 */
package com.callaria.dynabiz.bizmodule.logic.impl;

import com.callaria._abc_.A;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.carrier.web.menu.MenuItem;
import com.callaria.carrier.web.menu.SimpleMenuItem;
import com.callaria.carrier.web.menu.logic.MenuManagerFactory;
import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.facade.ResourceFacade;
import com.callaria.dynabiz.bizmodule.dao.BizModuleDao;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizmodule.entity.impl.BizModuleImpl;
import com.callaria.dynabiz.bizmodule.logic.BizModuleFacade;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.dao.ProcessObjectDao;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;
import com.callaria.dynabiz.bizsearcher.logic.BizSearcherObjectFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.logic.internal.DynaModelFacade;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;
import com.callaria.itil.ticket.logic.support.joinwork.JoinworkEngineHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.util.ObjectType;

import org.apache.commons.lang.StringUtils;

public class BizModuleFacadeImpl implements BizModuleFacade {

    private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();

    private BizModuleDao bizModuleDao;

    /**
     * Used only by deleteBizModule to find the process objects of the module being removed.
     */
    private ProcessObjectDao processObjectDao;

    /**
     * Used only by deleteBizModule to drop the custom fields of each business class.
     */
    private DynaModelFacade dynaModelFacade;

    protected BizSearcherObjectFacade bizSearcherObjFacade;

    public void setProcessObjectDao(ProcessObjectDao processObjectDao) {
        this.processObjectDao = processObjectDao;
    }

    public void setBizModuleDao(BizModuleDao bizModuleDao) {
        this.bizModuleDao = bizModuleDao;
    }

    private ResourceFacade getResourceFacade() {
        return ResServiceProvider.getInstance().getResFacade();
    }

    public void deleteBizModule(String biz) {
        // The module is loaded before anything is removed, because its builtin flag, release state
        // and name are still needed after the DAO row is gone. An unknown id gives null, and
        // deletion still goes ahead.
        BizModule bizModule = loadBizModule(biz);
        if (bizModule != null && bizModule.isBuiltin())
            throw new RuntimeException("错误:内置模块不允许删除!");

        // The module id is the process type key here, the same key that insertBizModule registers.
        EngineFactory.getPdm().getTypeTree().deleteType(biz);

        JoinworkEngineHelper.removeProcessType(biz);

        UserBean usr = AppContextMgr.getCurrentUser();

        Map map = new HashMap();
        // 转义单引号，防止模块id破坏SQL条件
        map.put("extSql", " o.bizmoduleid=\'" + StringUtils.replace(biz, "'", "''") + "\'");
        // Doubling the quotes turns an id such as a'b into the literal 'a''b', so the condition
        // still matches that exact id.
        List processObjects = processObjectDao.selectProcessObject(map, null);
        
        for (int i = 0; i < processObjects.size(); i++) {
        	// 删除业务模块时终止所有正在使用该模块的流程处理
	        	ProcessObject po = (ProcessObject) processObjects.get(i);
					try {
						// Process objects without a process id are skipped. A non-numeric id or an
						// engine error on cancel is ignored, so the remaining cases are still
						// cancelled.
						if(StringUtils.isNotEmpty(po.getProcessId())){
							EngineFactory.getEngine().cancelCase(usr.getId(), Integer.parseInt(po.getProcessId()));
						}
					} catch (NumberFormatException e) {
					} catch (BPMException e) {
					}
        }

        BizClassImpl bizClass = new BizClassImpl();
        bizClass.setBizModuleId(biz);
        // Each business class loses its storage table and the custom fields registered under
        // dynabiz_<module id>_<class code>; for example, module change with class code ticket
        // gives dynabiz_change_ticket.
        List bizClasses = BizObjectFacadeMgr.getInstance().getBizObjectFacade().getBizClasses(bizClass);
        for (int i = 0; i < bizClasses.size(); i++) {
            BizClass bizClz = (BizClass) bizClasses.get(i);
            BizObjectFacadeMgr.getInstance().getBizObjectStorageManager().dropTable(bizClz);
            List fields = dynaModelFacade.listCustomField("dynabiz_" + biz + "_" + bizClz.getCode());
            for (int j = 0; j < fields.size(); j++) {
                CustomField cf = (CustomField) fields.get(j);
                dynaModelFacade.removeCustomField(cf);
            }
        }

        // Definitions are deleted from both the development and the ready repositories; a failure
        // on one process is printed and the loop moves on.
        Map devProcessMap = JWUtils.getAllProcessInDev(biz);
        Iterator ite = devProcessMap.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entry = (Map.Entry) ite.next();
            String processId = entry.getKey().toString();
            try {
                EngineFactory.getPdm().deleteProcessInDev(usr.getId(), processId);
            } catch (BPMException e) {
                e.printStackTrace();
            }
        }

        Map readyProcessMap = JWUtils.getAllProcessInReady(biz);
        Iterator ite1 = readyProcessMap.entrySet().iterator();
        while (ite1.hasNext()) {
            Map.Entry entry = (Map.Entry) ite1.next();
            String processId = entry.getKey().toString();
            try {
                EngineFactory.getPdm().deleteProcessInReady(usr.getId(), processId);
            } catch (BPMException e) {
                e.printStackTrace();
            }
        }

        // The row is deleted only after its tables, fields and processes are gone, and before the
        // code module, resource instance and menu entry are cleaned up.
        bizModuleDao.deleteBizModule(biz);

        BizCodeFacadeMgr.getInstance().getBizCodeMgrFacade().deleteModule(biz);
        ResourceInstance resInst = getResourceFacade().getResourceInstanceByBizId("itsm_bizModule",
                biz);
        if (resInst != null) {
            getResourceFacade().deleteResourceInstanceById(resInst.getId());
        }
        // Only released modules have a menu item, which releaseBizModule adds under the module id.
        if (bizModule != null && bizModule.isRelease()) {
            MenuManagerFactory.getMenuManager().removeMenuItem(getBizModuleMenuId(bizModule));
        }

        String message = "删除业务模块" + (bizModule != null ? bizModule.getName() : biz);
        this.auditlog.audit(message, 2);
    }

    public BizModule loadBizModule(String biz) {
        BizModuleImpl module = new BizModuleImpl();
        module.setId(biz);

        // Three ids, matched ignoring case, never reach the DAO. They return an in-memory module
        // holding only the id and a fixed name, so its status is null and both isRelease and
        // isBuiltin are false.
        if ("job".equalsIgnoreCase(biz)) {
            module.setName("作业定义工单");
            return module;
        } else if ("jobRun".equalsIgnoreCase(biz)) {
            module.setName("作业执行工单");
            return module;
        } else if("cm_ci_vindicate".equalsIgnoreCase(biz)){
        	module.setName("配置维护工单");
        	return module;
        }

        // Otherwise the id-only condition is queried and the first row returned, or null when no
        // row matches.
        List list = bizModuleDao.selectBizModules(module);
        if (list.size() == 0) {
            return null;
        } else {
            return (BizModuleImpl) list.get(0);
        }
    }

    public List listBizModules(BizModule bizModule) {
        // Results are narrowed to the modules the current user may view.
        return filterModulesWithPermission(bizModuleDao.selectBizModules(bizModule));
    }

    public void updateBizModule(BizModule bizModule) {
        bizModuleDao.updateBizModule(bizModule);
        // After the row update, the module's resource instance is refreshed, or created when none
        // exists yet, so permission checks find an entry for it.
        ResourceInstance resInst = getResourceFacade().getResourceInstanceByBizId("itsm_bizModule",
                bizModule.getId());
        if (resInst != null)
            getResourceFacade().updateResourceInstance(resInst);
        else {
            ResourceInstance resourceInstance = new ResourceInstance(bizModule.getId(), bizModule.getName(),
                    "itsm_bizModule");
            getResourceFacade().addResourceInstance(resourceInstance);
        }
        // Only a released module has its menu item rebuilt, which picks up a changed name.
        if (bizModule.isRelease())
            MenuManagerFactory.getMenuManager().updateMenuItem(createDynaMenu(bizModule));

        String message = "编辑业务模块" + bizModule.getName();
        this.auditlog.audit(message, 2);
    }

    public void cancelBizModule(String moduleId) {
        BizModule bizModule = loadBizModule(moduleId);
        // Setting the status back to "0" takes the module out of the released state, and its menu
        // item, found by module id, is removed.
        bizModule.setStatus(BizModule.STATUS_DEV);
        bizModuleDao.updateBizModule(bizModule);

        String message = "撤销业务模块" + bizModule.getName();
        MenuManagerFactory.getMenuManager().removeMenuItem(getBizModuleMenuId(bizModule));
        this.auditlog.audit(message, 2);
    }

    public void insertBizModule(BizModule bizModule) {
        // The DAO insert comes first. Then the default searchers, the workflow process type keyed
        // by module id, and the itsm_bizModule resource instance used by permission checks are
        // added.
        bizModuleDao.insertBizModule(bizModule);
        createDefaultSearchers(bizModule);
        ObjectType ot = new ObjectType();
        ot.setName(bizModule.getName());
        ot.setType(bizModule.getId());
        EngineFactory.getPdm().getTypeTree().addType(ot);
        JoinworkEngineHelper.addProcessType(bizModule.getId(), bizModule.getName());

        ResourceInstance resInst = new ResourceInstance(bizModule.getId(), bizModule.getName(), "itsm_bizModule");
        getResourceFacade().addResourceInstance(resInst);

        String message = "新建业务模块" + bizModule.getName();
        this.auditlog.audit(message, 2);
    }
    
    /**
     * 根据builtin状态查询服务模块
     *
     * @param builtin
     * @return
     */
    public List getAllBuiltinModules(boolean builtin) {
        return filterModulesWithPermission(bizModuleDao.selectBuiltinModules(builtin));
    }
    
    /**
     * 根据编辑状态查询服务模块
     *
     * @param status
     * @return
     */
    public List selectBizModulesByStatus(String status) {
    	return selectBizModulesByStatus(status , false);
    }
    
    public List<BizModule> selectBizModulesByStatus(String status , boolean ignorePermissionCheck) {
        BizModule bizmodule = new BizModuleImpl();
        bizmodule.setStatus(status);
        // The condition carries only the status, so every module with that status comes back
        // before gating.
        List<BizModule> modules = bizModuleDao.selectBizModules(bizmodule);
        List<BizModule> _modules = new ArrayList<BizModule>();
        // 集成自身模块时，先根据模块显示权限进行判断
        if (modules != null && !modules.isEmpty()) {
            for (BizModule bizModule : modules) {
                // Five fixed ids are kept only when A.CM returns true for the paired name; any
                // other id passes this step unchanged.
                if ("incident".equals(bizModule.getId())) {
                    if (A.CM("Incident Management"))
                        _modules.add(bizModule);
                } else if ("problem".equals(bizModule.getId())) {
                    if (A.CM("Problem Management"))
                        _modules.add(bizModule);
                } else if ("change".equals(bizModule.getId())) {
                    if (A.CM("Change Management"))
                        _modules.add(bizModule);
                } else if ("bulletin".equals(bizModule.getId())) {
                    if (A.CM("Service Desk"))
                        _modules.add(bizModule);
                } else if ("kb".equals(bizModule.getId())) {
                    if (A.CM("Knowledge Management"))
                        _modules.add(bizModule);
                } else {
                    _modules.add(bizModule);
                }
            }
        }
        // The per-user filter runs after the gate, so with ignorePermissionCheck set to true only
        // the gate applies.
        return ignorePermissionCheck ? _modules : filterModulesWithPermission(_modules);
    }

    public int releaseBizModule(String bizModuleId) {
        // Looks the id up in the DAO directly, so the three in-memory ids of loadBizModule are
        // found only if they also have rows.
        BizModule bizmodule = this.selectBizModuleById(bizModuleId);
        if (bizmodule == null) {
            throw new ApplicationInformUncheckedException("需要发布的模块不存在！");
        }
        int result = 0;
        // Each failed check adds its flag; missing classes and forms give 1 + 4 = 5. Any non-zero
        // sum returns before the menu or status changes.
        if (!this.validateHasBizObj(bizmodule)) {
            result += BizModule.STATUS_NO_BIZOBJ;
        }
        if (!this.validateHasWorkflow(bizmodule)) {
            result += BizModule.STATUS_NO_WORKFLOW;
        }
        if (!this.validateHasDynaForm(bizmodule)) {
            result += BizModule.STATUS_NO_DYNAFORM;
        }
        if (result > 0) {
            return result;
        }
        // The item goes under the itil_service parent before the status becomes "1". Its id is the
        // module id, which cancel and delete later use to remove it.
        MenuManagerFactory.getMenuManager().addMenuItem("itil_service", null, createDynaMenu(bizmodule), true);
        bizmodule.setStatus(BizModule.STATUS_USE);
        this.bizModuleDao.updateBizModule(bizmodule);
        
        String message = "发布业务模块" + bizmodule.getName();
        this.auditlog.audit(message, 2);
        
        return BizModule.STATUS_COMPLETE;
    }

    private boolean validateHasBizObj(BizModule bizmodule) {
        List list = bizmodule.listBizClasses();
        return list != null && list.size() > 0;
    }

    private boolean validateHasWorkflow(BizModule bizmodule) {
        // A module marked as not using workflow passes with no process lookup; a null or any other
        // value requires at least one ready process definition.
        if (BizModule.USE_WORKING_NO.equals(bizmodule.getWorking())) {
            return true;
        }
        List list = bizmodule.listProcessDefs();
        return list != null && list.size() > 0;
    }

    private boolean validateHasDynaForm(BizModule bizmodule) {
        List list = bizmodule.listDynaForms();
        return list != null && list.size() > 0;
    }

    private BizModule selectBizModuleById(String bizModuleId) {
        BizModule bizmodule = new BizModuleImpl();
        bizmodule.setId(bizModuleId);
        List list = this.bizModuleDao.selectBizModules(bizmodule);
        if (list != null && !list.isEmpty()) {
            return (BizModule) list.get(0);
        }
        return null;
    }

    public void setDynaModelFacade(DynaModelFacade dynaModelFacade) {
        this.dynaModelFacade = dynaModelFacade;
    }

	public void updateBizModuleTitleColumn(String moduleId, String titleColumn) {
		try {
			// Any failure here, including a module that is not found, is rethrown unchecked with a
			// user-facing message and the original cause.
			BizModule bizModule = loadBizModule(moduleId);
			bizModule.setTitleColumn(titleColumn);
			bizModuleDao.updateBizModule(bizModule);
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException("配置标题字段时发生错误！", e);
		}
	}
	
	public BizSearcherObjectFacade getBizSearcherObjFacade() {
		return bizSearcherObjFacade;
	}

	public void setBizSearcherObjFacade(
			BizSearcherObjectFacade bizSearcherObjFacade) {
		this.bizSearcherObjFacade = bizSearcherObjFacade;
	}
	
	/**
	 * Template for each default searcher: builtIn is "1", and the archived, myJoin and myCreate
	 * flags are "0". createDefaultSearchers then overrides fields by index.
	 */
	public BizSearcherObject creatDefaultSearcherObject() {
		BizSearcherObject searcher = new BizSearcherObject();
		searcher.setArchievedTickets("0");
		searcher.setBuiltIn("1");
		searcher.setMyJoin("0");
		searcher.setMyCreate("0");
		return searcher;
	}
	
	public void createDefaultSearchers(BizModule bizModule){
		String moduleId = bizModule.getId();
		BizSearcherObject searcher = null;
		
		// Each of the five searchers starts from a new template and gets sort number 0 to 4 and
		// the current user as creator. It then sets one flag by index: 1 sets myJoin, 2 sets
		// myCreate and 3 sets archived.
		for(int i=0; i<5; i++){
			searcher = creatDefaultSearcherObject();
			searcher.setSortNo(i);
			searcher.setModuleId(moduleId);
			searcher.setCreateUserId(JWUtils.currentUserId());
			
			switch (i) {
			case 0:
				searcher.setName("工单查询");
				searcher.setQueryForm("1");
				break;
			case 1:
				searcher.setName("我参与的工单");
				searcher.setMyJoin("1");
				searcher.setQueryForm("1");
				break;
			case 2:
				searcher.setName("我创建的工单");
				searcher.setMyCreate("1");
				searcher.setQueryForm("1");
				break;
			case 3:
				searcher.setArchievedTickets("1");
				searcher.setQueryForm("1");
				searcher.setName("归档工单查询");
				break;
			case 4:
				// Only this searcher gets a fixed id built from the module id; for example, module
				// incident gives incidentTodoTicketSearcher. The others receive no id here, and
				// this one is not listable.
				searcher.setId(moduleId+"TodoTicketSearcher");
				searcher.setQueryForm("0");
				searcher.setName("待办工单查询");
				searcher.setMemo("查询所有待办工单");
				searcher.setListFields("_workItem_@createTime;processObject@status");
				searcher.setListable(false);
				break;
			default:
				break;
			}
			bizSearcherObjFacade.insertBizSearcherObj(searcher);
		}
	}

    private List<BizModule> filterModulesWithPermission(List<BizModule> modules) {
        // Null or empty input is returned as the same object, and so is the whole list when there
        // is no current user. Otherwise a new list holds only the modules the user may view as
        // itsm_bizModule resources.
        if (modules == null || modules.isEmpty()) {
            return modules;
        }

        List<BizModule> result = new ArrayList<BizModule>();
        UserBean user = AppContextMgr.getCurrentUser();
        if (user == null) {
            return modules;
        }

        for (BizModule module : modules) {
            if (user.checkResViewPerm(module.getId(), "itsm_bizModule"))
                result.add(module);
        }

        return result;
    }

    private MenuItem createDynaMenu(BizModule module) {
        String itemId = getBizModuleMenuId(module);
        // For module id change named Change, the URL ends with
        // bizModule.id=change&bizModule.name=Change and the permission is
        // change:itsm_bizModule:view. The id and name are appended as they stand.
        String url = "/bizobject/biz.action?command=leftMenu&bizModule.id=";
        url += module.getId() + "&bizModule.name=" + module.getName();
        String permission = module.getId() + ":" + "itsm_bizModule" + ":view";
        SimpleMenuItem item = new SimpleMenuItem(itemId, module.getName(), url, false, permission);
        return item;
    }

    private String getBizModuleMenuId(BizModule module) {
        // The menu item id equals the module id, so release, update, cancel and delete all address
        // the same item.
        return module.getId();
    }
}

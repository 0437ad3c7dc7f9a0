/*
 * Decides whether a user should see the to-do ticket list. It loads the modules whose status and
 * working flags are "1" through the "bizModuleDao" bean and appends two builtin job entries. It
 * then keeps only the modules the user may view as resource type "itsm_bizModule", and drops
 * builtin modules whose licensed feature is not granted. The result is true only if at least one
 * module survives both filters.
 */
package com.callaria.dynabiz.bizmodule.logic.impl;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizmodule.dao.BizModuleDao;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizmodule.entity.impl.BizModuleImpl;
import com.callaria.license.LicenseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.web.context.ContextLoader;

public class BizModuleWebservice {
	/**
	 * The bean is looked up from Spring's current web application context on every call, so this
	 * only works while a web application context is running.
	 */
	private BizModuleDao getBizModuleDao(){
		return (BizModuleDao)ContextLoader.getCurrentWebApplicationContext().getBean("bizModuleDao");
	}
	
	public boolean whetherShowTodoTicketListFragment(String userId){
		BizModule condition = new BizModuleImpl();
		condition.setStatus("1");
		condition.setWorking("1");
		List<BizModule> result = getBizModuleDao().selectBizModules(condition);
		
		// The two job entries are appended to the list the DAO returned, so job modules count even
		// though the module query does not return them.
		BizModuleImpl module = new BizModuleImpl();
		module.setId("job");
		module.setBuiltin(true);
		module.setName("作业定义");
		result.add(module);
		
		module = new BizModuleImpl();
		module.setId("jobRun");
		module.setBuiltin(true);
		module.setName("作业执行");
		result.add(module);
		
		UserBean user = UserServiceProvider
			.getInstance().getUserFacade().getUserById(userId);
		// An unknown user yields false, but only after the module query has already run.
		if(user == null)
			return false;
		
		// filterModulesWithPermission can hand back its input list itself, so this copy keeps the
		// iterator removals in filterModule off the DAO's list.
		List<BizModule> list = new ArrayList<BizModule>(filterModulesWithPermission(user, result));
		if(list.size() > 0){
			filterModule(list);
			
			return list.size()>0;
		}else
			return false;
	}
	
	private List<BizModule> filterModulesWithPermission(UserBean user,List<BizModule> modules){
		if (modules == null || modules.isEmpty())
			return modules;
		List<BizModule> result = new ArrayList<BizModule>();
		// A null user returns every module unfiltered; the public caller never passes null because
		// it returns false first.
		if (user == null){
			return modules;
		}
		for (BizModule module : modules) {
			if (user.checkResViewPerm(module.getId(), "itsm_bizModule"))
				result.add(module);
		}
		return result;
	}
	
	/**
	 * 保留非内置模块以及已获许可的内置模块，其余移除
	 */
	private void filterModule(List<BizModule> modules) {
    	if(modules == null || modules.isEmpty()){
    		return;
    	}
    	BizModule module = null;
    	for(Iterator<BizModule> it = modules.iterator(); it.hasNext() ; ) {
    		module = it.next();
    		// Because && binds tighter than ||, a module is kept when it is non-builtin, or when
    		// its id matches one clause and that clause's licence check passes. For example, a
    		// builtin "incident" stays only with "Incident Management" licensed, and a builtin "x"
    		// is always removed.
    		if(!("incident".equals(module.getId()) && checkModulePermission("Incident Management")
    			|| "problem".equals(module.getId()) && checkModulePermission("Problem Management")
    			|| "change".equals(module.getId()) && checkModulePermission("Change Management")
    			|| "bulletin".equals(module.getId()) && checkModulePermission("Service Desk")
    			|| ("job".equals(module.getId()) || "jobRun".equals(module.getId())) && checkModulePermission("Job Management")
    			|| !module.isBuiltin())){
    			it.remove();
    		}
    	}
    }
	
	/**
	 * Passes the licence feature name, such as "Job Management", straight to LicenseHelper.
	 */
	public boolean checkModulePermission(String moduleId){
		return LicenseHelper.checkModuleForLicence(moduleId);
	}
}

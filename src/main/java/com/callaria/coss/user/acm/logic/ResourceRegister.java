/*
 * Base class for turning configuration-library changes to instances and navigation groups into
 * permission-resource changes. Every hook is an empty no-op, so a subclass overrides only the
 * events it handles and leaves the rest ignored.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.cmdb.api.data.Instance;
import com.callaria.coredb.entity.CIGroup;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.coss.user.acm.facade.ResourceFacade;

/**
 * 用于将配置库中的对象（配置项实例、导航节点）注册为权限模块的资源的对象模型。
 * 当这些对象发生变化时（如增加、删除、修改等），
 * 使用其对应的模型把这些变化转换成权限模块的资源的变化。
 * 默认实现不做任何处理，子类按需覆盖。
 */
public abstract class ResourceRegister {
	
	public void addResInst(Instance inst) {
		
	}
	
	public void updateResInst(Instance inst) {
		
	}
	
	public void deleteResInst(Instance inst) {
		
	}

	public void addResGroup(CIGroup ciGroup) {
	   
    }

    public void updateResGroup(CIGroup ciGroup) {
	   
    }

    public void changeResGroupParent(CIGroup ciGroup, CIGroup parGroup) {
	   
    }

    public void deleteResGroup(CIGroup ciGroup) {
	   
    }
	
	/**
	 * Fetches the facade from the ResServiceProvider singleton on each call instead of caching it
	 * in a field.
	 */
	protected ResourceFacade getResFacade(){
		return ResServiceProvider.getInstance().getResFacade();
	}
	
}

/*
 * Mirrors configuration navigation groups as permission resource groups. Every event first
 * requires a group with a non-empty ID, then finds the matching resource group with queryResGroup
 * using that CI group ID. The group's ID is stored as the resource group condition when it is
 * created. Update and reparent create the resource group through addResGroup when none exists yet,
 * so they also act as lazy registration.
 */
package com.callaria.coss.user.acm.logic.impl;

import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.coredb.entity.CIGroup;
import com.callaria.coss.user.acm.entity.ResPermissionBean;
import com.callaria.coss.user.acm.logic.ResourceRegister;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourceGroupRegister extends ResourceRegister {
	private static final Log logger = LogFactory.getLog(ResourceGroupRegister.class);
	@Override
	public void addResGroup(CIGroup ciGroup) {
		validateCIGroup( ciGroup );
		
		// The CI group ID becomes the condition of the new resource group, and the other methods
		// look the group up again by that same ID.
		ResourceGroup resGroup = new ResourceGroup(ciGroup.getName(), "itsm_cmdb");
		resGroup.setCondition(ciGroup.getId());
		// The parent is linked only if it already has a registered resource group; otherwise no
		// parent ID is set.
		if(ciGroup.getParent() != null && StringUtils.isNotEmpty( ciGroup.getParent().getId() ) ){
			ResourceGroup parentGroup = getResFacade().queryResGroup(ciGroup.getParent().getId());
			if(parentGroup != null)
				resGroup.setParentId(parentGroup.getId());
		}
		resGroup.setDomainConstrainted(true);
		resGroup.setSupportActions(ResPermissionBean.getResGroupActions());
		getResFacade().addResourceGroup(resGroup);
		if (logger.isDebugEnabled()) {
			logger.debug("成功将配置库导航节点[" + ciGroup.getName() + "]注册为一个资源组.");
		}
	}

	private void validateCIGroup(CIGroup ciGroup) {
		if(ciGroup == null || StringUtils.isEmpty( ciGroup.getId() )){
			throw new IllegalArgumentException("配置库导航节点或其ID为空.");
		}
	}
	
	@Override
	public void deleteResGroup(CIGroup ciGroup) {
		validateCIGroup( ciGroup );

		ResourceGroup oldResGrp = getResFacade().queryResGroup(ciGroup.getId());
		if (oldResGrp != null) {
			getResFacade().deleteResourceGroupById(oldResGrp.getId());
			if (logger.isDebugEnabled())
				logger.debug("成功删除配置库导航节点[" + ciGroup.getName() + "]对应的资源组.");
		}
	}

	@Override
	public void updateResGroup(CIGroup ciGroup) {
		validateCIGroup( ciGroup );
		
		ResourceGroup oldResGrp = getResFacade().queryResGroup(ciGroup.getId());
		if( oldResGrp != null){
			// Only a name change is written back, so an update with an unchanged name makes no
			// facade call.
			if(!oldResGrp.getName().equals(ciGroup.getName())){
				oldResGrp.setName(ciGroup.getName());
				getResFacade().updateResourceGroup(oldResGrp);
			}
		}else{
			// A group with no resource group yet is registered now, parent included.
			addResGroup( ciGroup );
		}
	}
	
	@Override
	public void changeResGroupParent(CIGroup ciGroup, CIGroup parGroup){
		validateCIGroup( ciGroup );
		
		ResourceGroup oldResGrp = getResFacade().queryResGroup(ciGroup.getId());
		if( oldResGrp == null ){
			// This creation path takes the parent from ciGroup.getParent(), not from the parGroup
			// argument.
			addResGroup( ciGroup );
			return;
		}
		if( parGroup == null ){
			// A parent ID of 0L marks a top-level group.
			oldResGrp.setParentId( 0L );
		}else{
			ResourceGroup parResGrp = getResFacade().queryResGroup(parGroup.getId());
			// A parent with no registered resource group is skipped as in addResGroup: the group goes
			// to the top level rather than staying under its old parent.
			oldResGrp.setParentId( parResGrp != null ? parResGrp.getId() : 0L );
		}

		
		getResFacade().updateResourceGroup(oldResGrp);
	}
}

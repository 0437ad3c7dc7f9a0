/*
 * Mirrors configuration-library instances as permission resource instances. The instance's
 * template code is resolved to a Template through the default CMDBServiceFactory model service.
 * The template's ID, together with the instance ID, is used to create or find the matching
 * resource instance through the facade.
 */
package com.callaria.coss.user.acm.logic.impl;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.model.Template;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.coss.user.acm.logic.ResourceRegister;

import org.springframework.util.Assert;

public class ResourceInstanceRegister extends ResourceRegister {
	
	@Override
	public void addResInst(Instance inst) {
		// Spring's Assert.notNull throws IllegalArgumentException with this message when the
		// instance has no template code.
		Assert.notNull( inst.getTemplateCode(), "找不到资源对应的类型!" );

		Template t = CMDBServiceFactory.getDefault().getModelService().getTemplateByCode( inst.getTemplateCode() );
		// The resource is keyed by the instance ID, named by its display name and typed by the
		// template's ID.
		ResourceInstance res = new ResourceInstance(inst.getId(), inst.getDisplayName(), t.getId());
		getResFacade().addResourceInstance(res);
	}

	@Override
	public void updateResInst(Instance inst) {
		Template t = CMDBServiceFactory.getDefault().getModelService().getTemplateByCode( inst.getTemplateCode() );
		Assert.notNull( t, "找不到资源对应的类型!" );
		// The existing resource is found by the template ID together with the instance ID; when
		// none exists, the update registers the instance instead.
		ResourceInstance oldRes = getResFacade().getResourceInstanceByBizId( t.getId(),inst.getId());
		if (oldRes == null) {
			ResourceInstance newRes = new ResourceInstance(inst.getId(), inst.getDisplayName(), t.getId());
			getResFacade().addResourceInstance(newRes);
			return;
		} else if(inst.getDisplayName().equals( oldRes.getName() ) ) {
			return;
		} 
		oldRes.setName( inst.getDisplayName() );
		getResFacade().updateResourceInstance(oldRes);
	}

	@Override
	public void deleteResInst( Instance inst ) {
		Assert.notNull( inst.getTemplateCode(), "找不到资源对应的类型!" );
		
		Template t = CMDBServiceFactory.getDefault().getModelService().getTemplateByCode( inst.getTemplateCode() );
		// A resource that was never registered is ignored, so deleting it twice does no harm.
		ResourceInstance oldRes = getResFacade().getResourceInstanceByBizId(t.getId(),inst.getId());
		if( oldRes != null )
			getResFacade().deleteResourceInstanceById( oldRes.getId() );
	}
}

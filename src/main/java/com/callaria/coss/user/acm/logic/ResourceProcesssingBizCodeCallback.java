/*
 * Mirrors business-code changes into resource instances for codes whose business name maps to a
 * resource class. Codes with no mapping are ignored. Adding creates an instance linked to a
 * parent, renaming updates its name, and deleting removes it.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeCallback;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.itil.common.AppContextMgr;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResourceProcesssingBizCodeCallback implements BizCodeCallback {

	@Override
	public void execute(int action, BizCode bean) {
		// 0：新增，1：修改，2：删除
		if (action == 0)
			onAdd(bean);
		else if (action == 1)
			onUpdate(bean);
		else if (action == 2)
			onDelete(bean);
	}

	public void onAdd(BizCode bean) {
		String resClassId = getResClassIdByBizCode(bean.getBusinessName());
		if (resClassId == null)
			return;
		BizCodeBean child = (BizCodeBean) bean;
		String dsCode = child.getDsCode();
		ResourceInstance parent = null;
		// A code longer than two characters has a parent code made by dropping its last two. For
		// example, "010203" gives "0102". That parent's resource instance becomes the new
		// instance's parent.
		if (dsCode.length() > 2) {
			String pDscode = dsCode.substring(0, dsCode.length() - 2);
			BizCodeBean parentBizCode = new BizCodeBean();
			parentBizCode.setDsCode(pDscode);
			parentBizCode.setDsBusinessName(child.getBusinessName());
			BizCodeBean pBean = BizCodeFacadeMgr.getInstance()
					.getBizCodeMgrFacade().getBizCode(parentBizCode);
			parent = ResServiceProvider
					.getInstance()
					.getResFacade()
					.getResourceInstanceByBizId(resClassId, pBean.getId());
		} else {
			// 查找根节点，存在多个根节点时视为数据异常
			List<ResourceInstance> rootResInstances = ResServiceProvider
					.getInstance()
					.getResFacade()
					.getRootResInstancesByDomain(
							AppContextMgr.getCurrentDomainId(), resClassId);
			if (rootResInstances != null) {
				if (rootResInstances.size() > 1)
					throw new RuntimeException(
							String.format(
									"查询数据字典失败，参数类别[%s]查询到了多于1条的数据，表[%s]存在完整性问题。",
									resClassId, "acm_resource_instance"));
				if (rootResInstances.size() == 1)
					parent = rootResInstances.get(0);
			}
		}
		ResourceInstance res = new ResourceInstance(bean.getId(),
				bean.getLabel(), resClassId);
		if (parent != null)
			res.setParentId(parent.getId());
		// Only this resource class is marked as domain-constrained.
		if ("itsm_rota_category".equals(resClassId)){
			res.setDomainConstrainted(true);
		}
		ResServiceProvider.getInstance().getResFacade()
				.addResourceInstance(res);
	}

	public void onDelete(BizCode bean) {
		String resClassId = getResClassIdByBizCode(bean.getBusinessName());
		if (resClassId == null)
			return;
		ResourceInstance res = ResServiceProvider
				.getInstance()
				.getResFacade()
				.getResourceInstanceByBizId(resClassId, bean.getId());
		// A code with no matching instance is skipped.
		if (res == null)
			return;
		ResServiceProvider.getInstance().getResFacade()
				.deleteResourceInstanceById(res.getId());
	}

	public void onUpdate(BizCode bean) {
		String resClassId = getResClassIdByBizCode(bean.getBusinessName());
		if (resClassId == null)
			return;
		ResourceInstance res = ResServiceProvider
				.getInstance()
				.getResFacade()
				.getResourceInstanceByBizId(resClassId, bean.getId());
		if (res == null)
			return;
		String newResName = bean.getLabel();
		// Saved only when the new label is non-empty and differs from the stored name, so an empty
		// label never clears the name.
		if (!StringUtils.isEmpty(newResName) && !newResName.equals(res.getName())) {
			res.setName(newResName);
			ResServiceProvider.getInstance().getResFacade()
				.updateResourceInstance(res);
		}		
	}

	private String getResClassIdByBizCode(String businessName) {
		return BizCodeResourceClassMapping.getInstance().getResClassIdByBizCode(
				businessName);
	}

}

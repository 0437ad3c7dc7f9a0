/*
 * Keeps the links between a ticket and its resources in step with the apply status of the matching
 * CMDB instances. Linking a resource marks its instance as applying and then stores the link.
 * Removing links resets the status to not-applied and can also discard the instance's pending
 * change. applyChanged submits each linked instance for audit tagged with the ticket id, while
 * discardChanged throws pending changes away. The ProcessObject overloads run the ticket-id
 * versions once for each business object.
 */
package com.callaria.itil.ticketrelation.logic.impl;

import com.callaria.carrier.resmgr.CoreDBServiceManager;
import com.callaria.cmdb.api.data.GlobalDataRegion;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceApplyStatus;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticketrelation.bean.ManageCiRelation;
import com.callaria.itil.ticketrelation.dao.ManageCiRelationDao;
import com.callaria.itil.ticketrelation.logic.ManageCiRelationFacade;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ManageCiRelationFacadeImpl implements ManageCiRelationFacade {
	/**
	 * Set through setManageCiRelationDao, and every method that reads or writes links calls it, so
	 * it must be set before any of them is used.
	 */
	private ManageCiRelationDao manageCiRelationDao;

	public List<ManageCiRelation> getRelations(ManageCiRelation manageCiRelation) {
		return manageCiRelationDao.getRelations(manageCiRelation);
	}

	public void setManageCiRelationDao(ManageCiRelationDao manageCiRelationDao) {
		this.manageCiRelationDao = manageCiRelationDao;
	}

	public ManageCiRelation relate(ManageCiRelation manageCiRelation) {
		Instance real = CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, manageCiRelation.getResId());
		// 非apply和discard状态的一律设为申请中,该条记录在工单关联资源模块中可以更新状态
		if (real != null && !(real.getStatus().equals("apply") || real.getStatus().equals("discard"))) {
			// When no instance exists for the resource id, the status update is skipped but the
			// link is still stored.
			updateApplyStatus(real.getId(), InstanceApplyStatus.APPLYING);
		}
		return manageCiRelationDao.insertRelation(manageCiRelation);
	}

	public int deleteRelationById(String id, final String resId, Boolean isChange) {
		// The status is reset before isChange is checked, so the reset happens even when isChange
		// is false, and only a true value also discards the pending change.
		updateApplyStatus(resId, InstanceApplyStatus.NOTAPPLY);
		ManageCiRelation manageCiRelation = new ManageCiRelation();
		manageCiRelation.setId(id);
		if (isChange) {
			Instance real = CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, resId);
			if (real != null) {
				CoreDBServiceManager.getInstance().discardInstanceChange(real.getId());
			}
		}

		// The delete uses a bean that carries only the relation id, so resId affects the instance
		// status and the discard but not which link row is removed.
		return manageCiRelationDao.deleteRelation(manageCiRelation);
	}

	/**
	 * 传入工单id,删除相关联的资源及关系
	 */
	public int deleteRelationByProId(String ticketId) {
		int reval = 0;
		ManageCiRelation manageRelation = new ManageCiRelation();
		manageRelation.setTicketId(ticketId);
		List<ManageCiRelation> list = getRelations(manageRelation);
		// When the ticket has no links, nothing is touched and zero is returned.
		if (list == null || list.isEmpty()) {
			return reval;
		}
		for (ManageCiRelation manageCiRelation : list) {
			updateApplyStatus(manageCiRelation.getResId(), InstanceApplyStatus.NOTAPPLY);
			Instance real = CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, manageCiRelation.getResId());
			if (real != null) {
				CoreDBServiceManager.getInstance().discardInstanceChange(real.getId());
			}
			// Each link is deleted using the bean read back from the query, and the per-row counts
			// are summed, so three links that each remove one row return 3.
			reval += manageCiRelationDao.deleteRelation(manageCiRelation);
		}
		return reval;

	}

	public void saveRelations(String uuid, String ticketId, String manageResourceId, String typ) {
		// A missing ticket id is an error, but a missing resource id just returns without storing
		// anything.
		if (StringUtils.isEmpty(ticketId)) {
			throw new ApplicationInformUncheckedException("关联的工单号不能为空!");
		}
		if (StringUtils.isEmpty(manageResourceId)) {
			return;
		}
		ManageCiRelation manageCiRelation = new ManageCiRelation();
		manageCiRelation.setTicketId(ticketId);
		manageCiRelation.setTyp(typ);
		manageCiRelation.setResId(manageResourceId);
		manageCiRelation.setId(uuid);
		this.relate(manageCiRelation);
	}

	public void applyChanged(String ticketId) {
		// 对工单关联的未应用资源重置申请状态并提交审计
		ManageCiRelation manageRelation = new ManageCiRelation();
		manageRelation.setTicketId(ticketId);
		List<ManageCiRelation> relations = getRelations(manageRelation);
		for (ManageCiRelation relation : relations) {
			Instance real = CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, relation.getResId());
			// Instances whose apply status code already equals APPLY are skipped, and every other
			// one has its status reset and is passed to auidtInstance with the ticket id set as
			// its transaction tag.
			if (real != null && InstanceApplyStatus.APPLY.getCode() != real.getApplyStatus()) {
				updateApplyStatus(real.getId(), InstanceApplyStatus.NOTAPPLY);
				real.setTxTag(ticketId);
				CoreDBServiceManager.getInstance().auidtInstance(real);
			}
		}
	}

	public void applyChanged(ProcessObject po) {
		List<BizObject> objs = po.getBizObjects();
		// A null or empty list of business objects does nothing.
		if (objs != null && objs.size() > 0) {
			for (BizObject obj : objs) {
				applyChanged(obj.getId());
			}
		}
	}

	public void discardChanged(String ticketId) {
		ManageCiRelation manageRelation = new ManageCiRelation();
		manageRelation.setTicketId(ticketId);
		List<ManageCiRelation> relations = getRelations(manageRelation);
		for (ManageCiRelation relation : relations) {
			Instance real = CMDBServiceFactory.getDefault().getDataService().getInstanceById(GlobalDataRegion.INSTANCE, relation.getResId());
			if (real != null) {
				try {
					updateApplyStatus(real.getId(), InstanceApplyStatus.NOTAPPLY);
					CoreDBServiceManager.getInstance().discardInstanceChange(real.getId());
				} catch (Exception e) {
					// 忽略放弃失败，继续处理其余资源
				}
			}
		}
	}

	// 放弃工申请的资源或资源解除
	public void discardChanged(ProcessObject po) {
		List<BizObject> objs = po.getBizObjects();
		if (objs != null && objs.size() > 0) {
			for (BizObject obj : objs) {
				discardChanged(obj.getId());
			}
		}
	}

	private void updateApplyStatus(String instId, InstanceApplyStatus applyStatus) {
		CoreDBServiceManager.getInstance().updateInstanceApplyStatus(instId, applyStatus);
	}

}

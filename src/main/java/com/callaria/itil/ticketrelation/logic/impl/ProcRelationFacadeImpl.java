/*
 * Manages the links between a process instance and configuration items by building a ProcCIRelate
 * condition that holds only the fields to match and passing it to ProcCIRelateDao. applyRelations
 * replaces a process's whole set of links from a comma-separated id list, first deleting every
 * existing link and then relating each id.
 */
package com.callaria.itil.ticketrelation.logic.impl;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticketrelation.bean.ProcCIRelate;
import com.callaria.itil.ticketrelation.dao.ProcCIRelateDao;
import com.callaria.itil.ticketrelation.logic.ProcRelationFacade;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProcRelationFacadeImpl implements ProcRelationFacade {
	private ProcCIRelateDao procCIRelateDao;

	public void setProcCIRelateDao(ProcCIRelateDao procCIRelateDao) {
		this.procCIRelateDao = procCIRelateDao;
	}

	public void applyRelations(String ownerId, String childId) {
		if (StringUtils.isEmpty(ownerId))
			throw new ApplicationInformUncheckedException("关联流程Id不能为空!");
		// Existing links are removed before the empty check, so a null or empty childId clears all
		// of the process's links and adds none.
		this.deleteRelations(ownerId);
		if (StringUtils.isEmpty(childId))
			return;
		// Empty pieces are skipped, so "1,,2" splits into 1, an empty piece and 2 and creates two
		// links, and "1,2," also gives two because split drops trailing empties. Pieces are not
		// trimmed, so " 2" is kept with its space.
		String[] temp = childId.split(",");
		for (int i = 0; i < temp.length; i++) {
			if (!"".equals(temp[i]))
				this.relate(ownerId, temp[i]);
		}
	}

	public boolean deleteRelationById(String rid) {
		if (StringUtils.isEmpty(rid))
			throw new ApplicationInformUncheckedException("关联Id不能为空!");
		ProcCIRelate pcir = new ProcCIRelate();
		pcir.setId(rid);
		return procCIRelateDao.deleteRelate(pcir);
	}

	public boolean deleteRelations(String ownerId) {
		if (StringUtils.isEmpty(ownerId))
			throw new ApplicationInformUncheckedException("关联流程Id不能为空!");
		ProcCIRelate pcir = new ProcCIRelate();
		pcir.setProcObjId(ownerId);
		return procCIRelateDao.deleteRelate(pcir);
	}

	public boolean deleteRelationsByResId(String resId) {
		if (StringUtils.isEmpty(resId))
			throw new ApplicationInformUncheckedException("指定配置项Id不能为空!");
		ProcCIRelate pcir = new ProcCIRelate();
		pcir.setResId(resId);
		return procCIRelateDao.deleteRelate(pcir);
	}

	public List<ProcCIRelate> getRelations(String ownerId) {
		if (StringUtils.isEmpty(ownerId))
			throw new ApplicationInformUncheckedException("关联流程Id不能为空!");
		ProcCIRelate pcir = new ProcCIRelate();
		pcir.setProcObjId(ownerId);
		return procCIRelateDao.queryRelate(pcir);
	}

	/**
	 * Unlike the other methods, relate does not reject empty ids, and it leaves the relation id
	 * unset so the DAO generates one.
	 */
	public ProcCIRelate relate(String ownerId, String resId) {
		ProcCIRelate pcir = new ProcCIRelate();
		pcir.setProcObjId(ownerId);
		pcir.setResId(resId);
		return procCIRelateDao.insertRelate(pcir);
	}

	/**
	 * 检查是否存在关联
	 * 
	 * @param ownerId
	 * @param resId
	 * @return 存在关联 true
	 */
	public boolean checkExistRelation(String ownerId, String resId) {
		ProcCIRelate pcir = new ProcCIRelate();
		pcir.setProcObjId(ownerId);
		pcir.setResId(resId);
		List<ProcCIRelate> list = procCIRelateDao.queryRelate(pcir);
		// Returns true when the query for this owner and resource finds at least one row.
		return list.size() > 0;
	}
}

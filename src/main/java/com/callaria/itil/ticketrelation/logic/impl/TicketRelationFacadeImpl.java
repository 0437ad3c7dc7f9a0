/*
 * Checks arguments and passes them to the injected TicketRelationDao to link one ticket to
 * another, test whether a link exists, delete a link by id and list links in either direction. A
 * link is a TicketRelationBean holding mainId, childId, typ, memo and id. relate builds one to
 * insert, while checkExistRelation and deleteRelation build one only as the DAO's argument. The
 * setter must run first, because every method uses the DAO.
 */
package com.callaria.itil.ticketrelation.logic.impl;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticketrelation.RelationConstants;
import com.callaria.itil.ticketrelation.bean.TicketRelation;
import com.callaria.itil.ticketrelation.bean.impl.TicketRelationBean;
import com.callaria.itil.ticketrelation.dao.TicketRelationDao;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacade;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TicketRelationFacadeImpl implements TicketRelationFacade,
		RelationConstants {
	private TicketRelationDao ticketRelationDao;

	public void setTicketRelationDao(TicketRelationDao ticketRelationDao) {
		this.ticketRelationDao = ticketRelationDao;
	}

	/**
	 * mainId, childId and typ must all be non-empty. memo and id may be null or empty and are
	 * stored as given.
	 */
	public TicketRelation relate(String mainId, String childId, String memo,
			String typ,String id) {
		if (StringUtils.isEmpty(mainId) || StringUtils.isEmpty(childId)
				|| StringUtils.isEmpty(typ)) {
			throw new ApplicationInformUncheckedException(
					"建立工单关联关系错误:mainId、childId、typ中任意一个参数都不能为空！");
		}

		// ~~~执行建立工单关联操作
		TicketRelationBean trb = new TicketRelationBean();
		trb.setMainId(mainId);
		trb.setChildId(childId);
		trb.setTyp(typ);
		trb.setMemo(memo);
		trb.setId(id);
		ticketRelationDao.insertRelation(trb);
		return trb;
	}

	/**
	 * No argument is checked here, so null values go into the query bean unchanged. The method
	 * returns true when selectRelationsByEntity yields at least one row: a list of size 2 gives
	 * true, and an empty list gives false.
	 */
	public boolean checkExistRelation(String mainId, String childId, String typ) {
		TicketRelationBean trb = new TicketRelationBean();
		trb.setMainId(mainId);
		trb.setChildId(childId);
		trb.setTyp(typ);
		List list = ticketRelationDao.selectRelationsByEntity(trb);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public int deleteRelation(String id) {
		if (StringUtils.isEmpty(id)) {
			throw new ApplicationInformUncheckedException("删除工单关联关系错误：参数id不能为空！");
		}
		TicketRelation tr = new TicketRelationBean();
		tr.setId(id);
		return ticketRelationDao.deleteRelation(tr);
	}

	/**
	 * 获取工单的正向关联关系
	 */
	public List getRelations(String mainId, String typ) {
		if (StringUtils.isEmpty(mainId)) {
			throw new ApplicationInformUncheckedException("获取工单关联关系错误：参数mainId不能为空！");
		}
		// typ is not checked and is passed to the DAO as given; only mainId must be non-empty.
		return ticketRelationDao.selectRelations(mainId, typ);
	}

	/**
	 * 获取工单的逆向关联关系
	 */
	public List getReverseRelations(String id) {
		if (StringUtils.isEmpty(id)) {
			throw new ApplicationInformUncheckedException(
					"获取工单关联关系错误：参数relateId不能为空！");
		}
		return ticketRelationDao.selectReverseRelation(id);
	}

}

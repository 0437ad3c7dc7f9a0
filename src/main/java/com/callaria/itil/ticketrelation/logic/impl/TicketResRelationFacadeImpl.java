/*
 * Checks arguments and passes them to the injected TicketResRelationDao to create, list and
 * physically delete links between tickets and configuration items, keyed by resId. Each method
 * throws ApplicationInformUncheckedException for an empty key before any DAO call. The DAO must be
 * set through the setter first.
 */
package com.callaria.itil.ticketrelation.logic.impl;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticketrelation.bean.TicketResRelation;
import com.callaria.itil.ticketrelation.bean.impl.TicketResRelationBean;
import com.callaria.itil.ticketrelation.dao.TicketResRelationDao;
import com.callaria.itil.ticketrelation.logic.TicketResRelationFacade;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TicketResRelationFacadeImpl implements TicketResRelationFacade {
	private TicketResRelationDao ticketResRelationDao;

	public void setTicketResRelationDao(
			TicketResRelationDao ticketResRelationDao) {
		this.ticketResRelationDao = ticketResRelationDao;
	}

	/**
	 * Only resId is checked; id, ticketId and typ go onto the bean unchecked. The returned bean is
	 * the same instance given to insertResRelation.
	 */
	public TicketResRelation relate(String id,String ticketId,String resId,String typ) {
		if (StringUtils.isEmpty(resId)) {
			throw new ApplicationInformUncheckedException("建立配置项关联关系错误:resId参数不能为空！");
		}
		
		// ~~~执行建立工单关联操作
		TicketResRelationBean trb = new TicketResRelationBean();
		trb.setId(id);
		trb.setTicketId(ticketId);
		trb.setResId(resId);
		trb.setTyp(typ);
		ticketResRelationDao.insertResRelation(trb);
		return trb;
	}

	/**
	 * 获取资源的正向关联关系
	 */
	public List getResRelations(String id) {
		if (StringUtils.isEmpty(id)) {
			throw new ApplicationInformUncheckedException("获取配置项关联关系错误：参数id不能为空！");
		}
		List list=ticketResRelationDao.selectResRelations(id);
		return list;
	}
	
	/**
	 * 将配置项的关联关系物理删除
	 */
	public int deleteResRelation(String id) {
		if (StringUtils.isEmpty(id)) {
			throw new ApplicationInformUncheckedException("删除配置项关联关系错误：参数id不能为空！");
		}
		return ticketResRelationDao.deleteResRelation(id);	
	}
	
	/**
	 * 将配置项的关联关系物理删除
	 */
	public int deleteResRelationByTicketId(String ticketId) {
		// An empty ticketId throws instead of deleting. Otherwise the delete by ticket id is left
		// to the DAO, and the DAO's int is returned unchanged.
		if(StringUtils.isEmpty(ticketId)){
			throw new ApplicationInformUncheckedException("删除配置项关联关系错误：工单号不能为空！");
		}
		return ticketResRelationDao.deleteResRelationByTicketId(ticketId);	
	}

	/**
	 * 获取配置项的逆向关联关系
	 */
	public List getResReverseRelations(String resId) {
		if (StringUtils.isEmpty(resId)) {
			throw new ApplicationInformUncheckedException("获取资源关联工单错误：参数resId不能为空！");
		}
		
		// Unlike getResRelations, which looks up by id, this method uses resId as the lookup key.
		List list = ticketResRelationDao.selectResReverseRelations(resId);
		return list;
	}

}

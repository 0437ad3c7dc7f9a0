/*
 * Checks arguments and passes them to the injected TicketDeviceRelationDao to create, list and
 * physically delete links between tickets and devices. Each public method throws
 * ApplicationInformUncheckedException for an empty key before it calls the DAO, so a failed check
 * never reaches storage. The DAO is shared state set once through the setter, and the setter must
 * run before any other method.
 */
package com.callaria.itil.ticketrelation.logic.impl;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticketrelation.bean.TicketDeviceRelation;
import com.callaria.itil.ticketrelation.bean.impl.TicketDeviceRelationBean;
import com.callaria.itil.ticketrelation.dao.TicketDeviceRelationDao;
import com.callaria.itil.ticketrelation.logic.TicketDeviceRelationFacade;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TicketDeviceRelationFacadeImpl implements TicketDeviceRelationFacade {
	private TicketDeviceRelationDao ticketDeviceRelationDao;

	public void setTicketDeviceRelationDao(
			TicketDeviceRelationDao ticketDeviceRelationDao) {
		this.ticketDeviceRelationDao = ticketDeviceRelationDao;
	}

	/**
	 * Only deviceId is checked; id, ticketId and typ are copied onto the bean as given, null
	 * included. The returned object is the same bean handed to insertDeviceRelation, so the caller
	 * sees any field the DAO sets on it.
	 */
	public TicketDeviceRelation relate(String id,String ticketId,String deviceId,String typ) {
		if (StringUtils.isEmpty(deviceId)) {
			throw new ApplicationInformUncheckedException("建立资产关联关系错误:deviceId参数不能为空！");
		}
		
		// ~~~执行建立工单关联操作
		TicketDeviceRelationBean trb = new TicketDeviceRelationBean();
		trb.setId(id);
		trb.setTicketId(ticketId);
		trb.setDeviceId(deviceId);
		trb.setTyp(typ);
		ticketDeviceRelationDao.insertDeviceRelation(trb);
		return trb;
	}

	/**
	 * 获取资产的正向关联关系
	 */
	public List getDeviceRelations(String id) {
		// StringUtils.isEmpty is true only for null and "", so a string of spaces passes this
		// check and goes to the DAO.
		if (StringUtils.isEmpty(id)) {
			throw new ApplicationInformUncheckedException("获取资产关联关系错误：参数id不能为空！");
		}
		List list=ticketDeviceRelationDao.selectDeviceRelations(id);
		return list;
	}
	
	/**
	 * 将资产的关联关系物理删除
	 */
	public int deleteDeviceRelation(String id) {
		if (StringUtils.isEmpty(id)) {
			throw new ApplicationInformUncheckedException("删除资产关联关系错误：参数id不能为空！");
		}
		return ticketDeviceRelationDao.deleteDeviceRelation(id);	
	}
	
	/**
	 * 将资产的关联关系物理删除
	 */
	public int deleteDeviceRelationByTicketId(String ticketId) {
		if(StringUtils.isEmpty(ticketId)){
			throw new ApplicationInformUncheckedException("删除资产关联关系错误：工单号不能为空！");
		}
		return ticketDeviceRelationDao.deleteDeviceRelationByTicketId(ticketId);	
	}

	/**
	 * 获取资产的逆向关联关系
	 */
	public List getDeviceReverseRelations(String deviceId) {
		if (StringUtils.isEmpty(deviceId)) {
			throw new ApplicationInformUncheckedException("获取资产关联工单错误：参数deviceId不能为空！");
		}
		
		List list = ticketDeviceRelationDao.selectDeviceReverseRelations(deviceId);
		return list;
	}

}

/*
 * Writes one bulletin action record for each workflow step of a bulletin ticket and acts as the
 * Logger for the bulletin ticket type. log casts the ticket to Bulletin and takes the current user
 * from AppContextMgr. It then stores who acted, when, the memo, the stage and the transition name
 * through the injected BulletinActionDao, which must be set before log runs.
 */
package com.callaria.itil.bulletin.logic;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.bean.BulletinAction;
import com.callaria.itil.bulletin.dao.BulletinActionDao;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.log.Logger;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 公告处理流程记录类
 * 
 */
public class BulletinActionLog implements Logger {
	private BulletinActionDao bulletinActionDao;

	/**
	 * 设置公告处理记录接口
	 * 
	 * @param bulletinActionDao
	 */
	public void setBulletinActionDao(BulletinActionDao bulletinActionDao) {
		this.bulletinActionDao = bulletinActionDao;
	}

	/**
	 * 获取工单处理类型
	 * 
	 * @return 工单流程类型
	 */
	public String[] getTicketType() {
		// One-element array naming bulletin, the same string BulletinFacadeImpl.getTicketType
		// returns.
		return new String[] { "bulletin" };
	}

	/**
	 * 工单处理事件
	 * 
	 * @param ticket 当前工单
	 * @param curState 工单当前状态
	 * @param tranName 提交按钮名称
	 */
	public void log(Ticket ticket, String curState, String tranName) {
		// The cast throws ClassCastException if a ticket of any other type is passed in.
		Bulletin bulletin = (Bulletin) ticket;
		UserBean oper = AppContextMgr.getCurrentUser();
		BulletinAction ba = new BulletinAction();
		ba.setActorId(oper.getId());
		ba.setActorName(oper.getName());
		ba.setBulletinId(bulletin.getId());
		ba.setMemo(bulletin.getMemo());
		ba.setRecordTime(new Date());
		// A bulletin with no status yet, null or empty, is recorded under the fixed stage label
		// 录入公告; otherwise its current status becomes the stage.
		if (StringUtils.isNotEmpty(bulletin.getStatus())) {
			ba.setStage(bulletin.getStatus());
		} else {
			ba.setStage("录入公告");
		}
		ba.setSubmit(tranName);
		// The DAO gives the new record a UUID, since its id was never set here.
		bulletinActionDao.insertBulletinAction(ba);

	}
}

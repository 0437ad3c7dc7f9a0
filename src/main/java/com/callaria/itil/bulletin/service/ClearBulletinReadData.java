/*
 * Deletes bulletin read records through the injected facade, passing a day count read from the
 * application text key itil.bulletin.availableDay; the shared instance needs its facade set before
 * clearRead runs.
 */
package com.callaria.itil.bulletin.service;

import com.callaria.itil.bulletin.logic.BulletinFacade;
import com.callaria.itil.common.AppContextMgr;

/**
 * 清除公告已读数据
 */
public class ClearBulletinReadData {

	private ClearBulletinReadData() {
	}

	public static ClearBulletinReadData instance = new ClearBulletinReadData();

	public static ClearBulletinReadData getInstance() {
		return instance;		
	}

	private BulletinFacade bulletinFacade;
	
	public void setBulletinFacade(BulletinFacade bulletinFacade) {
		this.bulletinFacade = bulletinFacade;
	}
	
	public void clearRead() throws Exception {
		// parseInt throws NumberFormatException if the configured text is not a whole number, so
		// nothing is deleted in that case.
		int day = Integer.parseInt(AppContextMgr.getText("itil.bulletin.availableDay"));
		bulletinFacade.deleteBulletinRead(day);
	}
	
}

/*
 * Retries every 30 seconds, each time on a new daemon Timer, until the CMDB service reports
 * available, then runs OracleCaseSenstiveUpgrader.init; once count passes 50 it logs a warning and
 * stops.
 */
package com.callaria.coss.setup;

import com.callaria.cmdb.api.service.CMDBServiceFactory;

import java.util.Timer;
import java.util.TimerTask;

class checkerTask extends TimerTask {
	private int count;
	private int totalCount=50;
	public checkerTask(int count){
		this.count = count;
	}
	public void run() {
		if(count>totalCount){
			OracleCaseSenstiveChecker.logger.warn("无法同步ACM信息到CMDB，无法获取CMDBRMI服务！");
			return;
		}
		if(checkCoreDBStartOk()){
			OracleCaseSenstiveUpgrader ugprader = new OracleCaseSenstiveUpgrader();
			ugprader.init();
		}else{
			Timer timer = new Timer(true);
			timer.schedule(new checkerTask(count+1), 30*1000);
		}
	}
	public boolean checkCoreDBStartOk(){
		try {
			// Exceptions count as not yet available.
			return CMDBServiceFactory.getDefault().isServiceAvaliable();
		} catch (Exception e) {
			//未启动时有可能抛出exception
			return false;
		}
	}
}

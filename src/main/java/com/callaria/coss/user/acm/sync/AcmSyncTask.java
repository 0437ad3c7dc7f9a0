/*
 * Timer task that waits for the CMDB service and then pushes units, then departments, then users
 * through the components held by SynchornizeManager. Each failed check schedules a new task with
 * count + 1 on a fresh daemon timer 30 seconds later. Starting from 1, checks run for counts 1 to
 * 20, and the task at count 21 only logs a warning.
 */
package com.callaria.coss.user.acm.sync;

import com.callaria.cmdb.api.service.CMDBServiceFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时监控CMDB核心数据库是否能正常启动<br>
 * 如果CMDB正常启动，同步信息
 */
class AcmSyncTask extends TimerTask {
	private int count;
	private int totalCount = 20; // 检测次数总合

	/**
	 * 初试化构造失败次数
	 * 
	 * @param count
	 */
	public AcmSyncTask(int count) {
		this.count = count;
	}

	/**
	 * 当达到总数不能启动时返回不能启动，否则同过<br>
	 * checkCoreDBStartOk判断是否启动
	 */
	public void run() {
		if (count > totalCount) {
			SynchronizeUserListener.logger.warn("无法同步ACM信息到CMDB，无法获取CMDBRMI服务！");
		} else {
			if (checkCoreDBStartOk()) {
				SynchornizeManager.getInstance().getSynchronizeCmdbUnit()
						.addUnits();
				SynchornizeManager.getInstance().getSynchronizeCmdbDept()
						.addDepartments();
				SynchornizeManager.getInstance().getSynchronizeCmdbUser()
						.addUsers();
			} else {
				Timer timer = new Timer(true);
				timer.schedule(new AcmSyncTask(count + 1), 1000 * 30);
			}
		}
	}

	/**
	 * 判断CMDB核心数据库是否正常启动<br>
	 * 以CMDB服务是否可用作为同步条件
	 * 
	 * @return CMDB服务可用时为true
	 */
	public boolean checkCoreDBStartOk() {
		try {
			return CMDBServiceFactory.getDefault().isServiceAvaliable();
		} catch (Exception e) {
			// Any exception while reaching the service counts as unavailable and so leads to a
			// retry.
			return false;
		}
	}
}

/*
 * Initial implementation whose init starts a daemon timer that runs AcmSyncTask with count 1 after
 * 30 seconds. Its logger is shared with AcmSyncTask for the warning logged when the task gives up.
 */
package com.callaria.coss.user.acm.sync;

import com.callaria.coss.setup.Initial;

import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CMDB与ACM的信息同步监听者类
 * 
 */
public class SynchronizeUserListener implements Initial {
	protected static Log logger = LogFactory.getLog(SynchronizeUserListener.class);

	/**
	 * 设置定时器，30000ms后，由AcmSyncTask实现同步Task
	 */
	public void init() {
		Timer timer = new Timer(true);
		timer.schedule(new AcmSyncTask(1), 1000 * 30);
	}

}

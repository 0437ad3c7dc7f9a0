/*
 * Lazily looks up remote handles for the search-index, knowledge-base and ticket services and
 * caches them in one shared instance, so each lookup runs only until it succeeds. The getters are
 * independent and can be called in any order. The index service comes from a factory, and a
 * failure there is logged and returned as null. The other two are found by name through the RMI
 * client and cast to their interfaces.
 */
package com.callaria.coss.ais.logic;

import com.callaria.coss.ais.service.KbDataService;
import com.callaria.coss.ais.service.TicketDataService;
import com.callaria.coss.rmi.RmiServiceClient;
import com.callaria.module.ais.factory.AisRmiServicesFactory;
import com.callaria.module.ais.service.AisIndexService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AisServiceManager {
	public static Log logger = LogFactory.getLog(AisServiceManager.class);
	private static AisServiceManager instance = null;
	private AisIndexService indexService;
	private KbDataService kbDataService;
	private TicketDataService ticketDataService;
	
	private AisServiceManager() {
		
	}

	public static AisServiceManager getInstance() {
		if(instance == null)
			instance = new AisServiceManager();
		return instance;
	}

	public AisIndexService getAisIndexService() {
		// A failed lookup returns before the field is assigned, so it stays null and the next call
		// tries the factory again instead of remembering the failure.
		if (indexService == null) {
			try {
				indexService = AisRmiServicesFactory.getAisSyncIndexService();
			} catch (Exception e) {
				logger.warn(String.format("获取到Ais同步索引服务失败。请检查AIS服务是否开启，错误：%s", e));
				logger.debug("堆栈：", e);
				return null;
			}
		}
		return indexService;
	}
	
	public TicketDataService getTicketDataService()  {
		// The registered name must match the interface being cast to, or the cast throws; once
		// set, the handle is reused on every later call.
		if(this.ticketDataService == null) this.ticketDataService = 
				(TicketDataService) RmiServiceClient.getRmiService("TicketDataService");
		return this.ticketDataService;
	}

	public KbDataService getKbDataService() {
		if(this.kbDataService == null)this.kbDataService = 
				(KbDataService) RmiServiceClient.getRmiService("KbDataService");
		return this.kbDataService;
	}
}

/*
 * Fetches alerts from AlertMgrService by an id given as a string. A lazily created shared instance
 * is available through getInstance, and the service must be set with setAlertMgrService before
 * getAlert is called.
 */
package com.callaria.itil.webservice.arbiterTool;

import com.callaria.arbiter.model.Alert;
import com.callaria.carrier.alertmgr.service.AlertMgrService;

/**
 * arbiter告警数据服务客户端访问类
 * 
 */
public class ArbiterDataServiceClient {

	private static ArbiterDataServiceClient instance;

	private AlertMgrService alertMgrService;

	public void setAlertMgrService(AlertMgrService alertMgrService) {
		this.alertMgrService = alertMgrService;
	}

	public static ArbiterDataServiceClient getInstance() {
		if (instance == null)
			instance = new ArbiterDataServiceClient();
		return instance;
	}

	public Alert getAlert(String alertId) {
		// The id must be numeric: "10001" becomes 10001, and a non-numeric id throws
		// NumberFormatException.
		return alertMgrService.getAlertById(Integer.parseInt(alertId));
	}
	
	public static void main(String[] args) {
		ArbiterDataServiceClient test = new ArbiterDataServiceClient();
		Alert alert = test.getAlert("10001");
		
		System.out.println(alert.getEntityId());
	}
	
	
}

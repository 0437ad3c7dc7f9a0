/*
 * Changes a site's status or editability through SiteManagerUtil. A status change in reverse-proxy
 * mode also runs both NginxConfSync sync calls and then reloads nginx, and every status change
 * finishes with a license validation.
 */
package com.callaria.coss.util;

import com.callaria.carrier.web.nginx.NginxConfSync;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.license.LicenseConstraintValidator;

public class SiteService {
	
	public static void switchSiteStatus(String siteId,String status) {
		SiteManagerUtil.switchSiteStatus(siteId, status);
		
		//如果是反向代理模式, 要更新接口和客户网站的NGINX配置
		if(AppContextMgr.inReverseProxyMode()) {
			NginxConfSync.sysncPubsiteConf();
			NginxConfSync.sysncCarrierConf();
			// The reload comes after both sync calls, so it picks up both updated configurations
			// together.
			NginxConfSync.reloadNginxConf();
		}
	
		LicenseConstraintValidator.validate();
	}
	
	public static void switchSiteEditable(String siteId,String status){
		SiteManagerUtil.switchSiteEditable(siteId, status);
	}	
}

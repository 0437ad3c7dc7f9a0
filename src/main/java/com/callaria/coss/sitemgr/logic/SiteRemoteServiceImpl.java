/*
 * Resolves a protocol, address and port to a URL for the fixed site's mapping in the same mapping
 * group, returning null when no mapping matches.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.coss.sitemgr.bean.SiteMapping;
import com.callaria.coss.sitemgr.bean.SiteMappingBean;
import com.callaria.sso.cas.client.utils.SiteRemoteService;

public class SiteRemoteServiceImpl implements SiteRemoteService {

    @Override
    public String getCasSiteUrl(String protocal, String address, int port) {
	SiteMapping siteMapping = new SiteMappingBean();
	// Any protocol containing lowercase or uppercase "http", "https" included, becomes "http";
	// mixed case such as "Http" passes through unchanged.
	if (protocal.contains("HTTP") || protocal.contains("http")) {
	    protocal = "http";
	}
	siteMapping.setProtocal(protocal);
	siteMapping.setAddress(address);
	// A negative port leaves the probe's port unset, so port does not narrow the match.
	if (port > -1) {
	    siteMapping.setPort(port + "");
	}
	siteMapping = SiteManagerUtil.matchSiteMapping("COSS", siteMapping);
	if (siteMapping == null) {
	    return null;
	}
	// The port is appended only when the mapping has one.
	StringBuffer casSiteUrl = new StringBuffer(siteMapping.getProtocal());
	casSiteUrl.append("://");
	casSiteUrl.append(siteMapping.getAddress());
	if (siteMapping.getPort() != null) {
	    casSiteUrl.append(":");
	    casSiteUrl.append(siteMapping.getPort());
	}
	return casSiteUrl.toString();
    }
}

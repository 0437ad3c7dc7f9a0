/*
 * Builds base URLs for sites, probes whether they answer, and wraps site, site-mapping and
 * mapping-group storage in static helpers. The three facades are static fields filled through
 * setters on the singleton, so every static method that uses one needs the matching setter to have
 * run first. Only getSite, switchSiteStatus and switchSiteEditable check that the site facade is
 * set; the other methods use the facades directly. URL building takes one of two paths: the LAN
 * path uses the site's local protocol, address and port, while the non-LAN path first looks for a
 * site mapping that matches the caller's server address.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.acm.authorization.entity.PermissionConstraint;
import com.callaria.acm.authorization.service.PermissionConstraintService;
import com.callaria.acm.authorization.service.impl.PermissionConstraintServiceImpl;
import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.coss.sitemgr.bean.SiteBean;
import com.callaria.coss.sitemgr.bean.SiteMapping;
import com.callaria.coss.sitemgr.bean.SiteMappingBean;
import com.callaria.coss.sitemgr.bean.SiteMappingGroup;
import com.callaria.coss.sitemgr.bean.SiteMappingGroupBean;
import com.callaria.utils.UUID;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.util.AbstractCasFilter;

public class SiteManagerUtil {
	public static final String MODULE_BASE = "Base";
	public static final String MODULE_SERVICE = "Service Desk";
	public static final String SITE_CALLARIA_IOAS = "Asset Management";
	public static final String SITE_CALLARIA_CMDB = "CMDB";
	public static final String SITE_CALLARIA_ARBITER = "Arbiter Platform";
	public static final String SITE_CALLARIA_PUBSITE = "Publish Site";
	public static final String MODULE_BROADDA_COSS_SRVDESK = "Self Service Desk";
	public static final String MODULE_BROADDA_COSS_IM = "Incident Management";
	public static final String MODULE_BROADDA_COSS_PM = "Problem Management";
	public static final String MODULE_BROADDA_COSS_CM = "Change Management";
	public static final String MODULE_BROADDA_COSS_JM = "Job Management";
	public static final String MODULE_BROADDA_COSS_KM = "Knowledge Management";
	public static final String MODULE_BROADDA_COSS_DBSM = "ITSM BPM";
	public static final String MODULE_BROADDA_COSS_LIVE = "Live Platform";
	public static final String MODULE_BROADDA_COSS_PERF = "Performance Management";
	public static final String MODULE_BROADDA_REPORT = "Report Management";
	public static final String MODULE_BROADDA_OCC = "OCC System";

	/**
	 * Single instance; the facade setters can only be reached through it, since the constructor is
	 * private.
	 */
	private static final SiteManagerUtil instance = new SiteManagerUtil();

	/**
	 * Shared by all static methods; stays null until setSiteFacade runs.
	 */
	private static SiteFacade siteFacade = null;

	private static SiteMappingGroupFacade siteMappingGroupFacade = null;

	private static SiteMappingFacade siteMappingFacade = null;

	private SiteManagerUtil(){}

	public static SiteManagerUtil getInstance(){
		return instance;
	}

	public void setSiteFacade(SiteFacade siteFacade){
		SiteManagerUtil.siteFacade = siteFacade;
	}

	public void setSiteMappingGroupFacade(
			SiteMappingGroupFacade siteMappingGroupFacade) {
		SiteManagerUtil.siteMappingGroupFacade = siteMappingGroupFacade;
	}

	public void setSiteMappingFacade(SiteMappingFacade siteMappingFacade) {
		SiteManagerUtil.siteMappingFacade = siteMappingFacade;
	}

	public void init(){
	}

	/**
	 * A null or blank id and an unset facade both raise NullPointerException; otherwise the result
	 * is whatever loadSite returns, which callers below treat as possibly null.
	 */
	public static Site getSite(String siteId){
		if(siteId == null || siteId.trim().length() == 0){
			throw new NullPointerException("站点ID不能为空.");
		}
		if(siteFacade == null){
			throw new NullPointerException("站点管理业务对象SiteFacade没有设置.");
		}

		return siteFacade.loadSite(siteId);
	}

	/**
	 * Turns an unknown site into IllegalArgumentException, then builds the non-LAN URL through the
	 * Site overload, which consults site mappings.
	 */
	public static String parseBaseUrl(String siteId, String serverAddress) {
		Site site = getSite(siteId);
		if(site == null){
			throw new IllegalArgumentException("不存在的站点ID=" + siteId + ".");
		}

		return parseBaseUrl(site, serverAddress, false);
	}

	/**
	 * With isLan false this delegates to the throwing variant; with isLan true an unknown site
	 * gives null, and the URL comes from the site's local fields only, with no mapping lookup.
	 */
	public static String parseBaseUrl(String siteId, String serverAddress, boolean isLan) {
		if(!isLan){
			return parseBaseUrl(siteId, serverAddress);			
		}else{
			Site site = getSite(siteId);
			if(site == null){
				return null;
			}
			
			// An empty server address falls back to loopback; it is used below whenever the site's
			// own address is empty, localhost or 127.0.0.1.
			if (StringUtils.isEmpty(serverAddress))
				serverAddress = "127.0.0.1";

			StringBuffer url = new StringBuffer();
			if (StringUtils.isNotEmpty(site.getLocalProtocal()))
				url.append(site.getLocalProtocal());
			else
				url.append("http");
			url.append("://");
			
			String address = site.getLocalAddress();
			if (StringUtils.isEmpty(address) || address.trim().equalsIgnoreCase("localhost") || address.trim().equals("127.0.0.1"))
				url.append(serverAddress);
			else
				url.append(address);
			
			if (StringUtils.isNotEmpty(site.getLocalPort()))
				url.append(":").append(site.getLocalPort());
			if (StringUtils.isNotEmpty(site.getContext()))
				url.append("/").append(site.getContext());

			return url.toString();
		}
	}
	
	public static String parseBaseUrl(Site site, String serverAddress, boolean isLan) {
		if(site == null){
			throw new NullPointerException("站点对象Site不能为空.");
		}

		if (StringUtils.isEmpty(serverAddress))
			serverAddress = "127.0.0.1";

		StringBuffer url = new StringBuffer();
		String protocal = null;
		String address = null;
		String port = null;
		if(isLan){
			protocal = site.getLocalProtocal();
			address = site.getLocalAddress();
			port = site.getLocalPort();			
		}else{
			// The probe carries a fixed site id and the caller's server address; matchSiteMapping
			// finds that address's group and returns the target site's mapping in the same group,
			// and with no match the local fields are used instead.
			SiteMapping siteMapping = new SiteMappingBean();
			siteMapping.setSiteId("COSS");
			siteMapping.setAddress(serverAddress);
			siteMapping = matchSiteMapping(site.getId(), siteMapping);
			if (siteMapping != null) {
				address = AbstractCasFilter.convert2IpAddr(siteMapping.getAddress());
				port = siteMapping.getPort();
				protocal = siteMapping.getProtocal();
			} else {
				protocal = site.getLocalProtocal();
				address = site.getLocalAddress();
				port = site.getLocalPort();
			}
		}		

		if (StringUtils.isNotEmpty(protocal))
			url.append(protocal);
		else
			url.append("http");
		url.append("://");
		
		// An empty or loopback address is replaced by serverAddress, so the URL names the host the
		// caller supplied rather than loopback.
		if (StringUtils.isEmpty(address) || address.trim().equalsIgnoreCase("localhost") || address.trim().equals("127.0.0.1"))
			url.append(serverAddress);
		else
			url.append(address);
		
		if (StringUtils.isNotEmpty(port))
			url.append(":").append(port);
		if (StringUtils.isNotEmpty(site.getContext()))
			url.append("/").append(site.getContext());

		return url.toString();
	}
	
	/**
	 * No null check: an unset siteMappingFacade gives NullPointerException, and the implementation
	 * throws when the address matches more than one mapping.
	 */
	public static SiteMapping matchSiteMapping(String siteId, SiteMapping siteMapping){
		return siteMappingFacade.matchSiteMapping(siteId, siteMapping);
	}
	
	public static String connectTestWithProtocalAndContext(Site site) {
		StringBuffer msg = null;
		boolean inner = false;
		String url = parseBaseUrl(site, "",true);

		if(url.startsWith("https")) {
        	inner = httpsConnectTest(url);
        }else{
        	inner = httpConnectTest(url);
        }
		
        if(inner){
        	msg = new StringBuffer("连接测试成功！");
		}else{
			msg = new StringBuffer("失败：请检查内网相关配置");
		}

		return msg.toString();
	}
	
    /**
     * The query parameter is appended blindly, so a URL that already has a query ends up with two
     * '?'. Any exception gives false, and the connection is released in finally on every path.
     */
    public static boolean httpConnectTest(String url) {
		url = url + "?anonymity=true";
		GetMethod method = null;
		try {
			HttpClient client = new HttpClient();
			method = new GetMethod(url);
            method.setFollowRedirects(false);
            method.setFollowRedirects(false);
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
            client.executeMethod(method);

            int statusCode = method.getStatusCode();
            // Integer division groups the codes: 302 / 100 is 3, so with redirects not followed a
            // redirect still counts as reachable.
            if((statusCode / 100) == 2 || (statusCode / 100) == 3){
            	return true;
            }
            return false;
		} catch (Exception e) {
            return false;
		} finally {
            if(method != null)
                method.releaseConnection();
		}
		
    }
    
    // The https address is probed over plain http; any answer other than 404 counts as reachable
    public static boolean httpsConnectTest(String url) {
		try{
			// replace changes every "https" in the string, not only the scheme; an unreachable
			// host makes getResponseCode throw, which gives false.
			url = url.replace("https", "http");
			HttpURLConnection con=(HttpURLConnection)new URL(url).openConnection();
			int respCode =con.getResponseCode();
			if(respCode != 404){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			return false;
		}    	
    }
    
	/**
	 * Opens a raw TCP connection to the site's address and port, not its local ones, waiting at
	 * most 2000 ms. A non-numeric port throws NumberFormatException, which is caught and gives
	 * false, so true means only that the connect succeeded.
	 */
	public static boolean connectTest(Site site) {
		Socket socket = null;
		try {
			socket = new Socket();
			InetSocketAddress inetSocketAddress = new InetSocketAddress(site.getAddress(), Integer.parseInt(site.getPort()));
			socket.connect(inetSocketAddress, 2000);
		} catch (Exception e) {
			return false;
		}finally{
			if(socket != null){
				try {socket.close(); } catch (IOException e) {}
			}
		}
		
		return true;
	}

	public static void switchSiteStatus(String siteId, String status){
		if(StringUtils.isEmpty(siteId)){
			throw new RuntimeException("站点ID不能为空.");
		}

		if(siteFacade == null){
			throw new NullPointerException("站点管理业务对象SiteFacade没有设置.");
		}
		// The status is stored first and the permission constraint is changed afterwards, so a
		// failure in the facade leaves the constraints untouched. Status "1" removes the
		// constraint keyed by siteId; any other value adds one with siteId as both arguments.
		siteFacade.switchSiteStat(siteId, status);
		PermissionConstraintService service = new PermissionConstraintServiceImpl();
		if ("1".equals(status))  service.deletePermissionConstraint(siteId);
		else service.addPermissionConstraint(new PermissionConstraint(siteId, siteId));
	}

	/**
	 * A site that is not found counts as active; otherwise only status "1" does. The cast requires
	 * the facade to return SiteBean instances.
	 */
	public static boolean checkActiveSite(String siteId){
		SiteBean site = (SiteBean)getSite(siteId);
		if(site == null){
			return true;
		}else{
			if(site != null && "1".equals(site.getStatus())){
				return true;
			}
		}

		return false;
	}

	/**
	 * Gives the same results as checkActiveSite: true for an unknown site or for status "1".
	 */
	public static boolean isActiveSite(String siteId){
		SiteBean site = (SiteBean)getSite(siteId);
		if(site == null){
			return true;
		}
		
		return site != null && "1".equals(site.getStatus());
	}
	
	/**
	 * Same guards as switchSiteStatus, but no permission constraint is touched.
	 */
	public static void switchSiteEditable(String siteId, String status){
		if(StringUtils.isEmpty(siteId)){
			throw new RuntimeException("站点ID不能为空.");
		}

		if(siteFacade == null){
			throw new NullPointerException("站点管理业务对象SiteFacade没有设置.");
		}
		siteFacade.switchSiteEditable(siteId, status);
	}

	/**
	 * Query by example with forceEditable set to "1"; the filter meaning is left to the facade.
	 * The two methods below filter by status "1" and "0" in the same way.
	 */
	public static List<Site> getAllSites(){
		SiteBean site = new SiteBean();
		site.setForceEditable("1");
		return siteFacade.searchSite(site);
	}

	public static List getAvailableSite(){
		SiteBean site = new SiteBean();
		site.setStatus("1");
		return siteFacade.searchSite(site);
	}

	public static List getNotAvailableSite(){
		SiteBean site = new SiteBean();
		site.setStatus("0");
		return siteFacade.searchSite(site);
	}
	
	/**
	 * A null group is ignored. A missing id is generated before the insert, so afterwards the
	 * caller's object carries the id that createSiteMapping needs.
	 */
	public static void createSiteMappingGroup(SiteMappingGroup siteMappingGroup){
		if(siteMappingGroup == null)
			return;
		if(StringUtils.isEmpty(siteMappingGroup.getId()))
			siteMappingGroup.setId(UUID.getUUID());
		siteMappingGroupFacade.createSiteMappingGroup(siteMappingGroup);
	}
	
	public static void updateSiteMappingGroup(SiteMappingGroup siteMappingGroup){
		siteMappingGroupFacade.updateSiteMappingGroup(siteMappingGroup);
	}
	
	/**
	 * The group's mappings are deleted by group id before the group itself, and only when the
	 * loaded group's mapping list is non-null.
	 */
	public static void deleteSiteMappingGroup(String id){
		SiteMappingGroup siteMappingGroup = querySiteMappingGroupById(id);
		if(siteMappingGroup.getSiteMappingList() != null){
			SiteMapping siteMapping = new SiteMappingBean();
			siteMapping.setGroupId(siteMappingGroup.getId());
			siteMappingFacade.deleteSiteMapping(siteMapping);
		}
		siteMappingGroupFacade.deleteSiteMappingGroup(siteMappingGroup);
	}
	
	/**
	 * Returns the first match for the id, or null when the query returns nothing.
	 */
	public static SiteMappingGroup querySiteMappingGroupById(String id){
		SiteMappingGroup SiteMappingGroup = new SiteMappingGroupBean();
		SiteMappingGroup.setId(id);
		List<SiteMappingGroup> list = siteMappingGroupFacade.querySiteMappingGroup(SiteMappingGroup);
		if(list == null || list.size() == 0){
			return null;
		}else{
			return list.get(0);
		}
	}
	
	public static List<SiteMappingGroup> querySiteMappingGroups(){
		List<SiteMappingGroup> list = siteMappingGroupFacade.querySiteMappingGroup(new SiteMappingGroupBean());
		return list;
	}
	
	/**
	 * The group must already have an id, for example one assigned by createSiteMappingGroup; any
	 * group id already on the mapping is overwritten.
	 */
	public static void createSiteMapping(SiteMapping siteMapping, SiteMappingGroup siteMappingGroup){
		if(StringUtils.isEmpty(siteMappingGroup.getId())){
			throw new NullPointerException("访问映射ID不能为空.");
		}
		siteMapping.setGroupId(siteMappingGroup.getId());
		siteMappingFacade.createSiteMapping(siteMapping);
	}
	
	public static void updateSiteMapping(SiteMapping siteMapping){
		siteMappingFacade.updateSiteMapping(siteMapping);
	}

	/**
	 * Returns null, not an empty list, when the group has no mappings.
	 */
	public static List<SiteMapping> querySiteMappingsByGroupId(String groupId){
		SiteMapping siteMapping = new SiteMappingBean();
		siteMapping.setGroupId(groupId);
		List<SiteMapping> list = siteMappingFacade.querySiteMapping(siteMapping);
		if(list == null || list.size() == 0){
			return null;
		}
		return list;
	}
	
	/**
	 * The fields set on the condition act as the filter; returns the first row, or null when none
	 * match.
	 */
	public static SiteMapping getSiteMapping(SiteMapping siteMappingCond){
		List<SiteMapping> list = siteMappingFacade.querySiteMapping(siteMappingCond);
		if(list == null || list.size() == 0){
			return null;
		}else{
			return list.get(0);
		}
	}
}

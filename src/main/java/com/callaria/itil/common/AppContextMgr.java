/*
 * Gives request code one static entry point for per-thread context and process-wide settings.
 * Per-thread values (login user, ACM session id, current domain id, client locale, server name,
 * context URL) live in a map held by a ThreadLocal, which is created on first access. Process-wide
 * values are the Spring context, the start time and a Properties object read once from the
 * work.dir configuration folder. The ACM session id must be set before the user, because
 * setCurrentUser resolves the current domain, and that falls back to the domain bound to the
 * session id. clear() drops only the user and the session id, so other per-thread entries stay on
 * a reused thread until they are overwritten.
 */
package com.callaria.itil.common;

import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.util.CommonUtil;
import com.callaria.common.util.DateUtil;
import com.callaria.common.util.TextUtil;
import com.callaria.coss.user.acm.DomainServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.util.LocaleEncodingSupportResourceBundle;
import com.callaria.itil.rota.logic.impl.RotaFacadeImpl;
import com.callaria.itil.ticket.logic.support.joinwork.OrgManagementImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 * 线程级变量的读取管理类
 */
public class AppContextMgr {
	private static final Log log = LogFactory.getLog(AppContextMgr.class);
	/** 系统登录用户 */
	public static final String SYS_SESSION_USER = "login.user";
	/** acm SessionId */
	public static final String SYS_SESSION_ID = "callaria.acm.sessionId";
	
	/** 客户定制属性的key常量 */
	public static final String SYS_PROP_CUSTOME = "custome";
	/** 客户端请求的语言环境 */
	public static final String SYS_CLIENT_LOCALE = "client_locale";
	/** 启用单点登录与否 */
	public static final String SYS_SSO_ENABLED = "sso_webConfig_AuthMethod";
	/** 本机的servername */
	public static final String SYS_SERVER_NAME = "web_server_name";
	/** webapp的context path,服务器部署路径,如/itil-web */
	public static final String SYS_CONTEXT_URL = "web_context_url";
	/** 多域的当前域的ID */
	public static final String CURRENT_DOMAIN_ID = "__currentDomainId";
	/** 默认页面大小 */
	public static final int DEF_PAGE_SIZE = 20;

	/**存放server name的变量，标记当前服务器的hostname*/
	private static String serverName = null;
	/**存放web_context_url的变量，服务器部署路径,如/itil-web */
	private static String webContextUrl = null;
	/**存放的系统资源配置 */
	private static Properties systemProps = null;
	/** 系统程序的spring appcontext */
	private static ApplicationContext appContext = null;
	/** 存放每个线程的用户上下文对象 */
	private static ThreadLocal<Map<String, Object>> threadScope = new ThreadLocal<Map<String, Object>>();
	/** 记录系统服务启动时间 */
	private static Calendar appStartTime = Calendar.getInstance();
	
	/**
	 * The start time is captured when this class is initialised, so it marks the first use of the
	 * class.
	 */
	public static String getSystemStartTime(){//系统启动时间
		return DateUtil.format(appStartTime.getTime(), "yyyy-MM-dd HH:mm:ss");
	}
	
	public static String getSystemRunTime(){//系统运行时长
		// TimeZone.getDefault returns a copy, so zeroing its offset leaves the JVM default zone
		// untouched.
		TimeZone timeZone = TimeZone.getDefault();
		timeZone.setRawOffset(0);
		final Calendar currentTime = Calendar.getInstance(timeZone);
		// The elapsed milliseconds are read back as a date near the epoch. For example, 90,061,000
		// ms lands on 2 January 01:01:01, which gives day 1, hour 1, minute 1 and second 1.
		currentTime.setTimeInMillis(Calendar.getInstance().getTimeInMillis() - appStartTime.getTimeInMillis());
		final Map<String, Object> map = new HashMap<String, Object>();
		// DAY_OF_YEAR counts from 1 on the epoch's first day, hence the minus one.
		map.put("day", currentTime.get(Calendar.DAY_OF_YEAR) -1);
		map.put("hour", currentTime.get(Calendar.HOUR_OF_DAY));
		map.put("minute", currentTime.get(Calendar.MINUTE));
		map.put("second", currentTime.get(Calendar.SECOND));
		// Fills the ${day}, ${hour}, ${minute} and ${second} holders of the itil.system.runTime
		// text. A holder name not in the map becomes the text "null".
		return TextUtil.replaceHolder(getText("itil.system.runTime"), "${", "}", new TextUtil.HolderHandler() {
			public String dealHolder(String holder) {
				return String.valueOf(map.get(holder));
			}
		});
	}

	/**
	 * 设置spring的容器上下文引用
	 * 
	 * @param context
	 */
	public static void setAppContext(ApplicationContext context) {
		appContext = context;
	}

	/**
	 * 获取spring的容器上下文引用
	 * 
	 * @return spring的容器上下文引用
	 */
	public static ApplicationContext getAppContext() {
		return appContext;
	}

	/**
	 * 获取线程级的上下文变量MAP
	 * 
	 * @return 线程级的上下文变量MAP
	 */
	private static Map<String, Object> getLocalMap() {
		// Creates and binds the map lazily, so every getter works on a thread that never set
		// anything and returns null for absent keys.
		Map<String, Object> map = threadScope.get();
		if (map == null) {
			map = new HashMap<String, Object>();
			threadScope.set(map);
		}
		return map;
	}

	/**
	 * 获取当前登录系统的用户
	 * 
	 * @return 当前登录系统的用户
	 */
	public static UserBean getCurrentUser() {
		Map<String, Object> map = getLocalMap();
		return (UserBean) map.get(SYS_SESSION_USER);
	}
	
	public static Domain getCurrentDomain() {
		// getCurrentDomainId already falls back to the session-bound domain's id. When that is
		// also null, the session-bound domain object is returned instead of a lookup by id.
		return getCurrentDomainId() != null ? DomainServiceProvider
				.getInstance().getDomainFacade().getById(getCurrentDomainId())
				: CurrentDomainHolder.getCurrentDomain(getAcmSessionId());
	}
	
	public static boolean notDomainSingle() {
		// True for zero domains as well as for several; only exactly one domain counts as single.
		return DomainServiceProvider.getInstance().getDomainFacade()
				.queryDomainNum(null) != 1;
	}
	
	/**
	 * 设置acmSessionId
	 * 
	 * @param sessionId
	 *            acmSessionId
	 */
	public static void setAcmSessionId(String sessionId) {
		Map<String, Object> map = getLocalMap();
		// Besides the thread map, the id and the authentication found for it are pushed into
		// CommonUtil, so both places stay in step.
		map.put(SYS_SESSION_ID, sessionId);
		CommonUtil.setAcmSessionId(sessionId);
		CommonUtil.setCurrentAuthentication(CommonUtil.getAuthenticationBySessionId(sessionId));
	}

	/**
	 * 获取acmSessionId
	 * 
	 * @return acmSessionId
	 */
	public static String getAcmSessionId() {
		Map<String, Object> map = getLocalMap();
		return (String)map.get(SYS_SESSION_ID);
	}
	
	public static void setCurrentDomainId(String domainId) {
		Map<String, Object> map = getLocalMap();
		map.put(CURRENT_DOMAIN_ID, domainId);
	}

	public static String getCurrentDomainId() {
		Map<String, Object> map = getLocalMap();
		String domainId = (String) map.get(CURRENT_DOMAIN_ID);
		// With no explicit domain id on this thread, the id comes from the domain bound to the ACM
		// session id, so the session id must be set first.
		return domainId != null ? domainId : CurrentDomainHolder.getCurrentDomain(getAcmSessionId()).getId();
	}

	/**
	 * 设置当前登录系统的用户
	 * 
	 * @param user
	 *            当前登录系统的用户
	 */
	public static void setCurrentUser(UserBean user) {
		Map<String, Object> map = getLocalMap();
		// A null user removes the entry and skips the domain and role work below.
		if (user == null) {
			map.remove(SYS_SESSION_USER);
			return;
		}
		Domain currentDomain = getCurrentDomain();
		// Detects a domain switch: either the user's domain id differs from the current one, or
		// the user has none while the current domain has one. Two null ids count as no change.
		if (user.getCurrentDomainId() != null
				&& !user.getCurrentDomainId().equals(currentDomain.getId())
				|| (user.getCurrentDomainId() == null && currentDomain.getId() != null)) {
			//如果当前域发生变化, 强制清缓存
			user.clearCache();  
			user.setCurrentDomainId(currentDomain.getId());  
			OrgManagementImpl.notifyListenerOnChanged("Org_1");
		}
		// Rota roles for the current moment replace the user's dynamic roles, recomputed on every
		// call.
		String[] roles = RotaFacadeImpl.getInstance().getRotaRole(user.getId(),
				new Date(), null);
		user.setDynaRoles(Arrays.asList(roles));
		map.put(SYS_SESSION_USER, user);
	}

	/**
	 * 是否反向代理模式
	 */
	public static boolean inReverseProxyMode() {
		// Boolean.getBoolean reads the JVM system property of that name and is true only for the
		// text "true", in any case.
		return Boolean.getBoolean("inReverseProxyMode");
	}

	/**
	 * 获取客户端的语言环境Locale对象
	 * 
	 * @return 客户端的语言环境Locale对象
	 */
	public static Locale getClientLocale() {
		return (Locale) getLocalMap().get(SYS_CLIENT_LOCALE);
	}

	/**
	 * 设置客户端的语言环境Locale对象
	 * 
	 * @param loc
	 *            客户端的语言环境Locale对象
	 */
	public static void setClientLocale(Locale loc) {
		// A null locale is ignored, so any locale set earlier on this thread stays in place.
		if (loc != null)
			getLocalMap().put(SYS_CLIENT_LOCALE, loc);
	}

	/**
	 * 返回客户名称
	 * @return 客户名称
	 */
	public static String getCustomerName() {
		return "示例企业";
	}

	
	/** the web app's folder, ending in a separator, as its callers join "images/..." and "WEB-INF/..." to it */
	public static String getWebAppRoot() {
		// An itil.root value is returned unchanged, so it must carry its own trailing separator.
		return System.getProperty("itil.root", System.getProperty("user.dir") + "/webapps/itsm/");
	}
	/**
	 * 获取server name
	 * 
	 * @return server name
	 */
	public static String getServerName() {
		// This thread's own value wins. The fallback is the static value from the last
		// setServerName call on any thread.
		Object o=getLocalMap().get(SYS_SERVER_NAME);
		if(o==null)
			return serverName;
		return o.toString();
	}

	/**
	 * 设置server name
	 * 
	 * @param value
	 *            servername
	 */
	public static void setServerName(String value) {
		AppContextMgr.serverName = value;
		getLocalMap().put(SYS_SERVER_NAME,value);
	}

	/**
	 * 获取web_context_url
	 * 
	 * @return web_context_url
	 */
	public static String getContextUrl() {
		Object o=getLocalMap().get(SYS_CONTEXT_URL);
		if(o==null)
			return webContextUrl;
		return o.toString();
	}

	/**
	 * 设置context url
	 * 
	 * @param url context url
	 */
	public static void setContextUrl(String url) {
		AppContextMgr.webContextUrl =url;
		getLocalMap().put(SYS_CONTEXT_URL,url);
	}

	/**
	 * 设置当前线程用户上下文里的context url
	 */
	public static void setCurrentContextUrl(String url) {
		// Changes only this thread's value and leaves the static fallback that other threads read
		// as it was.
		getLocalMap().put(SYS_CONTEXT_URL,url);
	}

	/**
	 * 根据key查找对应的资源文件内容，并根据传入的参数进行转换
	 * @param key 资源key
	 * @return 转换后的文本
	 */
	public static String getText(String key) {
		return LocaleEncodingSupportResourceBundle.getText(key);
	}
	
    /**
     * 判断资源key是否存在
     */
    public static boolean isTextExist(String key){
    	return LocaleEncodingSupportResourceBundle.isTextExist(key);
    }

	/**
	 * 判断是否启用单点登录
	 * 
	 * @return true表示启用单点登录
	 */
	public static boolean isSSOEnabled() {
		// getSystemProp returns an empty string for a missing key, so an absent or blank setting
		// means SSO is off.
		String val = getSystemProp(SYS_SSO_ENABLED);
		if (val == null || val.trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 设置系统配置里的属性
	 * 
	 * @param key
	 *            属性名
	 * @param val
	 *            属性值
	 */
	public static void setSystemProp(String key, String val) {
		// The change lives only in memory; nothing here writes the configuration file.
		insureSystemPropsLoaded();
		systemProps.setProperty(key, val);
	}

	/**
	 * 根据key获取property中的key对应的value
	 * @param key key
	 * @return  property中的key对应的value
	 */
	public static String getSystemProp(String key) {
		insureSystemPropsLoaded();
		// Properties.load reads bytes as ISO-8859-1. Turning the text back into those bytes and
		// decoding them as GBK recovers values stored in GBK in the file. A missing key yields an
		// empty string, not null.
		return encode(systemProps.getProperty(key, ""), "GBK");
	}
	public static String getSystemAppVersion(){
		return AppContextMgr.getSystemProp("system.app.version.number");
	}
	public static String getSystemProvider(){
		return AppContextMgr.getSystemProp("system.provider");
	}
	public static String getSystemBuildTime(){
		return AppContextMgr.getSystemProp("system.app.version.build");
	}
	public static String getSystemId(){
		return AppContextMgr.getSystemProp("system.id");
	}
	public static String getSystemCnName(){
		return AppContextMgr.getSystemProp("system.cnname");
	}
	public static String getSystemEnName(){
		return AppContextMgr.getSystemProp("system.enname");
	}
	
	/**
	 * Runs its body once, because systemProps is assigned before loading. A missing work.dir or a
	 * failed read therefore leaves an empty or partial set that is never reloaded. It is
	 * synchronized so that concurrent first calls do not load twice.
	 */
	private static synchronized void insureSystemPropsLoaded() {
		if (systemProps == null) {
			systemProps = new Properties();
			// 加载配置文件
			String configFile = System.getProperty("work.dir");
			if (configFile == null)
				return;
			// Adds a separator only when it is absent, so /opt/app becomes
			// /opt/app/conf/system.properties.
			if (!configFile.endsWith(File.separator))
				configFile += "/";
			configFile += "conf/system.properties";
			InputStream is=null;
			try{
			   is = new FileInputStream(configFile);
				// 加载系统属性
				systemProps.load(is);
			}catch(Exception ex){
				log.error("加载系统的配置文件时出错!",ex);
			}finally{
				try{
					if(is!=null)is.close();
				}catch(Exception ex){
					log.error("加载系统的配置文件时出错!",ex);
				}
			}
		}
	}

	/**
	 * 获取html显示的编码
	 * 
	 * @return 显示的编码
	 */
	public static String getEncoding() {
		// A missing key comes back as an empty string, which falls back to GBK.
		String encoding = getSystemProp("encoding");
		if (StringUtils.isEmpty(encoding)) {
			encoding = "GBK";
		}
		return encoding;
	}

	/**
	 * Null passes through unchanged, and an unknown charset name becomes an unchecked exception.
	 */
	private static String encode(String val, String coding) {
		if (val == null) {
			return val;
		}
		try {
			return new String(val.getBytes("ISO8859_1"), coding);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 清除SessionId及相关信息
	 */
	public static void clear() {
		// Only the user and the session id are removed; locale, domain id, server name and context
		// URL stay in this thread's map.
		Map<String, Object> map = getLocalMap();
		map.remove(SYS_SESSION_USER);
		map.remove(SYS_SESSION_ID);
		
		CommonUtil.setAcmSessionId(null);
		CommonUtil.setCurrentAuthentication(null);
	}
}

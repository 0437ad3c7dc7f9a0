/*
 * Loads SSO bypass rules lazily from an XML config into static lists and tests requests against
 * them. The lists hold URL regexes that skip login, URL regexes that mark resource requests, and
 * scope/key/value matchers. Every query calls checkInited first, so the first query triggers
 * loading: init() picks the file and init(String) parses it.
 */
package com.callaria.itil.common.web.filter;

import com.callaria.sso.cas.client.utils.XMLParserUtil;
import com.callaria.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ITSM不需要SSO过滤的规则工具集
 */
public class FilterTool {

	private static final Log logger = LogFactory.getLog(FilterTool.class);
	private static boolean inited = false;
	private static final String DEFAULTCONFIGFILE = getUserDir() + "/conf/casClientConfig-itsm.xml";
	private static final List<String> ignorePatterns = new ArrayList<String>();
	private static final List<String> resPatterns = new ArrayList<String>();
	private static final List<KeyValueExpector> noSSOWhenKeyMatches = new ArrayList<KeyValueExpector>();

	public static void init() {
		// ignorePatterns doubles as the lock, and inited is rechecked inside it so concurrent
		// first callers load the file only once.
		synchronized (ignorePatterns) {
			if (inited)
				return;
			// 优先使用work.dir下的配置文件，不存在时使用user.dir下的默认配置文件
			String itilroot = System.getProperty("work.dir");
			String fileName = null;
			if (itilroot != null) {
				String suffix = null;
				if (itilroot.endsWith("\\") || itilroot.endsWith("/"))
					suffix = "/conf/casClientConfig-itsm.xml";
				else
					suffix = "/conf/casClientConfig-itsm.xml";
				fileName = itilroot + suffix;
				if (!StringUtil.isNullOrBlank(fileName)) {
					File file = new File(fileName);
					if (!file.exists())
						fileName = null;
				}
			}

			// The work.dir file is used only when that property is set and the file exists;
			// otherwise the default under user.dir is tried.
			if (itilroot == null || fileName == null)
				fileName = DEFAULTCONFIGFILE;
			init(fileName);
		}
	}

	public static void init(String fileName) {
		File configFile = new File(fileName);
		// A missing file returns before inited is set, so every later query tries again.
		if (!configFile.exists()) {
			logger.warn("初始化FilterTool失败！，配置文件不存在：" + fileName);
			return;
		}

		try {
			XMLParserUtil xpu = XMLParserUtil.parseXml(configFile);
			List<XMLParserUtil.Node> ignorePatternNodes = xpu
					.getElements("params.SSOPolicy.ignoreSSO.whenAnyUrlMatches.urlPattern");
			List<XMLParserUtil.Node> resPatternNodes = xpu.getElements("params.SSOPolicy.ignoreSSO.whenAnyUrlMatches.resPattern");
			for (XMLParserUtil.Node ignorePattern : ignorePatternNodes)
				ignorePatterns.add(ignorePattern.content);
			for(XMLParserUtil.Node resPattern: resPatternNodes)
				resPatterns.add(resPattern.content);

			List<XMLParserUtil.Node> exceptedKeyNodes = xpu.getElements("params.SSOPolicy.ignoreSSO.whenAnyKeyMatches.keys");
			for (XMLParserUtil.Node exceptedKey : exceptedKeyNodes) {
				// A keys node holds comma-separated items, each either key or key=value, all
				// sharing the node's scope attribute; a node reading a=1,b gives two matchers.
				String[] values = exceptedKey.content.split(",");
				for (String value : values)
					noSSOWhenKeyMatches.add(new KeyValueExpector(exceptedKey.getAttr("scope"), value));
			}
		} catch (Exception e) {
			logger.warn("解析escapedUrlPatterns.xml失败!");
			if (logger.isDebugEnabled())
				logger.debug(e);
		}
		// Reached even after a parse failure, keeping whatever rules were added before the error.
		inited = true;
	}

	/**
	 * 此方法没有考虑请求的后缀参数值
	 */
	@Deprecated
	public static boolean isUrlIgnored(String url) {
		checkInited();

		for (String s : ignorePatterns) {
			if (Pattern.matches(s, url))
				return true;
		}

		return false;
	}

	public static boolean isUrlIgnored(HttpServletRequest request) {
		checkInited();

		// The request URI excludes the query string, and Pattern.matches needs the whole URI to
		// match, so a pattern must cover the full path.
		String url = request.getRequestURI();
		if (url == null)
			return false;
		for (String s : ignorePatterns) {
			if (Pattern.matches(s, url))
				return true;
		}

		for (KeyValueExpector exceptor : noSSOWhenKeyMatches) {
			if (exceptor.matches(request))
				return true;
		}

		return false;
	}
	
	public static boolean isResRequest(HttpServletRequest request) {
		checkInited();

		String url = request.getRequestURI();
		if (url == null)
			return false;
		for (String s : resPatterns) {
			if (Pattern.matches(s, url))
				return true;
		}
		return false;
	}

	private static void checkInited() {
		if (!inited)
			init();
	}

	private static String getUserDir() {
		return System.getProperty("user.dir");
	}

	/**
	 * One bypass rule: a key read from the session, request attributes or parameters, with an
	 * optional expected value.
	 */
	private static class KeyValueExpector {
		private String scope;
		private String key;
		private String value;

		public KeyValueExpector(String scope, String item) {
			this.scope = scope;
			int p = item.indexOf("=");
			if (p == -1)
				key = item;
			else {
				key = item.substring(0, p);
				// Splits at the first '=', so a=b=c gives key a and value b=c, while a= expects
				// the empty string.
				value = item.substring(p + 1, item.length());
			}
		}

		public boolean matches(HttpServletRequest req) {
			Object val = null;
			if ("session".equalsIgnoreCase(scope)) {
				// Does not create a session; no session means no match.
				HttpSession session = req.getSession(false);
				if (session != null)
					val = session.getAttribute(key);
			} else if ("request".equalsIgnoreCase(scope))
				val = req.getAttribute(key);
			else if ("param".equalsIgnoreCase(scope))
				val = req.getParameter(key);

			if (val == null)
				return false;

			// Without an expected value any non-null value matches; otherwise equals is used, so a
			// non-String attribute never equals the text.
			if (value == null)
				return true;

			return value.equals(val);
		}
	}

	public static void main(String[] args) {
		System.setProperty("user.dir", "H:\\COSS\\trunk\\build\\dist\\conf");
		System.out.println(isUrlIgnored("http://localhost:8890/itsm/selfsrvdesk/overviewAction.action"));
	}
}

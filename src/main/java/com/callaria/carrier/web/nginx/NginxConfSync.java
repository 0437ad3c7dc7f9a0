/*
 * Renders nginx server configuration files from FreeMarker templates and can ask nginx to reload
 * them. Both sync methods follow the same path. First, initConfiguration lazily builds one shared
 * template Configuration from the conf/nginx directory. Next, loadServers collects backend servers
 * from the site manager and from two collectors. Each server's address, port and context path
 * become template variables keyed by its name. The rendered text then overwrites an existing .conf
 * file under work.dir. reloadNginxConf is a separate call that starts the nginx reload command.
 */
package com.callaria.carrier.web.nginx;

import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.dsf.entity.Collector;
import com.callaria.dsf.logic.CollectorLogic;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NginxConfSync {
	private static final Logger logger = LoggerFactory.getLogger(NginxConfSync.class);
	/**
	 * The template directory is work.dir plus "/conf/nginx/", falling back to user.dir when
	 * work.dir is not set.
	 */
	private static String path = System.getProperty("work.dir", System.getProperty("user.dir"))
			+ "/conf/nginx/";
	/**
	 * Shared by both sync methods; it stays null until initConfiguration succeeds.
	 */
	private static Configuration configuration;
	/**
	 * Codes passed to loadCollector; they also serve as server names and so as template variable
	 * prefixes.
	 */
	public static final String COLLECTOR_CODE_NCC = "radar";
	public static final String COLLECTOR_CODE_BCC = "numen";

	/**
	 * 把站点信息保存到Nginx服务器配置目录
	 */
	public static void sysncPubsiteConf() {
		// If the template directory is missing, nothing is rendered or written.
		if (!initConfiguration())
			return;
		List<BackwardServer> serverList = loadServers();
		Map<String, Object> context = new HashMap<String, Object>();
		for (BackwardServer server : serverList) {
			context.put(server.getServerName() + "_ip", server.getAddr());
			context.put(server.getServerName() + "_port", String.valueOf(server.getPort()));
			context.put(server.getServerName() + "_contextPath", server.getContextPath());
		}
		try {
			StringWriter sw = new StringWriter();
			configuration.getTemplate("server-pubsite.ftl").process(context, sw);
			// The output path is built from work.dir alone, without the user.dir fallback used for
			// the template path.
			String target = System.getProperty("work.dir")
					+ "/nginx/conf/server-pubsite.conf";
			File targetFile = new File(target);
			// The target file must already exist; it is overwritten here, never created.
			if (!targetFile.exists()) {
				logger.warn("保存站点信息到 Nginx 服务器配置目录失败：找不到期望的服务配置文件 [{}]。",
						new Object[]{targetFile.getAbsolutePath()});
				return;
			}
			logger.debug(sw.toString());
			saveToNginx(sw.toString(), targetFile);
		} catch (TemplateException e) {
			logger.error("解析Nginx服务配置模板文件 [{}] 时出错：{}", 
					new Object[]{path + "server-pubsite.ftl", e.getMessage()});
			logger.debug("异常堆栈：", e);
		} catch (IOException e) {
			logger.error("读取Nginx服务配置模板文件 [{}] 时出错：{}", 
					new Object[]{path + "server-pubsite.ftl", e.getMessage()});
			logger.debug("异常堆栈：", e);
		}
	}
	
	/**
	 * 把站点信息保存到Nginx服务器配置目录
	 */
	public static void sysncCarrierConf() {
		// Same flow as the pubsite sync; only the template server-carrier.ftl and the target
		// server-carrier.conf differ.
		if (!initConfiguration())
			return;
		List<BackwardServer> serverList = loadServers();
		Map<String, Object> context = new HashMap<String, Object>();
		for (BackwardServer server : serverList) {
			context.put(server.getServerName() + "_ip", server.getAddr());
			context.put(server.getServerName() + "_port", String.valueOf(server.getPort()));
			context.put(server.getServerName() + "_contextPath", server.getContextPath());
		}
		try {
			StringWriter sw = new StringWriter();
			configuration.getTemplate("server-carrier.ftl").process(context, sw);
			String target = System.getProperty("work.dir") + "/nginx/conf/server-carrier.conf";
			File targetFile = new File(target);
			if (!targetFile.exists()) {
				logger.warn("保存站点信息到 Nginx 服务器配置目录失败：找不到期望的服务配置文件 [{}]。",
						new Object[]{targetFile.getAbsolutePath()});
				return;
			}
			logger.debug(sw.toString());
			saveToNginx(sw.toString(), targetFile);
		} catch (TemplateException e) {
			logger.error("解析Nginx服务配置模板文件 [{}] 时出错：{}", 
					new Object[]{path + "server-carrier.ftl", e.getMessage()});
			logger.debug("异常堆栈：", e);
		} catch (IOException e) {
			logger.error("读取Nginx服务配置模板文件 [{}] 时出错：{}", 
					new Object[]{path + "server-carrier.ftl", e.getMessage()});
			logger.debug("异常堆栈：", e);
		}
	}

	/**
	 * Sites missing a local port, context or local address are skipped, and a site's context
	 * becomes both its server name and its context path. A non-numeric port throws
	 * NumberFormatException, which the sync methods do not catch.
	 */
	private static List<BackwardServer> loadServers() {
		List<BackwardServer> result = new ArrayList<BackwardServer>();
		List<Site> sites = SiteManagerUtil.getAllSites();
		for (Site site : sites) {
			if (StringUtils.isEmpty(site.getLocalPort()) || StringUtils.isEmpty(site.getContext())
					|| StringUtils.isEmpty(site.getLocalAddress())) {
				continue;
			}
			int port = Integer.parseInt(site.getLocalPort());
			result.add(new BackwardServer(site.getContext(), site.getLocalAddress(), port,
					site.getContext()));
		}

		CollectorLogic collectorLogic = (CollectorLogic) AppContextMgr.getAppContext().getBean(
				"collectorLogic");
		// Without a collectorLogic bean, only the site servers are returned.
		if (collectorLogic == null) {
			logger.warn("获取 collectorLogic 失败，请确认是否集成了 platform.module.dsf 模块。");
			return result;
		}

		// 获取采集服务端地址
		Collector collector =
				collectorLogic.loadCollector(COLLECTOR_CODE_NCC);
		// Collector servers use fixed context paths: "webtopo" for radar and "numen" for numen.
		result.add(new BackwardServer(COLLECTOR_CODE_NCC, collector.getInnerAddr(),
				collector.getInnerPort(), "webtopo"));
		
		// 获取NUMEN服务端地址
		collector = collectorLogic.loadCollector(COLLECTOR_CODE_BCC);
		result.add(new BackwardServer(COLLECTOR_CODE_BCC, collector.getInnerAddr(), collector
				.getInnerPort(), "numen"));
		return result;
	}

	private static boolean initConfiguration() {
		// Later calls reuse the configuration that was built once; a failed attempt leaves it
		// null, so the next call tries again.
		if (configuration != null) {
			return true;
		}

		// only published once the template loader is set, so a failed init is retried
		Configuration config = new Configuration();
		File dir = new File(path);
		if (!dir.exists()) {
			logger.error("找不到Nginx服务配置模板目录：{}]。", new Object[]{dir.getAbsolutePath()});
			return false;
		}
		TemplateLoader tl = null;
		try {
			tl = new FileTemplateLoader(dir);
		} catch (IOException e) {
			logger.error("加载Nginx服务配置模板 [{}] 时出错。", new Object[]{dir.getAbsolutePath()});
			logger.debug("异常堆栈：", e);
			return false;
		}
		// Templates for the default locale are read as GBK.
		config.setEncoding(Locale.getDefault(), "GBK");
		config.setTemplateLoader(tl);
		configuration = config;
		return true;
	}

	private static void saveToNginx(String fileContent, File targetFile) {
		FileWriter fw = null;
		try {
			// FileWriter truncates the existing file and writes using the platform default
			// charset.
			fw = new FileWriter(targetFile);
			fw.write(fileContent);
			fw.flush();
		} catch (IOException e) {
			logger.error("保存服务信息到 Nginx 配置目录时出错：" + e.getMessage());
			logger.debug("异常堆栈：", e);
		} finally {
			// Errors while closing the writer are ignored.
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 重新加载 Nginx 配置文件
	 */
	public static void reloadNginxConf() {
		// The nginx directory comes from the carrier.nginx.dir property, else work.dir plus
		// "/nginx/".
		final File nginxDir = new File(System.getProperty("carrier.nginx.dir",
				System.getProperty("work.dir") + "/nginx/"));
		final ProcessBuilder builder = new ProcessBuilder();
		builder.directory(nginxDir);
		// Runs "carrier-nginx -s reload" through cmd.exe in that directory. start() does not wait
		// for the process to finish, and its merged output is never read.
		builder.command("cmd.exe", "/C", "carrier-nginx", "-s", "reload");
		builder.redirectErrorStream(true);
		try {
			builder.start();
		} catch (IOException e) {
			logger.error("Nginx重新加载配置时出错：" + e.getMessage());
			logger.debug("异常堆栈：", e);
		}
	}

	public static class BackwardServer {
		private String serverName;
		private String addr;
		private int port;
		private String contextPath;

		public BackwardServer(String serverName, String addr, int port, String contextPath) {
			this.serverName = serverName;
			this.addr = addr;
			this.port = port;
			// A null context path is stored as an empty string so that getContextPath can call
			// startsWith on it.
			this.contextPath = contextPath == null ? "" : contextPath;
		}

		public String getAddr() {
			return addr;
		}

		public int getPort() {
			return port;
		}

		public String getContextPath() {
			// Strips one leading slash and keeps the stripped value in the field, e.g. "/shop"
			// becomes "shop".
			if (contextPath.startsWith("/"))
				contextPath = contextPath.substring(1);
			return contextPath;
		}

		public String getServerName() {
			return serverName;
		}
	}

}

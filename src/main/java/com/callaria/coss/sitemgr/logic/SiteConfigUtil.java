/*
 * Loads a table of site ids to site names from conf/siteConfig.properties under the directory
 * named by the work.dir system property, and answers lookups from it. The table is a static
 * PropertiesConfiguration filled by the constructor, so every instance, including the one cached
 * by getInstance, reads the same data, and building another instance reloads it. Load failures are
 * only logged and leave an empty table, so later queries return an empty list or empty names
 * instead of failing.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.coss.sitemgr.bean.SiteConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 从相关的配置文件中获取配置信息
 *
 */
public class SiteConfigUtil {
	private static Log logger = LogFactory.getLog(SiteConfigUtil.class);
	/**
	 * Shared by all instances and replaced each time the constructor runs.
	 */
	private static PropertiesConfiguration config = null;
	private static SiteConfigUtil siteConfigUtil;
	private String configPath;
	private static final String TESTCONFIGFILE = SiteConfigUtil.getUserDir()
			+ "/conf/siteConfig.properties";

	public static SiteConfigUtil getInstance() {
		// The instance is created lazily on the first call and reused afterwards.
		if (siteConfigUtil == null) {
			siteConfigUtil = new SiteConfigUtil();

		}
		return siteConfigUtil;
	}
	public SiteConfigUtil() {
		loadPropertyFile();
	}
	/**
	 * 从工作目录下的 conf/siteConfig.properties 以 utf-8 读取配置
	 */
	private void loadPropertyFile() {
		// If work.dir is not set, the prefix becomes the text null and the file is normally not
		// found, which is only logged.
		String filePath = getWorkDir() + "/conf/siteConfig.properties";
		config = new PropertiesConfiguration();
		try {
			InputStream in = new FileInputStream(filePath);
			// Decoding through a UTF-8 reader lets the file hold non-ASCII site names as plain
			// text.
			BufferedReader bf = new BufferedReader(new InputStreamReader(in, "utf-8"));
			config.load(bf);
		} catch (FileNotFoundException e) {
			if (logger.isErrorEnabled())
				logger.error("找不到系统配置文件！", e);
		} catch (ConfigurationException e) {
			if (logger.isErrorEnabled())
				logger.error("读取系统配置文件时发生异常！", e);
		} catch (UnsupportedEncodingException e) {
			if (logger.isErrorEnabled())
				logger.error("不支持的编码！", e);
		}
	}

	/**
	 * 获取所有站点的配置信息
	 */
	public List<SiteConfig> querySiteConfigs() {
		// Keys come back in the configuration's own order, one SiteConfig per key, each pairing
		// the key with its string value.
		Iterator it = config.getKeys();
		List<SiteConfig> list = new ArrayList<SiteConfig>();
		while (it.hasNext()) {
			// Appending an empty string turns the key object into its string form.
			String id = it.next() + "";
			SiteConfig site = new SiteConfig(id, config.getString(id));
			list.add(site);
		}
		return list;
	}

	/**
	 * 根据站点id查询配置文件获取站点名称
	 * @param id
	 */
	public String getSiteConfigNameById(String id) {
		// A missing key or empty value yields an empty string, never null.
		String name = config.getString(id);
		if (StringUtils.isEmpty(name))
			return "";
		else
			return name;
	}

	private static String getUserDir() {
		return System.getProperty("user.dir");

	}

	private static String getWorkDir() {
		return System.getProperty("work.dir");
	}
}

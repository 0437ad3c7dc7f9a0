/*
 * Loads the sound-alert settings from alertConfig.xml into a lazily created singleton. It keeps
 * the poll time (milliseconds, as stored), one AlertInfo per alertConfig element, and a map from
 * sound names to paths. saveConfig rewrites the level attributes in a freshly read document,
 * writes the file, and reloads memory only if the write succeeded. getRealSoundURL turns a sound
 * key into a URL under the Arbiter Platform site.
 */
package com.callaria.coss.alert.config.logic.impl;

import com.callaria.coss.alert.config.bean.AlertInfo;
import com.callaria.coss.alert.config.logic.ConfigLogic;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.itil.common.AppContextMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class ConfigLogicImpl implements ConfigLogic {
	/**
	 * Resolved once, when the class is initialized, from the web app root.
	 */
	private static final String URL_ALERTINFO_CONF = AppContextMgr.getWebAppRoot() + "/WEB-INF/conf/alertConfig.xml";
	private static final Log log = LogFactory.getLog(ConfigLogicImpl.class);
	private static ConfigLogicImpl instance;

	private List<AlertInfo> severityConfig;

	/**
	 * Maps each soundFile element's name attribute to its ads attribute, a path that
	 * getRealSoundURL prefixes.
	 */
	private HashMap<String, String> allSoundFiles;

	private String pollTime;

	/**
	 * If the file cannot be read, doc is null and all fields stay null.
	 */
	private ConfigLogicImpl() {
		Document doc = getSeverityConfigXML();
		setSeverityConfig(doc);
	}

	public static ConfigLogicImpl getInstance() {
		if (instance == null) {
			instance = new ConfigLogicImpl();
		}
		return instance;
	}

	/**
	 * A missing key returns null and an empty path is returned unchanged. Example: in
	 * reverse-proxy mode with site context "arb", a path "/x.wav" becomes "/arb/x.wav"; otherwise
	 * the site's base URL for serverName is prefixed.
	 */
	public String getRealSoundURL(String serverName, String soundKey) {
		String soundurl = allSoundFiles.get(soundKey);
		if (soundurl != null && soundurl.length() != 0) {
			if (AppContextMgr.inReverseProxyMode()) {
				soundurl = "/" + SiteManagerUtil.getSite("Arbiter Platform").getContext() + soundurl;
			} else {
				soundurl = SiteManagerUtil.parseBaseUrl("Arbiter Platform", serverName) + soundurl;
			}
		}
		return soundurl;
	}

	/**
	 * 保存告警配置
	 * @param pollTime 轮询时间（秒）
	 * @param config 格式为 "级别:声音文件:静音;..."
	 */
	public boolean saveConfig(int pollTime, String config) {
		Document doc = getSeverityConfigXML();
		if (doc != null) {
			HashMap<String, String> hmCfg = new HashMap<String, String>();
			HashMap<String, String> muteCfg = new HashMap<String, String>();
			// Example: "1:beep:false;2:ring:true;" gives sound map {1=beep, 2=ring} and mute map
			// {1=false, 2=true}. The empty segment after the trailing ';' is skipped, and each
			// other segment needs three parts.
			String cl[] = config.split(";");
			for (String cfg : cl) {
				if (cfg == null || cfg.length() <= 0)
					continue;
				String[] cmap = cfg.split(":");
				hmCfg.put(cmap[0], cmap[1]);
				muteCfg.put(cmap[0], cmap[2]);
			}

			Element alertInfo = doc.getRootElement();
			Element alertConfigList = alertInfo.element("alertConfigList");
			// Seconds are stored as milliseconds, e.g. 30 becomes "30000".
			alertConfigList.addAttribute("pollTime", String.valueOf(pollTime * 1000));
			Iterator<Element> acl = alertConfigList.elementIterator("alertConfig");
			while (acl.hasNext()) {
				Element alertConfig = acl.next();

				String level = alertConfig.attributeValue("level");
				// A level absent from config gets a null value, which in dom4j removes that
				// attribute.
				alertConfig.addAttribute("soundFile", hmCfg.get(level));
				alertConfig.addAttribute("mute", muteCfg.get(level));
			}

			// Memory is refreshed only after a successful write, so it never holds settings the
			// file lacks.
			if (setSeverityConfigXML(doc)) {
				setSeverityConfig(doc);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * External entity loading is turned off where the parser allows it. If it is not supported, a
	 * warning is logged and parsing still goes ahead. A read or parse failure returns null.
	 */
	private Document getSeverityConfigXML() {
		File f = new File(URL_ALERTINFO_CONF);

		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			log.warn("XML parser does not support disabling external entities", e);
		}
		Document doc = null;
		try {
			doc = reader.read(f);
			return doc;
		} catch (DocumentException e) {
			// load file failed
			log.warn("读取声音告警信息文件失败");
		}
		return null;
	}

	/**
	 * Replaces the list and map wholesale. The root element must contain both alertConfigList and
	 * soundFileList.
	 */
	private void setSeverityConfig(Document doc) {
		if (doc != null) {
			Element alertInfo = doc.getRootElement();

			Element alertConfigList = alertInfo.element("alertConfigList");
			pollTime = alertConfigList.attributeValue("pollTime");

			severityConfig = new ArrayList<AlertInfo>();
			Iterator<Element> acl = alertConfigList.elementIterator("alertConfig");
			while (acl.hasNext()) {
				Element alertConfig = acl.next();
				AlertInfo item = new AlertInfo();
				item.setSeverity(alertConfig.attributeValue("level"));
				item.setName(alertConfig.attributeValue("name"));
				item.setSoundFile(alertConfig.attributeValue("soundFile"));
				item.setMute("true".equals(alertConfig.attributeValue("mute")));
				severityConfig.add(item);
			}

			allSoundFiles = new HashMap<String, String>();
			Element soundFileList = alertInfo.element("soundFileList");
			Iterator<Element> sfl = soundFileList.elementIterator("soundFile");
			while (sfl.hasNext()) {
				Element soundFile = sfl.next();
				allSoundFiles.put(soundFile.attributeValue("name"), soundFile.attributeValue("ads"));
			}
		}
	}

	/**
	 * FileOutputStream truncates the existing file before anything is written, and any failure
	 * returns false.
	 */
	private boolean setSeverityConfigXML(Document doc) {
		XMLWriter writer = null;
		try {
			writer = new XMLWriter(new FileOutputStream(URL_ALERTINFO_CONF));
		} catch (UnsupportedEncodingException e) {
			log.debug("声音告警写入XML失败", e);
			return false;
		} catch (FileNotFoundException e) {
			log.debug("声音告警写入XML失败", e);
			return false;
		}

		if (writer != null) {
			try {
				writer.write(doc);
				writer.close();
			} catch (IOException e) {
				log.debug("声音告警写入XML失败", e);
				return false;
			}
		}
		return true;
	}

	public HashMap<String, String> getAllSoundFiles() {
		return allSoundFiles;
	}

	public void setAllSoundFiles(HashMap<String, String> allSoundFiles) {
		this.allSoundFiles = allSoundFiles;
	}

	public List<AlertInfo> getSeverityConfig() {
		return severityConfig;
	}

	public void setSeverityConfig(List<AlertInfo> severityConfig) {
		this.severityConfig = severityConfig;
	}

	/**
	 * Integer division turns milliseconds into seconds, e.g. "1500" gives "1". A null or
	 * non-numeric pollTime yields the default "30".
	 */
	public String getPollTimeBySec() {
		Integer pt = 30;
		try {
			pt = Integer.valueOf(pollTime);
			pt = pt / 1000;
		} catch (NumberFormatException e) {
			log.debug("解析声音告警轮询时间失败。", e);
		}
		return pt.toString();
	}

	public String getPollTime() {
		return pollTime;
	}

	public void setPollTime(String pollTime) {
		this.pollTime = pollTime;
	}
}

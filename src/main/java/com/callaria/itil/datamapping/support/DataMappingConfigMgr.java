/*
 * Loads every mapping configuration once and serves it by unique name. Configurations come from
 * XML files in a list of base directories. Each directory may have a subdirectory named by the
 * "custome" system property, whose files take precedence over same-named files in that directory.
 * Loading happens lazily on the first getConfig, guarded by double-checked locking on the volatile
 * map, and parseConfig can be called again to reload.
 */
package com.callaria.itil.datamapping.support;

import com.callaria.itil.common.AppContextMgr;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringUtils;

/**
 * 数据映射配置管理器
 *
 */
public class DataMappingConfigMgr {
	private volatile Map configs = null;
	/** 配置文件基准目录 */
	private List<String> baseDir = new ArrayList<String>(Arrays.asList(new String[]{AppContextMgr.getWebAppRoot() + "/WEB-INF/conf/datamapping/"}));
	private static DataMappingConfigMgr instance = new DataMappingConfigMgr();
	
	public static DataMappingConfigMgr getInstance() {
		return instance;
	}
	
	private DataMappingConfigMgr() {}
	
	public DataMappingConfig getConfig(String configName) {
		if(configs == null) 
			synchronized(this) {
				if(configs == null)
					try {
						parseConfig();
					}catch(Exception e) {
						throw new RuntimeException(e);
					}
			}
		// Returns null for an unknown name.
		return configs == null ? null : (DataMappingConfig) configs.get(configName);
	}
	
	public void addBaseDir(String baseDir) {
		// Directories added after the first load only take effect on the next parseConfig call.
		this.baseDir.add(baseDir);
	}
	
	public List<String> getBaseDir() {
		return baseDir;
	}
	
	/**
	 * Reparsing fills a new map and then replaces the old one; a config whose unique name appears in several files
	 * keeps only the last one read.
	 */
	public synchronized void parseConfig() throws Exception {
		Map newConfigs = new HashMap();
		Iterator ite = getConfigFiles();
		while(ite.hasNext()) {
			File f = (File) ite.next();
			// A file with this name is skipped and never parsed as a configuration.
			if("datamapping_explain.xml".equals(f.getName()))
				continue;
			List<DataMappingConfig> parsedConfigs = DataMappingConfigParser.parse(f);
			for(int i = 0, c = parsedConfigs.size(); i < c; i++) {
				DataMappingConfig config = parsedConfigs.get(i);
				newConfigs.put(config.getUniqueName(), config);
			}
		}
		// The finished map is published in a single assignment, so readers see either the old map
		// or the complete new one.
		configs = newConfigs;
	}
	
	private Iterator getConfigFiles() {
		// Keyed by file name across all directories. Customization files are always put, while
		// base-directory files are added only if the name is still free. So dir1/a.xml beats
		// dir2/a.xml, but dir2's customization a.xml replaces dir1/a.xml.
		Map configFiles = new HashMap();
		SuffixFileFilter suffixFilter = new SuffixFileFilter(".xml");
		String custom = AppContextMgr.getSystemProp("custome");

		for (int i = 0, c = baseDir.size(); i < c; i++) {
			String baseDir = this.baseDir.get(i);

			if (StringUtils.isNotEmpty(custom)) {
				File customDir = new File(baseDir + "/" +custom+"/");
				// listFiles returns null for a missing directory, so absent customization or base
				// directories are skipped.
				File[] files = customDir.listFiles((FilenameFilter) suffixFilter);
				if (files != null) {
					for (int k = 0; k < files.length; k++) {
						configFiles.put(files[k].getName(), files[k]);
					}
				}
			}
			
			File[] files = new File(baseDir).listFiles((FilenameFilter) suffixFilter);
			if (files != null) {
				for (int k = 0; k < files.length; k++) {
					if(!configFiles.containsKey(files[k].getName())) {
						configFiles.put(files[k].getName(), files[k]);
					}
				}
			}
		}

		return configFiles.values().iterator();
	}
}

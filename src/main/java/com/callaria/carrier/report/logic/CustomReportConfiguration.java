/*
 * Loads the report list properties once, in the class's static initializer, and hands the loaded
 * object out through getConfig.
 */
package com.callaria.carrier.report.logic;

import java.io.FileInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomReportConfiguration {

	private static final Log logger = LogFactory.getLog(CustomReportConfiguration.class);
	
	private static CNProperties config = null;
	
	static {
		loadPropertyFiles();
	}

	private static void loadPropertyFiles(){
		String filter = "/../../report/webapps/WebReport/WEB-INF/resources/reportList.properties";
		// The root comes from the itil.root system property, or from user.dir plus
		// /../../webapps/itsm when that property is unset. The fixed relative path is then
		// appended. For example, root /opt/app gives
		// /opt/app/../../report/webapps/WebReport/WEB-INF/resources/reportList.properties.
		String userdir = System.getProperty("itil.root", System.getProperty("user.dir")
				+ "/../../webapps/itsm");
		String file = userdir + filter;
		
		config = new CNProperties();
		try {
			config.load(new FileInputStream(file), "GBK");
		} catch (Exception e) {
			// A load failure is only logged. Because config was assigned before the load,
			// getConfig still returns that object rather than null.
			if (logger.isErrorEnabled())
				logger.error("读取自定义报表配置文件时发生异常！", e);
		}
	}
	
	public static CNProperties getConfig() {
		return config;
	}
	
	/**
	 * Loads the shared config again from a fixed local path and prints one entry, changing the
	 * same object that getConfig hands out.
	 */
	public static void main(String args[]) throws Exception{
		CNProperties reportList = getConfig();
		reportList.load(new FileInputStream("E://runDisk//greenVersion//6.0.R1//cos_v6.0.r1.1.20120712_temp//cos//report//webapps//WebReport//WEB-INF//resources//reportList.properties"), "GBK");
		String bb = reportList.getProperty("itil/性能统计报表/5-标准服务");
		System.out.println(bb);
	}
}

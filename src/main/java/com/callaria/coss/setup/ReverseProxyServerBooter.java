/*
 * When the system property inReverseProxyMode is true, init force-kills any running
 * carrier-nginx.exe through cmd.exe taskkill, waits for that to end, then launches
 * carrier-nginx.exe from the configured nginx directory; failures are only logged.
 */
package com.callaria.coss.setup;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReverseProxyServerBooter implements Initial {
	private static final Logger  logger = LoggerFactory.getLogger(ReverseProxyServerBooter.class);
	
	@Override
    public void init() {
		if(Boolean.getBoolean("inReverseProxyMode"))
			startReverseProxyServer();
	}
	
	private static void startReverseProxyServer(){
		logger.info("启动反向代理服务器...");
		try{
			// The default path is resolved against the process working directory.
			File nginxDir = new  File(System.getProperty("carrier.nginx.dir", "../../nginx/"));
			String nginxCmd = nginxDir.getAbsolutePath()+"/carrier-nginx.exe";
			ProcessBuilder builder = new ProcessBuilder();
			builder.directory(nginxDir);
			builder.command("cmd.exe", "/C", "taskkill", "/f", "/im", "carrier-nginx.exe");
			builder.redirectErrorStream(true);
			Process process = builder.start();
			// Waiting here keeps the kill by image name from ending the process started next.
			process.waitFor();
			builder.command(nginxCmd);
			builder.start();
			logger.info("反向代理服务器启动完成.");
		}catch(Exception e){
			if(Boolean.getBoolean("carrier.nginx.printErrorStack"))
				logger.error("启动反向代理服务器失败", e);
			else
				logger.error("启动反向代理服务器失败，原因："+e.getMessage());
		}
	}
}

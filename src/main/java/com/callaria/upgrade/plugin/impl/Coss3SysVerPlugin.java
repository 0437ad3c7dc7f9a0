/*
 * Reports version strings for the upgrade plugin from values read through SysProp. It also probes
 * a local TCP port to decide whether the application is running.
 */
package com.callaria.upgrade.plugin.impl;

import com.callaria.upgrade.plugin.SysVerPlugIn;

import java.io.IOException;
import java.net.Socket;

public class Coss3SysVerPlugin implements SysVerPlugIn {
	@Override
	public String getCurDbVer() {
		String verVal = SysProp.getValue("system.version.number", null);
		String buildVal = SysProp.getValue("system.version.build", null);
		if(verVal == null || buildVal == null)
			return null;
		// Dashes and slashes are stripped from the build, e.g. version "6.0" with build "12-34/5"
		// gives "6.0.12345"; a missing key gives null.
		if(buildVal.indexOf('-') != -1)
			buildVal = buildVal.replaceAll("-", "");  //兼容后续格式
		if(buildVal.indexOf('/') != -1)
			buildVal = buildVal.replaceAll("/", "");  //兼容后续格式
		return verVal + "." + buildVal;
	}

	@Override
	public boolean isChkVerWhenOnUninstall() {
		return false;
	}

	@Override
	public boolean isProgramStoped() {
		// A non-numeric port value is ignored and 9113 is used.
		String portStr = SysProp.getValue("system.app.port", "9113");
		int port = 9113;
		try{
			port = Integer.parseInt(portStr);
		}catch(NumberFormatException ne){
		}
		Socket server = null;
		try {
			// A null host connects to the loopback address; if something accepts the connection
			// the socket is bound and the method returns false, while any failure to connect
			// returns true.
			server = new Socket((String) null,port);
			server.setSoTimeout(5000);
			return !server.isBound();
		} catch (Exception e) {
			return true;
		}finally{
			if(server != null){
				try{
					server.close();
				}catch(IOException ie){
				}
			}
		}
	}

	@Override
	public String getCurProductVer() {
		String productPrefix = SysProp.getValue("system.app.version.prefix","Broadview_COSS");
		String productVer = SysProp.getValue("system.version","6.0.R2");
		if(productPrefix == null || productVer == null)
			return null;

        // Example: prefix "P" and version "6.0" give "P_V6.0".
        return productPrefix + "_V" + productVer;
	}

	@Override
	public String getCurSysVer() {
		// The system version is the same string as the product version.
		return this.getCurProductVer();
	}
}

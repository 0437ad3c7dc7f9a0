/*
 * Holds an address and port set once in the constructor; getAddress returns the field dist.
 */
package com.callaria.coss.sitemgr.bean;

public class SiteInfo {
	
	public SiteInfo(String address, String port) {
		super();
		this.dist = address;
		this.port = port;
	}

	//地址
	private String dist;
	
	//端口
	private String port;

	public String getAddress() {
		return dist;
	}

	public String getPort() {
		return port;
	}
	
	
}

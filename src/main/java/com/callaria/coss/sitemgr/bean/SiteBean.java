/*
 * Holds one site's configuration as a plain bean that implements Site. It stores an external
 * address made of protocol, host, port and context, a separate LAN address, and string-coded
 * status and editability flags. Only isEnabled interprets a field; everything else is stored as
 * given.
 */
package com.callaria.coss.sitemgr.bean;

/**
 * 站点：外网访问地址与局域网访问地址；status "1" 为启用，"0" 为停用。
 * forceEditable 只作查询条件："1" 表示查询全部站点。
 */
public class SiteBean implements Site {
	private String id;
	private String name;
	private String protocal;
	private String address;
	/**
	 * The port is kept as a string, like the protocol and address, so nothing here parses it or
	 * checks its range.
	 */
	private String port;
	private String context;
	private String status;
	private String editable;
	private String forceEditable;
	/**
	 * The local fields hold the LAN counterparts of protocol, address and port; context has no
	 * local variant.
	 */
	private String localProtocal;
	private String localAddress;
	private String localPort;

	/**
	 * Comparing with the constant first means a null status gives false instead of a
	 * NullPointerException. Any value other than exactly "1", such as " 1" or "true", also counts
	 * as disabled.
	 */
	public boolean isEnabled() {
		return "1".equals(status);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProtocal() {
		return protocal;
	}

	public void setProtocal(String protocal) {
		this.protocal = protocal;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public String getForceEditable() {
		return forceEditable;
	}

	public void setForceEditable(String forceEditable) {
		this.forceEditable = forceEditable;
	}

	public String getLocalProtocal() {
		return localProtocal;
	}

	public void setLocalProtocal(String localProtocal) {
		this.localProtocal = localProtocal;
	}

	public String getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(String localAddress) {
		this.localAddress = localAddress;
	}

	public String getLocalPort() {
		return localPort;
	}

	public void setLocalPort(String localPort) {
		this.localPort = localPort;
	}
}

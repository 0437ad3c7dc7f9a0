/*
 * Holds the fields of one Kettle repository connection, each of which can be changed through its
 * setter. Every value, the port included, is kept as a string exactly as given, with no parsing or
 * checks. Each field is null until its setter runs.
 */
package com.callaria.coss.etl.kettle;

/**
 * Kettle的一个数据库连接，即repositories.xml中的一个connection节点。
 */
public class DBConnection {
	private String name;
	private String server;
	private String type;
	private String access;
	private String database;
	private String port;
	private String username;
	private String password;
	private String servername;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}
}

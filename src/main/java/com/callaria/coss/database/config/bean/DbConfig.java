/*
 * Describes one Oracle connection as a value that nothing changes after construction. equals
 * compares every field, the password included. hashCode uses only the URL, so the two stay
 * consistent. clone() builds a new instance from the same field values.
 */
package com.callaria.coss.database.config.bean;

/**
 * 数据库连接配置：地址、端口、实例名、用户名和密码，连接串为Oracle thin格式。
 */
public class DbConfig implements Cloneable {

	/** 读取配置失败时使用的空配置 */
	public static final DbConfig EMPTY = new DbConfig("", 1521, "", "", "");

	private String host;
	private int port;
	private String instance;
	private String username;
	private String password;

	public DbConfig(String host, int port, String instance, String username, String password) {
		this.host = host;
		this.port = port;
		this.instance = instance;
		this.username = username;
		this.password = password;
	}

	/** 例如 jdbc:oracle:thin:@127.0.0.1:1521:ORCL */
	public String getUrl() {
		// The parts are not checked, so EMPTY gives "jdbc:oracle:thin:@:1521:".
		return "jdbc:oracle:thin:@" + host + ":" + port + ":" + instance;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getInstance() {
		return instance;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof DbConfig))
			return false;
		DbConfig o = (DbConfig) obj;
		// A null field is equal only to a null field.
		return port == o.port && same(host, o.host) && same(instance, o.instance)
				&& same(username, o.username) && same(password, o.password);
	}

	public int hashCode() {
		// Equal configs share host, port and instance, and therefore the same URL and hash.
		// Configs differing only in user name or password share a hash code but are not equal.
		return getUrl().hashCode();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public DbConfig clone() {
		return new DbConfig(host, port, instance, username, password);
	}

	/** 连接串和用户名，不含密码 */
	public String toString() {
		return "连接串：" + getUrl() + "\n用户名：" + username;
	}
}

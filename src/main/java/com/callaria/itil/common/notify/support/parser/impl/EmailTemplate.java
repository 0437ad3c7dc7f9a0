/*
 * Mutable cache entry holding a name, a description, an InputStream and a modification time, each
 * set separately. The stream is only held here and is never opened or closed by this class.
 * lastModifyTime is a plain long and is zero until set.
 */
package com.callaria.itil.common.notify.support.parser.impl;

import java.io.InputStream;

/**
 * 缓存的邮件模板文件：文件名、内容、读取它的流和文件的修改时间。
 */
public class EmailTemplate {
	private String name;
	private String description;
	private InputStream is;
	private long lastModifyTime;

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
}

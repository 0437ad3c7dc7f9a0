/*
 * Updates the connection URL, user name and password in an XML engine database file, found from
 * work.dir (or user.dir) plus a configured relative path. It sets the text of those three elements
 * and writes the document back. Returns null on success and otherwise an error message, which can
 * be any exception's text.
 */
package com.callaria.coss.database.config.handler.impl;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.XmlBasedDbConfSaveHandler;
import com.callaria.coss.database.config.util.DatabaseConfig;

import org.dom4j.Document;
import org.dom4j.Element;

public class JoinworkDbConfSaveHandler extends XmlBasedDbConfSaveHandler {

	private static final String JOINWORK_DBFILE = System.getProperty(
			"work.dir", System.getProperty("user.dir"))
			+ "/"
			+ DatabaseConfig.getProperty("db.joinwork.conf.filePath",
					"../engine_home/database.config");

	public String save(DbConfig conf) {
		try {
			Document document = super.readXmlDocument(JOINWORK_DBFILE);
			Element root = document.getRootElement();
			// <database>
			// <connection__url><![CDATA[jdbc:oracle:thin:@host:port:service;]]></connection__url>
			// <javax.jdo.option.Name>COSSDB</javax.jdo.option.Name>
			// <username>username</username>
			// <password>password</password>
			// <driver__name><![CDATA[oracle.jdbc.driver.OracleDriver]]></driver__name>
			// <dsn><![CDATA[jdbc:oracle:thin:@host:port:service;]]></dsn>
			// </database>
			Element dbEl = (Element) root.selectSingleNode("/list/database");
			// The absolute path requires the root element to be list with a database child; if
			// several exist, only the first is updated.
			if (dbEl == null) {
				return "保存Joinwork数据库配置文件失败，文件格式不正确：找不到 /list/database 节点。";
			}
			// All three child elements must exist. A missing one throws, its exception text is
			// returned, and the file is not written.
			dbEl.element("connection__url").setText(conf.getUrl());
			dbEl.element("username").setText(conf.getUsername());
			dbEl.element("password").setText(conf.getPassword());

			super.writeXmlDocument(JOINWORK_DBFILE, document);
			return null;
		} catch (Exception e) {
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}
}

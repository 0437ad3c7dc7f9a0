/*
 * Writes a database connection into an XML datasource file, found from work.dir (or user.dir) plus
 * a configured relative path. save looks up a Connection element by name under ConnectionMap. If
 * one is found, it rewrites the url, user and password attributes of its JDBCDatabaseAttr child;
 * if not, it builds a new Connection entry with the Oracle driver and appends it. The document is
 * then written back through the base class. Null means success, and any exception becomes the
 * returned message.
 */
package com.callaria.coss.database.config.handler.impl;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.XmlBasedDbConfSaveHandler;
import com.callaria.coss.database.config.util.DatabaseConfig;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class FineReportDbConfSaveHandler extends XmlBasedDbConfSaveHandler {
	private static final String DB_CONF_FILE = System.getProperty("work.dir",
			System.getProperty("user.dir"))
			+ "/"
			+ DatabaseConfig
					.getProperty("db.report.conf.FilePath",
							"report/webapps/WebReport/WEB-INF/resources/datasource.xml");
	
	
	/**
	 * Used as-is when the no-argument constructor is called.
	 */
	private String connName = "COSSDB";
	
	public FineReportDbConfSaveHandler() {
	}

	public FineReportDbConfSaveHandler(String connName) {
		setConnName(connName);
	}

	public String save(DbConfig conf) {
		if(connName == null || connName.length()==0){
			return "报表数据库连接名";
		}
		try {
			Document document = super.readXmlDocument(DB_CONF_FILE);
			Element root = document.getRootElement();
			// <Connection name="ORACLE" class="com.fr.data.impl.JDBCDatabaseConnection">
			// 查找connName节点
			List<?> els = root.selectNodes("//ConnectionMap/Connection[@name=\"" + getConnName()+ "\"]");
			Element cossDbEl = null;
			if (!els.isEmpty()) {
				// When several Connection elements share the name, only the first match is edited.
				cossDbEl = (Element) els.get(0);
				//修改
				Element jdbcAttrEl =  cossDbEl.element("JDBCDatabaseAttr");
				// dom4j's attribute(name) returns null for a missing attribute. An existing entry
				// that lacks url, user or password therefore throws here, the exception text is
				// returned, and nothing is written.
				jdbcAttrEl.attribute("url").setText(conf.getUrl());
				jdbcAttrEl.attribute("user").setText(conf.getUsername());
				jdbcAttrEl.attribute("password").setText(conf.getPassword());
				// Forced to false because the password is stored as given, in plain text.
				jdbcAttrEl.attribute("encryptPassword").setText("false");
			}else{
				cossDbEl = new DefaultElement("Connection");
				cossDbEl.addAttribute("name", getConnName());
				cossDbEl.addAttribute("class", "com.fr.data.impl.JDBCDatabaseConnection");
				// The new entry gets an empty DatabaseAttr element before JDBCDatabaseAttr, and
				// JDBCDatabaseAttr carries the actual settings.
				cossDbEl.addElement("DatabaseAttr");
				root.element("ConnectionMap").add(cossDbEl);
				// <JDBCDatabaseAttr password="" encryptPassword="false" url="jdbc:oracle:thin:@host:port:sid" driver="oracle.jdbc.driver.OracleDriver" user="username">
				//   <DBCPAttr />
				// </JDBCDatabaseAttr>
				
				Element jdbcAttrEl = cossDbEl.addElement("JDBCDatabaseAttr");
				jdbcAttrEl.addElement("DBCPAttr");
				jdbcAttrEl.addAttribute("url", conf.getUrl());
				jdbcAttrEl.addAttribute("driver", "oracle.jdbc.driver.OracleDriver");
				jdbcAttrEl.addAttribute("user", conf.getUsername());
				jdbcAttrEl.addAttribute("password", conf.getPassword());
				jdbcAttrEl.addAttribute("encryptPassword", "false");
			}
			super.writeXmlDocument(DB_CONF_FILE, document);
			return null;
		} catch (Exception e) {
			// Any failure, including ones wrapped by the base class, is returned as its message,
			// or as the exception text when it has no message.
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}

	}

	public String getConnName() {
		return connName;
	}

	public void setConnName(String connName) {
		this.connName = connName;
	}
}

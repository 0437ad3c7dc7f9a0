/*
 * Keeps the database connections listed in Kettle's repositories.xml, in the ETL bin directory, as
 * DBConnection objects in a map keyed by name. The single instance loads the file once, when first
 * requested, and lookups then read only that cached map. saveConnections edits the matching
 * connection elements in the file and writes it back. It then clears and reloads the map, because
 * loadConnections does nothing while the map is non-null.
 */
package com.callaria.coss.etl.kettle;

import com.callaria.coss.etl.EtlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>类名: KettleDBConnetionMgr.java</p>
 * <p>描述: Kettle数据库连接管理类，将Kettle repositories.xml文件的加载、维护封装为java对象进行使用</p>
 * <p>类型: JAVA</p>
 */
public class KettleDBConnetionMgr {

	private static final Logger logger = LoggerFactory.getLogger(KettleDBConnetionMgr.class);

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a reference
	 * to a partly built instance.
	 */
	private static volatile KettleDBConnetionMgr instance;

	/**
	 * The path is resolved when the instance is built, so the ETL home must be configured before
	 * the first getInstance call.
	 */
	private String connectionFile = EtlUtil.getEtlBinDir() + "/repositories.xml";

	private String dwConnName = "dw";

	/**
	 * Null only before loading; after any load failure it is an empty map, so lookups return null
	 * instead of throwing.
	 */
	private Map<String, DBConnection> connections = null;

	private KettleDBConnetionMgr() {
		loadConnections();
	}

	public static KettleDBConnetionMgr getInstance() {
		if (instance == null) {
			synchronized (KettleDBConnetionMgr.class) {
				if (instance == null) {
					instance = new KettleDBConnetionMgr();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null when no connection carries the current DW name, which is "dw" unless changed by
	 * setDwConnName.
	 */
	public DBConnection getDWConnection() {
		return getConnectionByName(getDwConnName());
	}

	public DBConnection getConnectionByName(String name) {
		return connections.get(name);
	}

	/**
	 * 获取当前所有已配置的数据库连接
	 *
	 * @return 所有连接，不会返回null
	 */
	public List<DBConnection> getAllConnections() {
		// Returns a copy, so changes to the list do not touch the cache.
		return new ArrayList<DBConnection>(connections.values());
	}

	private void loadConnections() {
		if (connections != null) {
			return;
		}
		// The map is assigned before any check, so every early return below leaves an empty map
		// rather than null.
		connections = new HashMap<>();
		final File dbConf = new File(connectionFile);
		if (!dbConf.exists()) {
			logger.error("数据仓库配置文件[{}]不存在，将无法使用数据库仓库相关的功能。", dbConf.getAbsoluteFile());
			return;
		}
		Document document = null;
		try {
			document = new SAXReader().read(new FileInputStream(dbConf));
		} catch (final FileNotFoundException e) {
			logger.error("加载数据仓库配置文件[{}]失败，将无法使用数据库仓库相关的功能。", dbConf.getAbsoluteFile());
		} catch (final DocumentException e) {
			logger.debug("解析数据仓库配置文件失败", e);
			logger.error("解析数据仓库配置文件[{}]失败，将无法使用数据库仓库相关的功能。", dbConf.getAbsoluteFile());
		}
		if (document == null) {
			return;
		}
		// Relative path: only connection elements directly under the root are read.
		final List<?> connEls = document.getRootElement().selectNodes("connection");
		if (connEls == null || connEls.isEmpty()) {
			logger.error("数据仓库配置文件[{}]中未配置任何数据库连接节点（connection）", dbConf.getAbsoluteFile());
			return;
		}
		connections = parseConncetions(connEls);
	}

	@SuppressWarnings("unchecked")
	private Map<String, DBConnection> parseConncetions(List<?> connEls) {
		final Map<String, DBConnection> connMap = new HashMap<>();
		// Each of the nine child elements must be present; element() returns null for a missing
		// one, and the getTextTrim call then throws. If a name repeats, the last entry with that
		// name is kept.
		for (final Element el : (List<Element>) connEls) {
            final DBConnection conn = new DBConnection();
            conn.setName(el.element("name").getTextTrim());
            conn.setServer(el.element("server").getTextTrim());
            conn.setType(el.element("type").getTextTrim());
            conn.setAccess(el.element("access").getTextTrim());
            conn.setDatabase(el.element("database").getTextTrim());
            conn.setPort(el.element("port").getTextTrim());
            conn.setUsername(el.element("username").getTextTrim());
            conn.setPassword(el.element("password").getTextTrim());
            conn.setServername(el.element("servername").getTextTrim());
            connMap.put(conn.getName(), conn);
        }
		return connMap;
	}

	/**
	 * Returns false for a null array, a missing or unparsable file, or a failed write; names not
	 * found in the file are logged and skipped, and the result is still true.
	 */
	public boolean saveConnections(DBConnection... connections) {
		if (connections == null)
			return false;
		final File dbConf = new File(connectionFile);
		if (!dbConf.exists()) {
			logger.error("数据仓库配置文件[{}]不存在，无法保存数据库连接配置。", dbConf.getAbsoluteFile());
			return false;
		}
		Document document = null;
		try {
			document = new SAXReader().read(new FileInputStream(dbConf));
		} catch (final FileNotFoundException e) {
			logger.error("加载数据仓库配置文件[{}]失败，无法保存数据库连接配置。", dbConf.getAbsoluteFile());
		} catch (final DocumentException e) {
			logger.debug("解析数据仓库配置文件失败", e);
			logger.error("解析数据仓库配置文件[{}]失败，无法保存数据库连接配置。", dbConf.getAbsoluteFile());
		}
		if (document == null) {
			return false;
		}
		final Element root = document.getRootElement();
		for (final DBConnection conn : connections) {
			// 按名称查找连接节点，不把名称拼进XPath表达式
			Element connEl = null;
			// Scans the elements in order by name; the first element with an equal trimmed name
			// wins, and a connection whose name is null never matches.
			for (final Object node : root.elements("connection")) {
				final Element candidate = (Element) node;
				if (EtlUtil.isEqual(conn.getName(), candidate.elementTextTrim("name"))) {
					connEl = candidate;
					break;
				}
			}
			if (connEl == null) {
				logger.warn("指定的数据库连接[name={}]在配置文件[{}]中不存在，无法保存。", conn.getName(), dbConf.getPath());
				continue;
			}
			connEl.element("name").setText(conn.getName());
			connEl.element("server").setText(conn.getServer());
			connEl.element("type").setText(conn.getType());
			connEl.element("access").setText(conn.getAccess());
			connEl.element("database").setText(conn.getDatabase());
			connEl.element("port").setText(conn.getPort());
			connEl.element("username").setText(conn.getUsername());
			connEl.element("password").setText(conn.getPassword());
			connEl.element("servername").setText(conn.getServername());
		}
		// The whole document, including connections that were not changed, is written back over
		// the same file.
		try {
			final OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("UTF-8");
			final XMLWriter writer = new XMLWriter(new FileOutputStream(dbConf), format);
			writer.write(document);
			writer.close();
		} catch (final Exception e) {
			logger.debug("保存数据仓库配置文件失败", e);
			logger.error("保存数据仓库配置文件[{}]失败：{}", dbConf.getAbsoluteFile(), e.getMessage()); //$NON-NLS-1$
			return false;
		}
		// The varargs parameter shadows the field, so the cached map is cleared through this and
		// reloaded, letting later reads see the saved values.
		this.connections = null;
		loadConnections();
		return true;
	}

	public String getDwConnName() {
		return dwConnName;
	}

	public void setDwConnName(String dwConnName) {
		if (dwConnName != null)
			this.dwConnName = dwConnName;
	}

	public String getConnectionFile() {
		return connectionFile;
	}

	/**
	 * Sets the ETL home before getInstance, so the connection file path fixed at construction
	 * points there; then changes one field of the DW connection and saves it.
	 */
	public static void main(String[] args) {
		System.setProperty("carrier.etl.home", "H:/Carrier/build/dist/etl");
		DBConnection conn = KettleDBConnetionMgr.getInstance().getDWConnection();
		System.out.println(conn.getName() + " " + conn.getServer());
		conn.setServer("192.168.10.12");
		KettleDBConnetionMgr.getInstance().saveConnections(conn);
	}
}

// Stand-in for the joinwork BPM engine (outside code): the databases of ENGINE_HOME/database.config (/list/database).
package net.joinwork.bpm.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.util.EngineConfig;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class DatabaseConfig {
	private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^${}:]+)(?::([^${}]*))?\\}");
	private static List<String[]> databases;
	private static long readAt;

	/** The names (javax.jdo.option.Name) of the configured databases. */
	public static List<String> getDatabaseStrList() {
		List<String> names = new ArrayList<String>();
		for (String[] d : databases())
			names.add(d[0]);
		return names;
	}

	/** Opens a connection to the named database, or to the first one when name is null. */
	public static Connection open(String name) throws Exception {
		for (String[] d : databases())
			if (name == null || name.equals(d[0])) {
				if (!Db.blank(d[4]))
					Class.forName(d[4]);
				return DriverManager.getConnection(d[1], d[2], d[3]);
			}
		throw new DatabaseException("database.config 中没有数据库：" + name, null);
	}

	/**
	 * Each entry is name, connection__url (its properties expanded as the file is read), username, password, driver__name;
	 * re-read when the file changes.
	 */
	private static synchronized List<String[]> databases() {
		File file = new File(EngineConfig.getEngineHome(), "database.config");
		if (databases == null || file.lastModified() != readAt) {
			try {
				SAXReader reader = new SAXReader(false);
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				List<String[]> list = new ArrayList<String[]>();
				for (Object o : reader.read(file).selectNodes("/list/database")) {
					Element e = (Element) o;
					list.add(new String[] { e.elementTextTrim("javax.jdo.option.Name"), expand(e.elementTextTrim("connection__url")),
							e.elementTextTrim("username"), e.elementText("password"), e.elementTextTrim("driver__name") });
				}
				databases = list;
				readAt = file.lastModified();
			} catch (Exception e) {
				throw new BPMException("读取数据库配置文件失败：" + file, e);
			}
		}
		return databases;
	}

	/** Replaces ${name} and ${name:default} with system properties, innermost first. */
	static String expand(String s) {
		for (Matcher m = PROPERTY.matcher(s); m.find(); m = PROPERTY.matcher(s)) {
			String v = System.getProperty(m.group(1), m.group(2) == null ? "" : m.group(2));
			s = s.substring(0, m.start()) + v + s.substring(m.end());
		}
		return s;
	}
}

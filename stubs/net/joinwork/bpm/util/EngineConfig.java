// Stand-in for the joinwork BPM engine (outside code): ENGINE_HOME and the engine domains of ENGINE_HOME/engine.config.
package net.joinwork.bpm.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class EngineConfig {
	private static List<DomainConfig> domains;

	public static String getEngineHome() {
		String home = System.getProperty("ENGINE_HOME");
		if (home == null)
			throw new BPMException("系统属性 ENGINE_HOME 没有设置。");
		return home;
	}

	/** Reads engine.config: /engine_config/domains/domain with database, task, org__manager, id, processTypeTree. */
	public static synchronized void Init() {
		List<DomainConfig> list = new ArrayList<DomainConfig>();
		for (Object o : read(getEngineHome() + "/engine.config").selectNodes("/engine_config/domains/domain")) {
			Element e = (Element) o;
			DomainConfig d = new DomainConfig();
			d.id = e.elementTextTrim("id");
			d.database = e.elementTextTrim("database");
			d.task = e.elementTextTrim("task");
			d.orgManager = e.elementTextTrim("org__manager");
			for (Object p : e.selectNodes("processTypeTree/typeList/processType")) {
				Element pe = (Element) p;
				ObjectType t = new ObjectType();
				t.setType(pe.elementTextTrim("type"));
				t.setName(pe.elementTextTrim("name"));
				t.setParent(pe.elementTextTrim("parent"));
				d.processTypeTree.addType(t);
			}
			list.add(d);
		}
		domains = list;
	}

	public static synchronized DomainConfig getConfig(String domainId) {
		for (DomainConfig d : getDomainList())
			if (d.id.equals(domainId))
				return d;
		return null;
	}

	public static synchronized List<DomainConfig> getDomainList() {
		if (domains == null)
			Init();
		return domains;
	}

	/** Writes the domains back into engine.config, keeping the file's other content. */
	public static synchronized void save() {
		String file = getEngineHome() + "/engine.config";
		Document doc = read(file);
		Element root = doc.getRootElement();
		Element old = root.element("domains");
		if (old != null)
			root.remove(old);
		Element list = root.addElement("domains");
		for (DomainConfig d : getDomainList()) {
			Element e = list.addElement("domain");
			e.addElement("database").setText(d.database);
			e.addElement("task").setText(d.task);
			e.addElement("org__manager").setText(d.orgManager);
			e.addElement("id").setText(d.id);
			Element types = e.addElement("processTypeTree").addElement("typeList");
			for (ObjectType t : d.processTypeTree.getTypeList()) {
				Element te = types.addElement("processType");
				te.addElement("type").setText(t.getType());
				te.addElement("name").setText(t.getName() == null ? "" : t.getName());
				if (t.getParent() != null)
					te.addElement("parent").setText(t.getParent());
			}
		}
		write(file, doc);
	}

	public static synchronized void removeDomain(String domainId) {
		DomainConfig d = getConfig(domainId);
		if (d == null)
			throw new BPMException("流程引擎不存在：" + domainId);
		domains.remove(d);
		save();
	}

	public static Document read(String file) {
		if (!new File(file).isFile())
			throw new BPMException("找不到工作流引擎配置文件：" + file);
		try {
			SAXReader reader = new SAXReader(false);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return reader.read(new File(file));
		} catch (Exception e) {
			throw new BPMException("读取工作流引擎配置文件失败：" + file, e);
		}
	}

	public static void write(String file, Document doc) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
				writer.write(doc);
				writer.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new BPMException("写工作流引擎配置文件失败：" + file, e);
		}
	}
}

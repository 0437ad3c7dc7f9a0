// Stand-in for the joinwork BPM engine (outside code): the data types (JW_DATATYPE), their category tree (JW_OBJECTTYPE, kind data), their Java classes (ENGINE_HOME/classes) and tables.
package net.joinwork.bpm.definition.dataobject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import net.joinwork.bpm.database.DatabaseConfig;
import net.joinwork.bpm.database.DatabaseException;
import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.util.EngineConfig;
import net.joinwork.bpm.util.ObjectTypeTree;
import net.sf.hibernate.HibernateException;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DataTypeManager {
	/** id, name, Java type, column type of the basic types */
	private static final String[][] BASIC = { { "string", "字符串", "String", "varchar2" }, { "int", "整数", "int", "number(10)" },
			{ "long", "长整数", "long", "number(19)" }, { "double", "小数", "double", "number" }, { "boolean", "布尔", "boolean", "number(1)" },
			{ "date", "日期", "java.util.Date", "timestamp" } };
	private static final String NAME = "[A-Za-z_][A-Za-z0-9_]*";
	private static DataTypeManager manager;
	private ObjectTypeTree typeTree;

	public static synchronized DataTypeManager getManager() {
		if (manager == null) {
			manager = new DataTypeManager();
			manager.typeTree = ObjectTypeTree.read("data");
		}
		return manager;
	}

	public ObjectTypeTree getTypeTree() {
		return typeTree;
	}

	/** Stores the category tree. */
	public void save() {
		typeTree.write("data");
	}

	public List getBasicTypeList() {
		List<DataTypeMeta> list = new ArrayList<DataTypeMeta>();
		for (String[] b : BASIC) {
			DataTypeMeta m = new DataTypeMeta();
			m.setTypeId(b[0]);
			m.setTypeName(b[1]);
			m.basicType = true;
			list.add(m);
		}
		return list;
	}

	private static String[] basic(String typeId) {
		for (String[] b : BASIC)
			if (b[0].equals(typeId))
				return b;
		return null;
	}

	/** A copy of the basic or stored type, or null. */
	public DataTypeMeta getDataTypeMeta(String typeId) {
		for (Object o : getBasicTypeList())
			if (((DataTypeMeta) o).getTypeId().equals(typeId))
				return (DataTypeMeta) o;
		Object[] r = Db.run(null, c -> Db.row(c, "select XML from JW_DATATYPE where TYPEID = ?", typeId));
		return r == null ? null : (DataTypeMeta) fromXML((String) r[0]).get(0);
	}

	/** The stored types of the category (empty or null: those without one). */
	public List getDataMetaByType(String type) {
		List<Object[]> rows = Db.run(null, c -> Db.blank(type) ? Db.rows(c,
				"select XML from JW_DATATYPE where METATYPE is null or METATYPE = '' order by TYPEID") : Db.rows(c,
				"select XML from JW_DATATYPE where METATYPE = ? order by TYPEID", type));
		List<Object> list = new ArrayList<Object>();
		for (Object[] r : rows)
			list.addAll(fromXML((String) r[0]));
		return list;
	}

	/** Whether the id is taken. */
	public boolean checkId(String typeId) {
		return getDataTypeMeta(typeId) != null;
	}

	/** Stores and gives a new type of the category, named by a new id (DataType_n). */
	public DataTypeMeta createDataType(String type) {
		int n = 1;
		while (checkId("DataType_" + n))
			n++;
		DataTypeMeta m = new DataTypeMeta();
		m.setTypeId("DataType_" + n);
		m.setTypeName(m.getTypeId());
		m.setMetaType(type);
		addTypeMeta(m);
		return m;
	}

	public void addTypeMeta(DataTypeMeta meta) {
		if (Db.blank(meta.getTypeId()) || checkId(meta.getTypeId()))
			throw new BPMException("数据组件 ID 为空或已被使用：" + meta.getTypeId());
		List<DataTypeMeta> one = new ArrayList<DataTypeMeta>();
		one.add(meta);
		String xml = toXML(one);
		Db.run(null, c -> Db.exec(c, "insert into JW_DATATYPE (TYPEID, METATYPE, XML) values (?, ?, ?)", meta.getTypeId(),
				meta.getMetaType(), xml));
	}

	public void removeTypeMeta(String typeId) {
		if (Db.run(null, c -> Db.exec(c, "delete from JW_DATATYPE where TYPEID = ?", typeId)) == 0)
			throw new BPMException("数据组件不存在：" + typeId);
	}

	/** Replaces the stored type of that id with meta (whose id may differ). */
	public void updateTypeMeta(String typeId, DataTypeMeta meta) {
		removeTypeMeta(typeId);
		addTypeMeta(meta);
	}

	private static String className(DataTypeMeta meta) {
		return meta.getIsImplClass() && !Db.blank(meta.getImplClass()) ? meta.getImplClass().trim() : "net.joinwork.data."
				+ meta.getTypeId();
	}

	/** Writes a bean class with a field for each attribute under ENGINE_HOME/classes and compiles it. */
	public boolean createJavaClass(DataTypeMeta meta) {
		String cls = className(meta);
		if (!cls.matches(NAME + "(\\." + NAME + ")*"))
			throw new BPMException("类名不正确：" + cls);
		StringBuilder src = new StringBuilder();
		int dot = cls.lastIndexOf('.');
		if (dot > 0)
			src.append("package ").append(cls.substring(0, dot)).append(";\n\n");
		src.append("public class ").append(cls.substring(dot + 1)).append(" implements java.io.Serializable {\n");
		for (Object o : meta.getAttributes()) {
			DataTypeMeta a = (DataTypeMeta) o;
			if (a.getTypeName() == null || !a.getTypeName().matches(NAME))
				throw new BPMException("属性名不正确：" + a.getTypeName());
			String[] b = basic(a.getTypeId());
			String type = b != null ? b[2] : "Object", field = a.getTypeName();
			String prop = Character.toUpperCase(field.charAt(0)) + field.substring(1);
			src.append("\tprivate ").append(type).append(' ').append(field).append(";\n\n\tpublic ").append(type).append(" get").append(
					prop).append("() {\n\t\treturn ").append(field).append(";\n\t}\n\n\tpublic void set").append(prop).append('(').append(
					type).append(" v) {\n\t\t").append(field).append(" = v;\n\t}\n\n");
		}
		src.append("}\n");
		File classes = new File(EngineConfig.getEngineHome(), "classes");
		File file = new File(classes, cls.replace('.', '/') + ".java");
		file.getParentFile().mkdirs();
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			w.write(src.toString());
			w.close();
		} catch (Exception e) {
			throw new BPMException("写 Java 源文件失败：" + file, e);
		}
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null)
			throw new BPMException("运行环境中没有 Java 编译器。");
		return compiler.run(null, null, null, "-encoding", "UTF-8", "-d", classes.getPath(), file.getPath()) == 0;
	}

	public void deleteJavaClass(String typeId) {
		DataTypeMeta meta = getDataTypeMeta(typeId);
		if (meta == null)
			return;
		File base = new File(new File(EngineConfig.getEngineHome(), "classes"), className(meta).replace('.', '/'));
		new File(base.getPath() + ".java").delete();
		new File(base.getPath() + ".class").delete();
	}

	/** Names the table (JW_D_&lt;id&gt;) and columns (the attribute names) where not named, and stores the type. */
	public boolean createTableMapping(DataTypeMeta meta) {
		if (meta.getAttribute(meta.getPK()) == null)
			throw new BPMException("主键不是数据组件的属性：" + meta.getPK());
		if (Db.blank(meta.getTableName()))
			meta.setTableName("JW_D_" + meta.getTypeId().toUpperCase());
		for (Object o : meta.getAttributes())
			if (Db.blank(((DataTypeMeta) o).getColumnName()))
				((DataTypeMeta) o).setColumnName(((DataTypeMeta) o).getTypeName().toUpperCase());
		updateTypeMeta(meta.getTypeId(), meta);
		return true;
	}

	/** Creates the mapped table in the type's database (of database.config). */
	public void createTable(DataTypeMeta meta) throws HibernateException, DatabaseException {
		StringBuilder sql = new StringBuilder("create table ").append(name(meta.getTableName())).append(" (");
		for (Object o : meta.getAttributes()) {
			DataTypeMeta a = (DataTypeMeta) o;
			String[] b = basic(a.getTypeId());
			String type = b == null ? "varchar2(255)" : "varchar2".equals(b[3]) ? "varchar2("
					+ (Db.blank(a.getLength()) ? "255" : Integer.parseInt(a.getLength().trim())) + ")" : b[3];
			sql.append(name(a.getColumnName())).append(' ').append(type).append(", ");
		}
		sql.append("primary key (").append(name(meta.getAttribute(meta.getPK()).getColumnName())).append("))");
		try {
			Connection c = DatabaseConfig.open(meta.getDatabase());
			try {
				c.createStatement().execute(sql.toString());
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DatabaseException("建表失败：" + e.getMessage(), e);
		}
	}

	private static String name(String s) {
		if (s == null || !s.matches(NAME))
			throw new BPMException("表名或列名不正确：" + s);
		return s;
	}

	/** &lt;datatypes&gt; with a &lt;datatype&gt; for each type, its attributes as &lt;attribute&gt; children. */
	public String toXML(List metas) {
		Element root = DocumentHelper.createElement("datatypes");
		for (Object m : metas)
			((DataTypeMeta) m).toXML(root, "datatype");
		return root.asXML();
	}

	public List fromXML(String xml) {
		try {
			List<DataTypeMeta> list = new ArrayList<DataTypeMeta>();
			for (Object e : DocumentHelper.parseText(xml).getRootElement().elements("datatype"))
				list.add(DataTypeMeta.fromXML((Element) e));
			return list;
		} catch (Exception e) {
			throw new BPMException("数据组件格式不正确。", e);
		}
	}
}

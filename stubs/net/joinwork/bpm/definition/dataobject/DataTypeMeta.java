// Stand-in for the joinwork BPM engine (outside code): a data type (data component) and, as its attributes, the typed fields it holds (an attribute's typeName is the field name).
package net.joinwork.bpm.definition.dataobject;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class DataTypeMeta implements Cloneable {
	private String typeId;
	private String typeName;
	private String desc;
	private String metaType;
	private boolean isImplClass;
	private String implClass;
	private boolean isDatabase;
	private String database;
	private String tableName;
	private String PK;
	private String columnName;
	private String length;
	private String size;
	boolean basicType;
	private List<DataTypeMeta> attributes = new ArrayList<DataTypeMeta>();

	public Object clone() {
		try {
			DataTypeMeta c = (DataTypeMeta) super.clone();
			c.attributes = new ArrayList<DataTypeMeta>();
			for (DataTypeMeta a : attributes)
				c.attributes.add((DataTypeMeta) a.clone());
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds a string attribute under a new name (attr1, attr2, ...) and gives the name. */
	public String createAttr() {
		int n = 1;
		while (getAttribute("attr" + n) != null)
			n++;
		DataTypeMeta a = new DataTypeMeta();
		a.typeId = "string";
		a.typeName = "attr" + n;
		a.basicType = true;
		attributes.add(a);
		return a.typeName;
	}

	public DataTypeMeta getAttribute(String name) {
		for (DataTypeMeta a : attributes)
			if (a.typeName != null && a.typeName.equals(name))
				return a;
		return null;
	}

	public void RemoveAttrib(String name) {
		attributes.remove(getAttribute(name));
	}

	public boolean isBasicType() {
		return basicType;
	}

	public List getAttributes() {
		return attributes;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/** the data type category (a type of DataTypeManager's type tree) */
	public String getMetaType() {
		return metaType;
	}

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}

	public boolean getIsImplClass() {
		return isImplClass;
	}

	public void setIsImplClass(boolean isImplClass) {
		this.isImplClass = isImplClass;
	}

	public String getImplClass() {
		return implClass;
	}

	public void setImplClass(String implClass) {
		this.implClass = implClass;
	}

	public boolean getIsDatabase() {
		return isDatabase;
	}

	public void setIsDatabase(boolean isDatabase) {
		this.isDatabase = isDatabase;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** the attribute name of the primary key */
	public String getPK() {
		return PK;
	}

	public void setPK(String pk) {
		this.PK = pk;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	void toXML(Element parent, String name) {
		Element e = parent.addElement(name);
		String[] values = { "typeId", typeId, "typeName", typeName, "desc", desc, "metaType", metaType, "implClass", implClass,
				"database", database, "tableName", tableName, "pk", PK, "columnName", columnName, "length", length, "size", size };
		for (int i = 0; i < values.length; i += 2)
			if (values[i + 1] != null)
				e.addAttribute(values[i], values[i + 1]);
		e.addAttribute("isImplClass", String.valueOf(isImplClass));
		e.addAttribute("isDatabase", String.valueOf(isDatabase));
		e.addAttribute("basicType", String.valueOf(basicType));
		for (DataTypeMeta a : attributes)
			a.toXML(e, "attribute");
	}

	static DataTypeMeta fromXML(Element e) {
		DataTypeMeta m = new DataTypeMeta();
		m.typeId = e.attributeValue("typeId");
		m.typeName = e.attributeValue("typeName");
		m.desc = e.attributeValue("desc");
		m.metaType = e.attributeValue("metaType");
		m.implClass = e.attributeValue("implClass");
		m.database = e.attributeValue("database");
		m.tableName = e.attributeValue("tableName");
		m.PK = e.attributeValue("pk");
		m.columnName = e.attributeValue("columnName");
		m.length = e.attributeValue("length");
		m.size = e.attributeValue("size");
		m.isImplClass = "true".equals(e.attributeValue("isImplClass"));
		m.isDatabase = "true".equals(e.attributeValue("isDatabase"));
		m.basicType = "true".equals(e.attributeValue("basicType"));
		for (Object a : e.elements("attribute"))
			m.attributes.add(fromXML((Element) a));
		return m;
	}
}

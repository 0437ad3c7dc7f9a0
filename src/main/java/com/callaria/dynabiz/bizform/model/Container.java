/*
 * Layout element that holds child elements keyed by id, places them on a row/column grid and can
 * nest other containers. fromXml builds the whole tree from a dom4j element, creating each child
 * by its tag name and recursing into child containers. toXml writes it back. The column count
 * limits the positions that children may take.
 */
package com.callaria.dynabiz.bizform.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Element;

/**
 * 容器，用于返回和管理所包含的元素对象，可用于容器嵌套
 */
public class Container extends Viewable {
	/******************************** Xml Resolve ********************************/

	// 普通
	public static final String TYPE_COMMON = "common";

	// 分组
	public static final String TYPE_GROUP = "group";

	// 折叠
	public static final String TYPE_ACCORDION = "accordion";

	// 选项卡
	public static final String TYPE_TAB = "tab";
	
	// 分选项卡
	public final static String TYPE_TABPAGE = "tabPage";

	/**
	 * Registered at class load so that parsing XML maps the "Container" tag to this class.
	 */
	private static final String XML_TAG = "Container";

	static {
		XML_TAG_CLASS.put(XML_TAG, Container.class);
	}

	/******************************** Attrs ********************************/

	private int cols = 1; // 容器列数

	private String[] colWidth = null;

	private String type = TYPE_COMMON; // 容器类型，默认为普通容器

	private String title; // 呈现在容器最上面的标题

	private String styleClassName; // 样式。

	private boolean showHR; // 是否呈现标题和表单的分隔横线

	/**
	 * Keyed by element id, so adding a child whose id is already present replaces the earlier one;
	 * HashMap order also decides the order children are written to XML.
	 */
	protected Map<String, Viewable> childs = new HashMap<String, Viewable>();

	public Container() {
	}

	public Container(String title) {
		this.title = title;
	}

	public Map<String, Viewable> getChilds() {
		return childs;
	}

	/**
	 * Copies entries into the existing map without setting their parent, unlike addChild.
	 */
	public void setChilds(Map<String, Viewable> childs) {
		this.childs.putAll(childs);
	}

	/**
	 * 由config调用进行设置，在引用型的viewable中，显示获取ref，然后再调用
	 * 
	 * @param childs
	 */
	public void setComponents(Map<String, Viewable> childs) {
		this.childs.putAll(childs);
	}

	public Viewable addChild(Viewable viewable) {
		// The parent link must be set before the child's setPosition is called, since that method
		// checks its column against the parent.
		viewable.parent = this;
		childs.put(viewable.getId(), viewable);
		return viewable;
	}

	public void removeChild(String viewableId) {
		childs.remove(viewableId);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		Iterator<Viewable> i = childs.values().iterator();
		while (i.hasNext()) {
			Viewable v = i.next();
			Position p = v.position;
			// Every child's column must fit: with a child at column 3, setCols(2) throws and the
			// column count stays unchanged.
			if (p != null && cols < p.col)
				throw new RuntimeException("总列数：" + cols
						+ " 小于列位置：" + p.col);
		}
		this.cols = cols;
	}

	public void setPosition(int row, int col)
	{
		// The parent must already be a Container; a column greater than its column count throws
		// before the position is stored.
		Container pc = (Container) parent;
		if (col > pc.cols)
			throw new RuntimeException("列位置(col)：" + col
					+ " 不在限定范围：0——" + pc.cols + "之内！");
		super.setPosition(new Position(row, col));
	}

	public String[] getColWidth() {
		// With no configured widths an array of cols empty strings is created and kept, so later
		// changes to cols do not resize it.
		if (colWidth == null) {
			colWidth = new String[cols];
			Arrays.fill(colWidth, "");
		}
		return colWidth;
	}

	public void setColWidth(String[] colWidth) {
		this.colWidth = colWidth;
	}

	/******************************** Rend ********************************/

	@Override
	protected void addXmlAttrs(Element ele) {
		super.addXmlAttrs(ele);
		addAttr(ele, "cols", cols);
		addAttr(ele, "colWidth", colWidth);
		addAttr(ele, "type", type);
		addAttr(ele, "title", title);
		addAttr(ele, "styleClassName", styleClassName);
		addAttr(ele, "showHR", showHR);
	}

	@Override
	protected void resolveAttrs(Element ele) {
		super.resolveAttrs(ele);
		// The cols attribute must be present and numeric, otherwise parsing throws
		// NumberFormatException.
		cols = Integer.parseInt(ele.attributeValue("cols"));
		type = ele.attributeValue("type");
		title = ele.attributeValue("title");
		String s = ele.attributeValue("colWidth");
		// Widths are read only in the "{a,b}" form that addAttr writes for arrays, giving ["a",
		// "b"]; any other form leaves the widths untouched.
		if (s != null && s.startsWith("{") && s.endsWith("}")) {
			s = s.substring(1, s.length() - 1);
			colWidth = s.split(",");
		}
		styleClassName = ele.attributeValue("styleClassName");
		// A missing showHR attribute parses as false.
		showHR = Boolean.valueOf(ele.attributeValue("showHR"));
	}

	protected Viewable fromXml(Element ele) {
		resolveAttrs(ele);

		Iterator<Element> i = ele.elementIterator();
		while (i.hasNext()) {
			Element childE = i.next();
			// Child containers recurse so their own children are read; other elements only read
			// their attributes.
			Viewable childV = createViewableForAlias(childE.getName());
			if (childV instanceof Container)
				((Container) childV).fromXml(childE);
			else
				childV.resolveAttrs(childE);
			addChild(childV);
		}
		return this;
	}

	@Override
	public void toXml(Element ele, boolean includeThis) {
		// When includeThis is false, this container's attributes and children are written straight
		// onto the given element instead of onto a new Container element.
		Element e = ele;
		if (includeThis)
			e = ele.addElement(XML_TAG);

		addXmlAttrs(e);

		if (childs.size() > 0) {
			Iterator<Viewable> i = childs.values().iterator();
			while (i.hasNext()) {
				i.next().toXml(e, true);
			}
		}
	}

	/**
	 * 获取容器内所有元素的行总数
	 * 
	 * @return
	 */
	public int getRows() {
		// getPosition defaults to row 1, so every child counts as at least one row; an empty
		// container has 0 rows.
		int rows = 0;
		Iterator<Viewable> i = childs.values().iterator();
		while (i.hasNext()) {
			Viewable view = i.next();
			if (null != view.getPosition())
				rows = Math.max(rows, view.getPosition().getRow());
		}
		return rows;
	}

	public String getStyleClassName() {
		return styleClassName;
	}

	public void setStyleClassName(String styleClassName) {
		this.styleClassName = styleClassName;
	}

	/**
	 * @return 标签和表格是否有分隔线
	 */
	public boolean isShowHR() {
		return showHR;
	}

	/**
	 * @param showHR 标签和表格是否需要分隔线
	 */
	public void setShowHR(boolean showHR) {
		this.showHR = showHR;
	}

}

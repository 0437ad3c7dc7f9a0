/*
 * Base type of all form layout elements: it gives each element an id, a parent link and a grid
 * position, and handles the XML attributes common to them. A single static map, shared by every
 * subclass, links XML tag names to classes. Subclasses fill it in static blocks, and
 * createViewableForAlias falls back to loading a class of the same simple name from this package.
 * addAttr turns arrays and collections into strings before writing them as attributes.
 */
package com.callaria.dynabiz.bizform.model;

import com.callaria.common.util.UUID;
import com.callaria.dynabiz.bizform.Render;
import com.callaria.dynabiz.bizform.Renderable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 所有页面元素的父类，可被呈现
 * 
 */
public abstract class Viewable implements Renderable {
	/**
	 * Filled both by subclass static blocks and on demand by createViewableForAlias, which caches
	 * each alias it resolves.
	 */
	protected static final Map<String, Class> XML_TAG_CLASS = new HashMap<String, Class>();

	protected Viewable parent;

	protected String id;

	protected Position position;

	protected String tempid;

	public Viewable()
	{
	}

	public String getTempid()
	{
		// Recomputed from the id on every call, so a value passed to setTempid is overwritten by
		// the id with its hyphens removed.
		tempid = getId().replaceAll("-", "");
		return tempid;
	}

	public void setTempid(String tempid)
	{
		this.tempid = tempid;
	}

	public final String getId()
	{
		// An id is generated on first access and then kept, so an element read from XML without an
		// id gets a new one.
		if (id == null)
			id = UUID.getUUID();
		return id;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public final Viewable getParent()
	{
		return parent;
	}

	public final Position getPosition()
	{
		// Defaults to row 1, column 1, but addXmlAttrs reads the field directly, so that default
		// is not written to XML.
		if (position == null) {
			position = new Position(1, 1);
		}
		return position;
	}

	public void setPosition(Position pos)
	{
		position = pos;
	}

	protected void addXmlAttrs(Element ele)
	{
		ele.addAttribute("id", getId());
		if (position != null) {
			addAttr(ele, "row", position.row);
			addAttr(ele, "col", position.col);
		}
	}

	protected void resolveAttrs(Element ele)
	{
		id = ele.attributeValue("id");
		String srow = ele.attributeValue("row");
		String scol = ele.attributeValue("col");
		
		// A position is set only when both row and col are present; otherwise any earlier position
		// stays.
		if (StringUtils.isNotEmpty(srow) && StringUtils.isNotEmpty(scol))
		{
			int row = Integer.parseInt(srow);
			int col = Integer.parseInt(scol);
			
			position = new Position(row, col);
		}
	}

	/**
	 * 按别名创建元素，未注册的别名在本类所在包中查找同名类
	 * 
	 * @param alias
	 * @return
	 */
	protected final Viewable createViewableForAlias(String alias)
	{
		try
		{
			Class clz = XML_TAG_CLASS.get(alias);
			if (clz == null)
			{
				String pkg = Viewable.class.getPackage().getName();
				// Class.forName throws for an unknown alias rather than returning null, and the
				// failure is rethrown as a RuntimeException.
				clz = Class.forName(pkg + "." + alias);
				XML_TAG_CLASS.put(alias, clz);
			}
			if (clz == null)
				return null;
			else
				return (Viewable) clz.newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public String rend(Render render)
	{
		return render.rend(this);
	}

	public abstract void toXml(Element ele, boolean includeThis);

	protected final void addAttr(Element ele, String prop, Object val) {
		if (val != null)
			ele.addAttribute(prop, toStr(val));
	}

	protected List toList(Object[] arr) {
		List l = new ArrayList();
		if (arr == null)
			return l;
		for (int i = 0; i < arr.length; i++) {
			l.add(arr[i]);
		}
		return l;
	}

	/**
	 * Arrays become "{a,b}" through ArrayUtils, which Container.resolveAttrs parses back.
	 */
	private String toStr(Object o) {
		if (o == null)
			return null;
		if (o instanceof String)
			return (String) o;
		if (o.getClass().isArray())
			return ArrayUtils.toString(o);
		// Null entries are skipped and there is no trailing comma, so a list holding a, null and b
		// becomes "a,b".
		if (o instanceof Collection) {
			Iterator i = ((Collection) o).iterator();
			StringBuffer sb = new StringBuffer();
			while (i.hasNext()) {
				Object obj = i.next();
				if (obj != null)
					sb.append(obj.toString()).append(",");
			}
			if (sb.length() > 0)
				sb.setLength(sb.length() - 1);
			return sb.toString();
		}

		return o.toString();
	}
}

/*
 * Holds the root of a form model: a container that writes itself and all its children as an XML
 * string under a "Window" root element and rebuilds itself from such a string, using the inherited
 * toXml(Element, boolean) and fromXml(Element) for the tree itself. The static block registers the
 * tag so that parsing can map "Window" elements back to this class. The main method builds a
 * sample tree of nested containers, a tab container with tab pages, and components. It renders
 * that tree as HTML in edit mode, then reparses the XML and prints whether serializing it again
 * gives the same text.
 */
package com.callaria.dynabiz.bizform.model;

import com.callaria.dynabiz.bizform.render.HTMLRender;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 窗口对象
 *
 */
public class Window extends Container {
	private static final Log log = LogFactory.getLog(Window.class);

	/**
	 * Name of the root element; the static block below maps it to this class in the inherited
	 * XML_TAG_CLASS table.
	 */
	private static final String XML_TAG = "Window";
	static {XML_TAG_CLASS.put(XML_TAG, Window.class); }
	
	
	public Window() {
	}
	
	public Window(String title) {
		super(title);
	}

	@Override
	protected void addXmlAttrs(Element ele){
		super.addXmlAttrs(ele);
		// 暂时还没有要存储的属性
	}
	@Override
	protected void resolveAttrs(Element ele){
		super.resolveAttrs(ele);
		// 同上
	}
	
	public String toXml(){
		Document doc = DocumentHelper.createDocument();
		toXml(doc.addElement(XML_TAG), false);
		return doc.asXML();
	}

	/**
	 * Parse errors are only logged, and the same instance is still returned, empty or partly
	 * filled, so callers cannot tell a failed parse from an empty model.
	 */
	public Window fromXml(String xmlStr) {
		try {
			Document doc = DocumentHelper.parseText(xmlStr);
			this.fromXml(doc.getRootElement());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return this;
	}

	public static void main(String[] args) {
		
		Window w = new Window("窗口");
		w.setCols(3);
		(w.addChild(new Component("组件0","ddd", "xxx",null))).setPosition(new Position(1,2));
		
		Container c = (Container) w.addChild(new Container("容器1"));
		c.setCols(2);
		c.setPosition(1, 1);
		c.addChild(new Component("组件1")).setPosition(new Position(1,1));
		c.setType("group");
		c.addChild(new Component("组件10")).setPosition(new Position(2,1));
		
		c = (Container) c.addChild(new Container("容器2"));
		c.setCols(5);
		c.setPosition(3, 1);
		c.addChild(new Component("组件2")).setPosition(new Position(4,3));
		
		Container tab = (Container) w.addChild(new Container("TAB容器"));
		tab.setType("tab");
		c = (Container) tab.addChild(new Container("tabPage容器1"));
		c.setType("tabPage");
		c.setCols(2);
		
		c.addChild(new Component("文本框")).setPosition(new Position(1,1));
		c.addChild(new Component("文本框")).setPosition(new Position(2,1));
		c = (Container) tab.addChild(new Container("tabPage容器2"));
		c.setType("tabPage");
		
		String s = w.toXml();
		System.out.println(w.rend(new HTMLRender("edit",null)));
		Window w2 = new Window().fromXml(s);
		// Prints true only when the rebuilt window serializes to exactly the same XML text as the
		// original.
		System.out.println(s.equals(w2.toXml()));
		System.out.println(w2.toXml());
	}

}

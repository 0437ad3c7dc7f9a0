/*
 * Reads and edits a menu configuration XML file with dom4j, turning menu elements into
 * DropdownSupportMenu objects with wrapped items, and turning menus back into elements. Every
 * public method first calls readXmlDocument. It returns a parsed document cached in static fields,
 * parsed again only when the file's modification time changes, or the bundled default
 * configuration when parsing fails. Lookups use XPath expressions with the searched ID bound to
 * $value. Editing methods change the document tree in place and pass it to writeXmlDocument, which
 * rewrites the whole file; the new modification time makes the next read parse it again.
 */
package com.callaria.carrier.web.menu.logic.xml;

import com.callaria.carrier.web.menu.Action;
import com.callaria.carrier.web.menu.DropdownSupportMenu;
import com.callaria.carrier.web.menu.Icon;
import com.callaria.carrier.web.menu.Menu;
import com.callaria.carrier.web.menu.MenuItem;
import com.callaria.carrier.web.menu.SimpleMenuItem;
import com.callaria.carrier.web.menu.wrapper.DefaultMenuItemWrapper;
import com.callaria.utils.ClassUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.jaxen.SimpleVariableContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * <p>
 * 利用XML处理菜单配置文件的工具类。
 * </p>
 */
public class XmlMenuHelper {

	/** 日志 */
	private static final Logger logger = LoggerFactory
			.getLogger(XmlMenuHelper.class);

	/**
	 * 默认菜单配置文件，用于带解析出错时的备用配置文件
	 */
	private static final String DEFAULT_MENU_CONF_FILE = "default-menu-config.xml";

	/**
	 * 用户指定的菜单配置文件路径
	 */
	private static final String MENU_CONF_FILE = System.getProperty(
			"carrier.menuConfFile", System.getProperty("work.dir")
					+ "/conf/menu-config.xml");

	/**
	 * 缓存的配置文档对象
	 */
	private static Document document;

	/**
	 * 最近一次成功解析时菜单配置文件的最后修改时间
	 */
	private static long lastModified;

	/**
	 * 返回所有菜单。
	 * 
	 * @return 所有菜单构成的列表
	 */
	public static List<Menu> getAllMenus() {
		// Each call goes through the cache check, so a file edited on disk is seen by the next
		// lookup without a restart.
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		List<Menu> menus = new ArrayList<Menu>();
		Element menuEl = null;
		// Only menu children of the root become menus, in document order; other root children are
		// skipped.
		for (Iterator<?> it = root.elementIterator("menu"); it.hasNext();) {
			menuEl = (Element) it.next();
			menus.add(toMenu(menuEl));
		}
		return menus;
	}

	/**
	 * 返回ID与指定的ID相等的菜单。
	 * 
	 * @param menuId
	 *            指定的菜单ID
	 * @return 查找到的菜单
	 */
	public static Menu getMenu(String menuId) {
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		// The absolute path starts at a menus root element, so a file whose root has another name
		// gives no match and null.
		Element menuEl = (Element) selectSingleNode(root,
				"/menus/menu[@id=$value]", menuId);
		if (menuEl == null)
			return null;
		return toMenu(menuEl);
	}

	/**
	 * 返回指定的父菜单的所有子菜单。
	 * 
	 * @param parentMenuId
	 *            指定的父菜单ID
	 * @return 父菜单的子菜单列表
	 */
	public static List<Menu> getMenuByParent(String parentMenuId) {
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		// Selects every menu whose parentId attribute equals the argument; a null argument is
		// bound as the text null, so it only matches parentId="null".
		List<?> elments = createXPath("/menus/menu[@parentId=$value]",
				parentMenuId).selectNodes(root);
		List<Menu> list = new ArrayList<Menu>();
		// An empty result gives an empty, modifiable list, never null.
		if (elments == null || elments.isEmpty()) {
			return list;
		}
		Element menuEl = null;
		for (Iterator<?> it = elments.iterator(); it.hasNext();) {
			menuEl = (Element) it.next();
			list.add(toMenu(menuEl));
		}
		return list;
	}

	/**
	 * 增加一个子菜单到菜单列表中指定位置的后面。
	 * 
	 * @param prevMenuId
	 *            插入位置的前一个菜单ID，表明要插入到这个菜单后面。
	 *            如果不存在或为<code>null</code>，则插入到菜单列表的尾部。
	 * @param menu
	 *            要插入的菜单
	 * @return 成功与否
	 */
	public static boolean addMenu(String prevMenuId, Menu menu) {
		if (menu == null)
			return false;
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		// Menu IDs must be unique among menu elements; a taken ID leaves the file untouched.
		if (selectSingleNode(root, "/menus/menu[@id=$value]", menu.getId()) != null) {
			logger.error("指定的菜单ID [{}]已经被使用。", menu.getId());
			return false;
		}
		Element parentEl = root;
		List<Element> elments = parentEl.elements();
		// Appending is the default: with three root children and no matching ID, index stays 3,
		// the end of the list.
		int index = elments.size();
		if (prevMenuId != null) {
			// The search covers all root children, and the first whose id matches wins; a match at
			// index 1 puts the new menu at index 2.
			for (int i = 0; i < elments.size(); i++) {
				Element el = elments.get(i);
				if (prevMenuId.equals(el.attributeValue("id"))) {
					index = i + 1;
					break;
				}
			}
		}
		// toMenuElment builds a detached element, which is inserted into the list and set as the
		// root's content before the whole document is written.
		elments.add(index, toMenuElment(null, menu));
		parentEl.setContent(elments);
		writeXmlDocument(MENU_CONF_FILE, document);
		return true;
	}

	/**
	 * 删除指定的子菜单。
	 * 
	 * @param menuId
	 *            要删除的菜单ID
	 * @return 成功与否
	 */
	public static boolean removeMenu(String menuId) {
		if (menuId == null) {
			throw new IllegalArgumentException();
		}
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		Element menuElment = (Element) selectSingleNode(root,
				"/menus/menu[@id=$value]", menuId);
		if (menuElment == null) {
			logger.warn("要删除的菜单 [{}] 不存在。", menuId);
			return false;
		}
		// The element is detached from its actual parent; if dom4j reports that nothing was
		// removed, the file is not rewritten.
		if (!menuElment.getParent().remove(menuElment))
			return false;
		writeXmlDocument(MENU_CONF_FILE, document);
		return true;
	}

	/**
	 * 向指定的菜单中添加子菜单项。
	 * 
	 * @param prevMenuItemId
	 *            插入位置的前一个菜单项ID。
	 *            如果不存在或<code>null</code>，则插入到尾部
	 * @param menuItem
	 *            要插入的菜单项
	 * @param menuId
	 *            指定的菜单ID
	 * @return 成功与否
	 */
	public static boolean addMenuItem(String menuId, String prevMenuItemId,
			MenuItem menuItem) {
		// Both the target menu ID and the item are required; the previous item ID may be null.
		if (menuId == null || menuItem == null) {
			throw new IllegalArgumentException();
		}
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		Element menuElment = (Element) selectSingleNode(root,
				"/menus/menu[@id=$value]", menuId);
		if (menuElment == null) {
			logger.error("菜单项所属菜单 [{}] 不存在。", menuId);
			return false;
		}
		// The ID clash check looks at menu-item elements under items of every menu, not only the
		// target menu.
		if (selectSingleNode(root, "/menus/menu/items/menu-item[@id=$value]",
				menuItem.getId()) != null) {
			logger.error("菜单项ID[{}]已经被使用。", menuItem.getId());
			return false;
		}
		// A menu without an items element gets one, and the item becomes its only child;
		// prevMenuItemId plays no part then.
		Element itemsEl = menuElment.element("items");
		if (itemsEl == null) {
			itemsEl = menuElment.addElement("items");
			toMenuItemElment(itemsEl.addElement("menu-item"), menuItem);
		} else {
			// The selected menu-item nodes are copied into a list that accepts an insert;
			// setContent then makes this list the full content of items.
			List<Element> elments = new ArrayList<Element>(itemsEl.selectNodes("menu-item"));
			int index = elments.size();
			// Example: items a, b, c and prevMenuItemId b give index 2, so the new item sits
			// between b and c; an unknown ID keeps index 3.
			if (prevMenuItemId != null) {
				for (int i = 0; i < elments.size(); i++) {
					Element el = elments.get(i);
					if (prevMenuItemId.equals(el.attributeValue("id"))) {
						index = i + 1;
						break;
					}
				}
			}
			elments.add(index, toMenuItemElment(null, menuItem));
			itemsEl.setContent(elments);
		}
		writeXmlDocument(MENU_CONF_FILE, document);
		return true;
	}

	/**
	 * 向指定的菜单中添加子下拉菜单项。
	 * 
	 * @param prevMenuItemId
	 *            插入位置的前一个菜单项ID。
	 *            如果不存在或<code>null</code>，则插入到尾部
	 * @param menuItem
	 *            要插入的菜单项
	 * @param menuId
	 *            指定的菜单ID
	 * @return 成功与否
	 */
	public static boolean addDropdownMenuItem(String menuId,
			String prevMenuItemId, MenuItem menuItem) {
		if (menuId == null || menuItem == null) {
			throw new IllegalArgumentException();
		}
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		Element menuElment = (Element) selectSingleNode(root,
				"/menus/menu[@id=$value]", menuId);
		if (menuElment == null) {
			logger.error("菜单项所属菜单 [{}] 不存在。", menuId);
			return false;
		}
		// Here the clash check covers only menu-item elements under dropdown-items of every menu.
		if (selectSingleNode(root,
				"/menus/menu/dropdown-items/menu-item[@id=$value]",
				menuItem.getId()) != null) {
			logger.error("菜单项ID[{}]已经被使用。", menuItem.getId());
			return false;
		}
		Element dropItemsEl = menuElment.element("dropdown-items");
		if (dropItemsEl == null) {
			// A newly created dropdown-items element holds just this item, whatever prevMenuItemId
			// is.
			dropItemsEl = menuElment.addElement("dropdown-items");
			toMenuItemElment(dropItemsEl.addElement("menu-item"), menuItem);
		} else {
			// a copy: for an emptied list the XPath answer is an unmodifiable empty list
			List<Element> elments = new ArrayList<Element>(dropItemsEl.selectNodes("menu-item"));
			int index = elments.size();
			if (prevMenuItemId != null) {
				for (int i = 0; i < elments.size(); i++) {
					Element el = elments.get(i);
					if (prevMenuItemId.equals(el.attributeValue("id"))) {
						index = i + 1;
						break;
					}
				}
			}
			// Same positioning as in addMenuItem: after the first menu-item with the matching id,
			// otherwise at the end.
			elments.add(index, toMenuItemElment(null, menuItem));
			dropItemsEl.setContent(elments);
		}
		writeXmlDocument(MENU_CONF_FILE, document);
		return true;
	}

	/**
	 * 删除菜单中指定的子菜单项。
	 * 
	 * @param menuItemId
	 *            要删除的菜单项ID
	 * @return 成功与否
	 */
	public static boolean removeMenuItem(String menuItemId) {
		if (menuItemId == null) {
			throw new IllegalArgumentException();
		}
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		// The descendant step finds the item under items or dropdown-items alike, taking the first
		// match in document order.
		Element menuItemEl = (Element) selectSingleNode(root,
				"/menus/menu//menu-item[@id=$value]", menuItemId);
		if (menuItemEl == null) {
			logger.warn("要删除的菜单项 [{}] 不存在。", menuItemId);
			return false;
		}
		if (!menuItemEl.getParent().remove(menuItemEl))
			return false;
		writeXmlDocument(MENU_CONF_FILE, document);
		return true;
	}

	/**
	 * 更新指定ID的菜单项。
	 * 
	 * @param menuItem
	 *            要更新的菜单项对象
	 * @return 成功与否
	 */
	public static boolean updateMenuItem(MenuItem menuItem) {
		if (menuItem == null) {
			throw new IllegalArgumentException();
		}
		Document document = readXmlDocument(MENU_CONF_FILE);
		Element root = document.getRootElement();
		Element menuItemEl = (Element) selectSingleNode(root,
				"/menus/menu//menu-item[@id=$value]", menuItem.getId());
		if (menuItemEl == null) {
			logger.warn("要更新的菜单项 [{}] 不存在。", menuItem.getId());
			return false;
		}
		// The matched element is rewritten in place: its attributes are reset from the item, and
		// existing icon, action, jsCode and restriction children are reused instead of added
		// again.
		toMenuItemElment(menuItemEl, menuItem);
		writeXmlDocument(MENU_CONF_FILE, document);
		return true;
	}

	/**
	 * 创建XPath表达式，并把值绑定到变量<code>$value</code>，避免拼接造成的注入。
	 */
	private static XPath createXPath(String expression, String value) {
		// The value is bound as a variable instead of spliced into the expression, so quotes in an
		// ID cannot change the query; String.valueOf turns null into the text null.
		XPath xpath = DocumentHelper.createXPath(expression);
		SimpleVariableContext context = new SimpleVariableContext();
		context.setVariableValue("value", String.valueOf(value));
		xpath.setVariableContext(context);
		return xpath;
	}

	private static Node selectSingleNode(Element root, String expression,
			String value) {
		// Returns the first matching node in document order, or null when nothing matches.
		return createXPath(expression, value).selectSingleNode(root);
	}

	private static Menu toMenu(Element menuElement) {
		// Only the first items child and the first dropdown-items child are read.
		Element itemsEl = menuElement.element("items");
		Element dropItemsEl = menuElement.element("dropdown-items");
		// Every menu is built as a DropdownSupportMenu, whether or not it has dropdown items.
		DropdownSupportMenu menu = new DropdownSupportMenu();
		menu.setId(menuElement.attributeValue("id"));
		menu.setParentId(menuElement.attributeValue("parentId"));
		Element menuItemEl = null;
		if (itemsEl != null) {
			for (Iterator<?> it = itemsEl.elementIterator("menu-item"); it
					.hasNext();) {
				menuItemEl = (Element) it.next();
				menu.addMenuItem(toMenuItem(menuItemEl));
			}
		}

		if (dropItemsEl != null) {
			Element dropMenuItemEl = null;
			for (Iterator<?> it = dropItemsEl.elementIterator("menu-item"); it
					.hasNext();) {
				dropMenuItemEl = (Element) it.next();
				menu.addDropdownMenuItem(toMenuItem(dropMenuItemEl));
			}
			// The label is read from the dropdown-items element, which is where toMenuElment
			// writes it.
			menu.setDropdownLabel(dropItemsEl.attributeValue("dropdownLabel"));
		}
		return menu;
	}

	private static MenuItem toMenuItem(Element menuItemElement) {
		String id = menuItemElement.attributeValue("id");
		String label = menuItemElement.attributeValue("label");
		String hidden = menuItemElement.attributeValue("hidden");
		String permissions = menuItemElement.attributeValue("permissions");
		// Boolean.parseBoolean gives true only for true in any letter case, so a missing hidden
		// attribute means visible; the third constructor argument is always an empty string.
		SimpleMenuItem item = new SimpleMenuItem(id, label, "", Boolean.parseBoolean(hidden),
				permissions);
		Element iconEl = menuItemElement.element("icon");
		if (iconEl != null) {
			Icon icon = new Icon(iconEl.attributeValue("url"),
					iconEl.attributeValue("style"));
			String location = iconEl.attributeValue("location");
			// A missing location or before maps to 0; any other value, such as after, maps to 1.
			if (location != null && !location.equals("before")) {
				icon.setLocation(1);
			} else {
				icon.setLocation(0);
			}
			item.setIcon(icon);
		}
		Element actionEl = menuItemElement.element("action");
		if (actionEl != null) {
			String url = actionEl.attributeValue("url");
			String target = actionEl.attributeValue("target");
			String jsCode = null;
			Element jsCodeEl = actionEl.element("jsCode");
			if (jsCodeEl != null)
				jsCode = jsCodeEl.getText().trim();
			item.setAction(new Action(url, target, jsCode));
		}
		Element restrictionEl = menuItemElement.element("restriction");
		if (restrictionEl != null) {
			item.setRestriction(restrictionEl.getText().trim());
		}
		String wrapperClass = menuItemElement.attributeValue("wrapperClass");
		// With a wrapperClass attribute, ClassUtil.getInstance gets that class name, a single
		// MenuItem parameter type and the parsed item as argument; otherwise
		// DefaultMenuItemWrapper wraps the item.
		if (wrapperClass != null) {
			return (MenuItem) ClassUtil.getInstance(wrapperClass,
					new Class<?>[] { MenuItem.class }, new Object[] { item });
		} else {
			return new DefaultMenuItemWrapper(item);
		}
	}

	private static Element toMenuElment(Element menuEl, Menu menu) {
		// A null element means a new detached menu element; a given element is filled in place.
		Element el = menuEl == null ? DocumentHelper.createElement("menu")
				: menuEl;
		el.addAttribute("id", menu.getId());
		if (menu.getParentId() != null)
			el.addAttribute("parentId", menu.getParentId());
		// An items element is written only when the menu has at least one item, so empty menus get
		// no items child.
		if (menu.getMenuItems() != null && !menu.getMenuItems().isEmpty()) {
			Element menuItemsEl = el.addElement("items");
			for (MenuItem item : menu.getMenuItems()) {
				toMenuItemElment(menuItemsEl.addElement("menu-item"), item);
			}
		}
		// Dropdown items are written only for DropdownSupportMenu instances that report having
		// some, with the label on the dropdown-items element.
		if (menu instanceof DropdownSupportMenu) {
			DropdownSupportMenu dropMenu = (DropdownSupportMenu) menu;
			if (dropMenu.hasDropdownMenuItem()) {
				Element dropMenuItemsEl = el.addElement("dropdown-items");
				dropMenuItemsEl.addAttribute("dropdownLabel",
						dropMenu.getDropdownLabel());
				for (MenuItem dropItem : dropMenu.getDropdownMenuItems()) {
					toMenuItemElment(
							dropMenuItemsEl.addElement("menu-item"),
							dropItem);
				}
			}
		}
		return el;
	}

	private static Element toMenuItemElment(Element menuItemEl,
			MenuItem menuItem) {
		Element el = menuItemEl == null ? DocumentHelper
				.createElement("menu-item") : menuItemEl;
		el.addAttribute("id", menuItem.getId());
		el.addAttribute("label", menuItem.getLabel());
		// hidden is always written as true or false, so parsing it again restores the same value.
		el.addAttribute("hidden", Boolean.toString(menuItem.isHidden()));
		el.addAttribute("permissions", menuItem.getPermissions());
		Icon icon = menuItem.getIcon();
		Element iconEl = el.element("icon");
		// An existing icon child is updated through setAttrValue instead of a second one being
		// added, which matters when updateMenuItem passes an existing element.
		if (icon != null) {
			if (iconEl == null)
				iconEl = el.addElement("icon");
			setAttrValue(iconEl, "url", icon.getUrl());
			if (icon.getStyle() != null)
				setAttrValue(iconEl, "style", icon.getStyle());
			// Written as before or after, which toMenuItem maps back to locations 0 and 1.
			setAttrValue(iconEl, "location",
					icon.showBeforeItemLabel() ? "before" : "after");
		}
		Action action = menuItem.getAction();
		Element actionEl = el.element("action");
		if (action != null) {
			if (actionEl == null)
				actionEl = el.addElement("action");
			setAttrValue(actionEl, "url", action.getUrl());
			if (action.getTarget() != null)
				setAttrValue(actionEl, "target", action.getTarget());
			// The jsCode child is written only when the action has script text, reusing an
			// existing jsCode element as with icon.
			if (action.getJsCode() != null) {
				Element jsCodeEl = actionEl.element("jsCode");
				if (jsCodeEl == null)
					jsCodeEl = actionEl.addElement("jsCode");
				jsCodeEl.setText(action.getJsCode());
			}
		}
		if (menuItem.getRestriction() != null) {
			Element restrictionEl = el.element("restriction");
			if (restrictionEl == null)
				restrictionEl = el.addElement("restriction");
			// The restriction is written as the element text, which is what parsing reads.
			restrictionEl.setText(menuItem.getRestriction());
		}
		return el;
	}

	private static void setAttrValue(Element el, String attr, String value) {
		// Changes the value of an existing attribute, otherwise adds a new one.
		Attribute attribute = el.attribute(attr);
		if (attribute != null) {
			attribute.setValue(value);
		} else {
			el.addAttribute(attr, value);
		}
	}

	private static Document readXmlDocument(String file) {
		File xmlFile = new File(file);
		// The cache is reused while the file's modification time equals the one stored at the last
		// successful parse; stored 1000 and file now at 2000 forces a parse. A missing file
		// reports 0.
		if (document == null || xmlFile.lastModified() != lastModified) {
			SAXReader reader = new SAXReader();
			try {
				// 禁止加载外部实体和外部DTD
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// A parser that rejects one of these features only logs a warning, and parsing
				// goes on.
				logger.warn("禁用XML外部实体时发生错误: [{}]", e.getMessage());
			}
			Document doc = null;
			file = xmlFile.getAbsolutePath();
			try {
				doc = reader.read(file);
				// The cache fields change only after a successful parse, so after a failure the
				// older cached document stays.
				lastModified = xmlFile.lastModified();
				document = doc;
			} catch (DocumentException e) {
				logger.warn("解析菜单定义文件[ {} ]是出错，将采用默认的配置。", file);
				try {
					// The fallback is read from the classpath beside this class and not cached, so
					// each later call tries the file again; an edit then writes the default
					// content to the configured path.
					doc = reader.read(XmlMenuHelper.class.getResourceAsStream(DEFAULT_MENU_CONF_FILE));
				} catch (DocumentException ex) {
					throw new RuntimeException("读取默认菜单配置文件时发生错误！", e);
				}
			}
			if (logger.isDebugEnabled())
				logger.debug("菜单配置文件内容：\n {}", doc.asXML());
			return doc;
		} else {
			if (logger.isDebugEnabled())
				logger.debug("菜单配置文件内容没有更新过，其最后修改时间为 [{}].",
						new Date(xmlFile.lastModified()));
			// The shared cached tree is returned, so the editing methods change it directly before
			// writing it out.
			return document;
		}
	}

	private static void writeXmlDocument(String file, Document doc) {
		File targetFile = new File(file);
		// A missing target file is created first; if that fails, the method logs and returns
		// without writing.
		if (!targetFile.exists()) {
			logger.info("创建菜单配置文件 [{}].", file);
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				logger.error("创建菜单配置文件时发生异常: [{}]", e.getMessage());
				logger.debug("错误堆栈：", e);
				return;
			}
		}
		XMLWriter writer = null;
		try {
			// Output is pretty printed with the XML declaration left out.
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setSuppressDeclaration(true);
			format.setNewLineAfterDeclaration(false);
			writer = new XMLWriter(new FileOutputStream(targetFile), format);
			writer.write(doc);
			writer.flush();
		} catch (Exception e) {
			// Any write failure becomes a RuntimeException naming the file, after the finally
			// block has closed the writer.
			throw new RuntimeException("写文件[ " + file + " ]时发生错误！", e);
		} finally {
			// Close errors are ignored so they cannot replace an exception from the write.
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
			}
		}
	}
}

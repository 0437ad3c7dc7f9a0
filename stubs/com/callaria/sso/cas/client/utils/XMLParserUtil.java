package com.callaria.sso.cas.client.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Stands in for the single sign-on client's configuration reader (com.callaria.sso.cas.client.utils
 * of the product's SSO client, which is not to be had): reads an XML file and gives the elements
 * at a dotted path from the root, such as "params.SSOPolicy.ignoreSSO.whenAnyUrlMatches.urlPattern".
 */
public class XMLParserUtil {
	private final Element root;

	private XMLParserUtil(Element root) {
		this.root = root;
	}

	public static XMLParserUtil parseXml(File file) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return new XMLParserUtil(reader.read(file).getRootElement());
	}

	/** the elements at the path, in document order; the first name is the root's */
	public List<Node> getElements(String path) {
		String[] names = path.split("\\.");
		if (!root.getName().equals(names[0]))
			return Collections.emptyList();
		List<Element> level = Collections.singletonList(root);
		for (int i = 1; i < names.length; i++) {
			List<Element> next = new ArrayList<Element>();
			for (Element parent : level)
				for (Object child : parent.elements(names[i]))
					next.add((Element) child);
			level = next;
		}
		List<Node> nodes = new ArrayList<Node>();
		for (Element el : level)
			nodes.add(new Node(el));
		return nodes;
	}

	/** one element: its trimmed text and its attributes */
	public static class Node {
		public final String content;
		private final Element element;

		Node(Element element) {
			this.element = element;
			this.content = element.getTextTrim();
		}

		/** the attribute's value, or null when the element has none */
		public String getAttr(String name) {
			return element.attributeValue(name);
		}
	}
}

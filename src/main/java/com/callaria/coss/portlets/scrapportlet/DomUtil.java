package com.callaria.coss.portlets.scrapportlet;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * dom操作类
 * 
 */
public class DomUtil {

	/**
	 * 获取一个对象
	 * @param root 根对象
	 * @param path 路径
	 * @return 获取的结果
	 * @throws TransformerException
	 */
	public static Node selectSingleNode(Node root, String path)
			throws TransformerException {
		Node node = null;
		// Gives the first match in document order, or null if nothing matches.
		node = XPathAPI.selectSingleNode(root, path);
		return node;
	}

	/**
	 * 获取对象的数组
	 * @param root
	 * @param path
	 * @throws TransformerException
	 */
	public static Node[] selectNodeList(Node root, String path)
			throws TransformerException {
		NodeList nodelist;
		nodelist = XPathAPI.selectNodeList(root, path);
		// Copies the matches into an array. If nothing matches, the array is empty.
		int length = nodelist.getLength();
		Node nodes[] = new Node[length];
		for (int i = 0; i < length; i++)
			nodes[i] = nodelist.item(i);

		return nodes;
	}
}

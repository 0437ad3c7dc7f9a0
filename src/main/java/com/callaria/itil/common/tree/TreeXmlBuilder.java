/*
 * Builds the XML for a tree component by walking a provider's nodes breadth-first. The constructor
 * creates the tree root element and queues the root nodes with their parent element, followed by a
 * level marker. buildXml then keeps taking a parent/node pair, appends an item element for it and
 * queues the node's children under that item. Level markers count down the provider's depth limit,
 * and the result is written out with GBK encoding.
 */
package com.callaria.itil.common.tree;

import com.callaria.common.util.Queue;
import com.ibatis.common.logging.Log;
import com.ibatis.common.logging.LogFactory;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 构建树组件xml对象
 *
 */
public class TreeXmlBuilder {
	private static Log log=LogFactory.getLog(TreeXmlBuilder.class);
	/**
	 * Marker queued after each level; reaching it counts down the depth budget.
	 */
	private static final Object LEVEL_TAG = new Object();
	/**
	 * Entries are pairs of parent element and node, with a level marker after each level.
	 */
	private Queue queue = new Queue();
	/**
	 * buildXml fills doc from the queue; a second call goes on from whatever is left in the queue
	 * and writes into the same document rather than rebuilding it.
	 */
	private Element xmlRoot=null;
	private Document doc=null;
	private ITreeNodeProvider nodeProvider;
	private boolean newline=false;

	public TreeXmlBuilder(ITreeNodeProvider provider, String rootNodeName) {
		this(provider, rootNodeName, "-1");
	}

	public TreeXmlBuilder(ITreeNodeProvider provider,
			String rootNodeName, String rootNodeId) {
		this.nodeProvider = provider;
		doc=DocumentHelper.createDocument();
		xmlRoot=doc.addElement("tree");
		Element xmlPar=null;
		// For the default id "-1", the tree gets id 0 and the root nodes hang directly under it
		// or, when a name is given, under a wrapping item with id -1 and that text. Any other id
		// goes onto the tree element itself, and the roots hang directly under it.
		if (rootNodeId.equals("-1")) {
			addAttr(xmlRoot, "id", "0");
			if (StringUtils.isEmpty(rootNodeName)) {
				xmlPar = xmlRoot;
			} else {
				xmlPar = xmlRoot.addElement("item");
				addAttr(xmlPar, "id", rootNodeId);
				addAttr(xmlPar, "text", rootNodeName);
			}
		} else {
			addAttr(xmlRoot, "id", rootNodeId);
			xmlPar = xmlRoot;
		}
		List rootNodes=provider.getRootTreeNodes();
		enqueue(xmlPar, rootNodes);
		// 每一层节点入队后放入层次标记
		queue.enqueue(LEVEL_TAG);
	}

	public void setNewLine(boolean newLine){
		this.newline=newLine;
	}

	private void enqueue(Element parEle, List nodes) {
		// A null child list adds nothing; each node is queued right after its parent element so
		// the two are dequeued as a pair.
		if (nodes == null)
			return;
		for (int i = 0; i < nodes.size(); i++) {
			queue.enqueue(parEle);
			queue.enqueue(nodes.get(i));
		}
	}

	public String buildXml() {
		try {
			List l = null;
			Element xmlPar = null;
			ITreeNode curNode = null;
			int levelLimit = nodeProvider.levelDepthLimit();
			// A zero or negative limit means no limit.
			if (levelLimit <= 0)
				levelLimit = Integer.MAX_VALUE;
			while (true) {
				// Markers are counted off before the stop check, one per level; a limit of 1
				// stops once the first level's marker is
				// reached.
				if ((!queue.isEmpty()) && LEVEL_TAG == queue.firstObject()) {
					 levelLimit--;
					 queue.dequeue();
					 // The marker is queued again only while nodes remain, and those are the next
					 // level's, so it always trails a level; once it is the last entry it is
					 // dropped and the queue empties.
					 if (!queue.isEmpty())
						 queue.enqueue(LEVEL_TAG);
					 continue;
				}
				// With a limit of 1, the marker after the roots drops the limit to 0 and the loop
				// stops before any child is written, even though getSubTreeNodes was already
				// called for each root.
				if (queue.isEmpty() || levelLimit <= 0) {
					break;
				}
				xmlPar = (Element) queue.dequeue();
				curNode = (ITreeNode) queue.dequeue();
				// An excluded node is dropped along with its whole subtree, because its children
				// are never queued.
				if (!nodeProvider.contain(curNode))
					continue;
				Element xmlChild = xmlPar.addElement("item");
				addAttr(xmlChild, "id", curNode.getId());
				addAttr(xmlChild, "text", curNode.getText());
				addAttr(xmlChild, "im0", curNode.getIm0());
				addAttr(xmlChild,"im1",curNode.getIm1());
				addAttr(xmlChild,"im2", curNode.getIm2());
				if (curNode.isCall())
					addAttr(xmlChild, "call", "1");
				if (curNode.isOpen())
					addAttr(xmlChild, "open", "1");
				if(curNode.isSelect())
					addAttr(xmlChild, "select", "1");
				if (nodeProvider.hasChildren(curNode))
					addAttr(xmlChild, "child", "1");
				Map userdata = curNode.getUserData();
				// Entries with null values are skipped; keys and values must be Strings, or the
				// cast fails and the whole build falls back to the error XML.
				if (userdata != null) {
					Map.Entry entry;
					Iterator entries = userdata.entrySet().iterator();
					while (entries.hasNext()) {
						entry = (Map.Entry) entries.next();
						if(entry.getValue()!=null){
						 Element xmlUserdata = xmlChild.addElement("userdata");
						 addAttr(xmlUserdata, "name", (String) entry.getKey());
						 xmlUserdata.addText((String) entry.getValue());
						}
					}
				}
				l = nodeProvider.getSubTreeNodes(curNode);
				enqueue(xmlChild, l);
			}
			return exportAsString(doc);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("构建TreeXml失败", e);
			return "<?xml version=\"1.0\" encoding=\"gb2312\"?><tree id=\"0\" text='构建TreeXml失败'/>";
		}
	}

	private static void addAttr(Element e, String attr, String value) {
		// A null value leaves the attribute out entirely.
		if(value!=null)
		e.addAttribute(attr, value);
	}



	private String exportAsString(Document doc)
			throws Exception {

		StringWriter out = new StringWriter();
		 // The indent is one space and line breaks follow setNewLine, which must therefore be
		 // called before buildXml to take effect.
		 XMLWriter xw=new XMLWriter(out,new OutputFormat(" ",
				newline, "GBK"));
         xw.write(doc);
         return out.toString();	
	}
}

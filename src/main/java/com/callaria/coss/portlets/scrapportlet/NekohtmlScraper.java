/*
 * Fetches a page with a commons-httpclient GET or POST and parses the body with the NekoHTML
 * DOMParser into a DOM Document. It returns null for any status other than 200. dumpToWriter and
 * scrapToWriter turn a DOM back into HTML text by walking it recursively in DOMTreeToString.
 * During the walk, removeRewriter decides which nodes are dropped and attributeRewriter decides
 * each attribute's value. Both rewriters are set through setters and only read during output, so
 * they must be in place before writing.
 */
package com.callaria.coss.portlets.scrapportlet;

import com.callaria.common.util.TextUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 采集类
 * 
 */
public class NekohtmlScraper{

	// html的节点属性改写规则
	private AttributeValueRewriter attributeRewriter;

	// 节点删除规则
	private RemoveRewriter removeRewriter;

	private static Log log = LogFactory.getLog(NekohtmlScraper.class);

	public NekohtmlScraper() {
	}

	/**
	 * 采集指定url,不使用代理服务器.
	 */
	public Document get(String url) throws SAXException, IOException {
		return doScrap(url);
	}

	/**
	 * 使用post方式来采集页面,不使用代理服务器
	 * 
	 * @param url
	 *            采集的url
	 * @param params
	 *            post内容,map的key为html post的name值
	 * @return 处理后的Document
	 */
	public Document post(String url, Map params) throws IOException,
			SAXException {

		// Each call uses its own HttpClient, so no connection or cookie is shared between
		// requests.
		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(url);
		post.setRequestHeader(new Header("Accept-Language", "zh-cn"));

		Iterator iter = params.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			// A String[] value adds one parameter per element under the same name, and a String
			// adds one. Values of any other type are skipped.
			if (params.get(name) instanceof String[]) {
				String strs[] = (String[]) params.get(name);
				for (int i = 0; i < strs.length; i++) {
					post.addParameter(name, strs[i]);
				}
			} else if (params.get(name) instanceof String) {
				post.addParameter(name, (String) params.get(name));
			}
		}

		try {
			client.executeMethod(post);

			if (post.getStatusCode() == HttpStatus.SC_OK) {
				BufferedInputStream bis = new BufferedInputStream(post
						.getResponseBodyAsStream());
				// Unlike doScrap, this parser has no document-fragment feature and no GBK default
				// encoding set.
				DOMParser parser = new DOMParser();
				parser.parse(new InputSource(bis));
				return parser.getDocument();
			}
			return null;
		} finally {
			// Runs after parsing has read the body, and also when the request or parsing throws.
			post.releaseConnection();
		}
	}

	/**
	 * 将采集的内容定制到writer
	 * 
	 * @param doc
	 *            采集的文档
	 * @param writer
	 *            将采集后文档的所有内容定制到的字符流
	 */
	public void dumpToWriter(Node doc, Writer writer) throws IOException {
		BufferedWriter br = null;
		// Reuses a BufferedWriter instead of wrapping it again. Both flushes are needed so the
		// text reaches the caller's writer.
		if (writer instanceof BufferedWriter) {
			br = (BufferedWriter) writer;
		} else {
			br = new BufferedWriter(writer);
		}
		DOMTreeToString(doc, br);
		br.flush();
		writer.flush();

	}

	/**
	 * 采集指定url,不使用代理服务器.并将源页面文本定制到writer中
	 * 
	 * @param url
	 *            要采集的url
	 * @param writer
	 *            要将采集后的页面文本定制到的字符流
	 */
	public void scrapToWriter(String url, Writer writer) throws IOException,
			SAXException {
		Document doc = doScrap(url);
		if (doc != null) {
			dumpToWriter(doc, writer);
		}
	}

	/**
	 * 将各个节点转换成文本
	 */
	private void DOMTreeToString(Node node, Writer writer) throws IOException {
		int type = node.getNodeType();
		boolean removeNode = false;
		// removeRewriter is asked about every node, including text (#text) and attribute nodes.
		// Result 2 returns before anything is written, and result 1 writes no tags for an element
		// but still visits its children.
		if (removeRewriter != null) {
			switch (removeRewriter.isRemove(node)) {
			// 只删除节点本身,子节点照常输出
			case 1:
				removeNode = true;
				break;
			// 删除节点及其子节点
			case 2:
				return;
			default:
				break;
			}
		}
		// Node types without a case here, such as comments and doctype, produce no output.
		switch (type) {
		case Node.DOCUMENT_NODE: {
			NodeList children = node.getChildNodes();
			if (children != null) {
				int len = children.getLength();
				for (int i = 0; i < len; i++)
					DOMTreeToString(children.item(i), writer);
			}
			break;
		}

		case Node.ELEMENT_NODE: {
			if (!removeNode) {
				writer.append("<");
				writer.append(node.getNodeName());

				NamedNodeMap attrs = node.getAttributes();
				// Each attribute goes through the ATTRIBUTE_NODE case below, which applies
				// attributeRewriter.
				for (int i = 0; i < attrs.getLength(); i++) {
					Node attr = attrs.item(i);
					DOMTreeToString(attr, writer);
				}
				writer.append(">");
			}
			// Children are written even when removeNode is set, so result 1 unwraps an element and
			// keeps its contents.
			NodeList children = node.getChildNodes();
			if (children != null) {
				int len = children.getLength();
				for (int i = 0; i < len; i++)
					DOMTreeToString(children.item(i), writer);
			}
			break;
		}

		case Node.ENTITY_REFERENCE_NODE: {
			writer.append("&");
			writer.append(node.getNodeName());
			writer.append(";");
			break;
		}

		case Node.CDATA_SECTION_NODE: {
			writer.append("<![CDATA[");
			writer.append(node.getNodeValue());
			writer.append("]]>");
			break;
		}

		case Node.TEXT_NODE: {
			String str = node.getNodeValue();
			Node parent = node.getParentNode();
			// Text inside SCRIPT or STYLE is written raw so scripts and styles keep working. All
			// other text, including text with no parent, goes through escapeHtml.
			if (parent == null
					|| !("SCRIPT".equalsIgnoreCase(parent.getNodeName()) || "STYLE"
							.equalsIgnoreCase(parent.getNodeName()))) {
				str = TextUtil.escapeHtml(str);
			}
			writer.append(str);
			break;
		}

		case Node.PROCESSING_INSTRUCTION_NODE: {
			writer.append("<?");
			writer.append(node.getNodeName());

			String data = node.getNodeValue();
			{
				// The space is always written, even when the instruction has no data.
				writer.append(" ");
				writer.append(data);
			}
			writer.append("?>");
			break;
		}

		case Node.ATTRIBUTE_NODE: {
			if (attributeRewriter != null) {
				String rewriterValue = attributeRewriter
						.getRewriterValue(node);
				// A null result drops the attribute. Otherwise only double quotes are escaped, so
				// the value stays inside its quotes while other markup passes through as it is.
				// Without a rewriter the original value is fully HTML-escaped.
				if (rewriterValue != null) {
					// 重写后的值已是HTML文本，只转义会结束属性的双引号
					writer.append(" ");
					writer.append(node.getNodeName()).append("=")
							.append("\"").append(rewriterValue.replace("\"", "&quot;")).append(
									"\"");
					writer.append(" ");
				}
			} else {
				writer.append(" " + node.getNodeName() + "=\""
						+ TextUtil.escapeHtml(node.getNodeValue()) + "\"");
			}
			break;
		}
		}
		// Every element that is written gets an explicit closing tag, including elements such as
		// br.
		if (type == Node.ELEMENT_NODE && !removeNode) {
			writer.append("</");
			writer.append(node.getNodeName());
			writer.append(">");
		}
	}

	public void doWebservice(String uri) throws MalformedURLException,
			ServiceException, RemoteException {
	}

	/**
	 * 采集
	 * 
	 * @param url
	 * @throws SAXException
	 * @throws IOException
	 */
	public Document doScrap(String url) throws SAXException, IOException {
		HttpClient client = new HttpClient();
		HttpMethod getMethod = new GetMethod(url);
		getMethod.setRequestHeader(new Header("Accept-Language", "zh-cn"));

		try {
			client.executeMethod(getMethod);

			if (getMethod.getStatusCode() == HttpStatus.SC_OK) {
				BufferedInputStream bis = new BufferedInputStream(getMethod
						.getResponseBodyAsStream());
				DOMParser parser = new DOMParser();
				// Parses with NekoHTML's document-fragment feature and uses GBK when the page
				// declares no encoding.
				parser.setFeature(
						"http://cyberneko.org/html/features/document-fragment",
						true);
				parser.setProperty(
						"http://cyberneko.org/html/properties/default-encoding",
						"GBK");
				parser.parse(new InputSource(bis));
				return parser.getDocument();
			}
			return null;
		} finally {
			getMethod.releaseConnection();
		}
	}

	public AttributeValueRewriter getAttributeRewriter() {
		return attributeRewriter;
	}

	/**
	 * 设置属性的改写规则
	 * 
	 * @param attributeRewriter
	 */
	public void setAttributeRewriter(
			AttributeValueRewriter attributeRewriter) {
		this.attributeRewriter = attributeRewriter;
	}

	public RemoveRewriter getRemoveRewriter() {
		return removeRewriter;
	}

	/**
	 * 设置html节点删除规则
	 * 
	 * @param removeRewriter
	 */
	public void setRemoveRewriter(RemoveRewriter removeRewriter) {
		this.removeRewriter = removeRewriter;
	}

	public static void main(String args[]) {
		NekohtmlScraper scrap = new NekohtmlScraper();
		try {
			scrap.doWebservice(null);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工具类
	 */
	public static class UrlUtil {
		/**
		 * 将url转换成绝对路径
		 * 
		 * @param base
		 *            如果url是相对路径,就要加上base的主机名.
		 * @param url
		 */
		public static String getModifiedURL(String base, String url) {
			String modifiedURL = url;
			// Anything not starting with http: or https: (case-sensitive) is resolved against
			// base; the "/" test is already covered by the second test. A leading / resolves to
			// the root of base's host, while list.do resolves beside base's page.
			if (url.startsWith("/")
					|| (!url.startsWith("http:") && !url.startsWith("https:"))) {
				// 相对路径一律转换成完整路径
				if (base != null) {
					modifiedURL = getRelativeUrl(base, url);
				} else
					modifiedURL = url;
			}
			return modifiedURL;
		}

		private static String getRelativeUrl(String base, String url) {
			try {
				if (base == null)
					return url;
				// URL resolution follows the usual relative-reference rules. A value with an
				// unknown scheme, such as javascript:, fails and is returned unchanged by the
				// catch.
				URL xlate = new URL(new URL(base), url);
				return xlate.toString();
			} catch (Exception e) {
				return url;
			}
		}
	}

}

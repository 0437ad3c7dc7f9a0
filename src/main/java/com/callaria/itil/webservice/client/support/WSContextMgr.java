/*
 * Reads the web-service provider XML once into a process-wide map from service alias to
 * WSContextImpl, through a lazily created singleton. It also keeps each alias's unresolved WSDL
 * URL so that siteUpdate can re-resolve "${siteId}" holders when a site changes. Setting the
 * system property itil.webservice.client.callable to "off", or having no config file, leaves the
 * maps null; isWSContextConfiged reports this state. Parsing walks sharedConfig elements, builds
 * one context per nested service element, and fills in type mappings and parameter templates from
 * the XML.
 */
package com.callaria.itil.webservice.client.support;

import com.callaria.common.util.TextUtil;
import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.itil.common.AppContextMgr;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class WSContextMgr {
	private static final Log log = LogFactory.getLog(WSContextMgr.class);
	
	/** 可供WSProxy使用的WSContext集合 */
	private static Map<String, WSContext> wsContexts = null;
	
	/** WSContext相应的原始WsdlDocumentUrl集合 */
	private static Map<String, String> oriWsdlURLMap = null;
	
	private static WSContextMgr instance = null;

	/**
	 * singleton 构造函数，伴随WSContextMgr.getInstance被调用进行初始化；
	 * 系统属性 itil.webservice.client.callable 为 off 时不加载配置
	 */
	private WSContextMgr() {
		// When loading is skipped here, wsContexts stays null, and isWSContextConfiged therefore
		// returns false.
		String configValue = System.getProperty("itil.webservice.client.callable");
		if (configValue != null && "off".equals(configValue))
			return;
		
		initWSContext();
	}
	
	public static WSContextMgr getInstance(){
		if (instance == null)
			instance = new WSContextMgr();
		return instance;
	}
	
	public static boolean isWSContextConfiged() {
		getInstance();
		return wsContexts!=null;
	}
	
	/**
	 * 根据ServiceAlias获得对应的WSContext
	 * @param serviceAlias
	 */
	public WSContext getWSContext(String serviceAlias) {
		return wsContexts.get(serviceAlias);
	}

	/**
	 * 增加webservice config
	 * @param serviceAlias	服务别名（非WSDL配置文件中的名字）
	 * @param wsContext
	 */
	public void addWSContext(String serviceAlias, WSContext wsContext) {
		wsContexts.put(serviceAlias, wsContext);
	}
	
	
	/**
	 * 站点变更时的嵌入处理
	 * @param site 新的site对象
	 */
	public static void siteUpdate(final Site site) {
		// The raw URL, still holding its "${...}" holders, is taken from oriWsdlURLMap. Only
		// holders equal to this site's id are replaced here. setWsdlDocumentUrl then re-resolves
		// any remaining holders from current site data.
		if (wsContexts == null)
			return;
		
		for (Map.Entry<String, WSContext> entry : wsContexts.entrySet()) {
			WSContextImpl wsci = (WSContextImpl) entry.getValue();
			
			// get original wsdl doc url
			String wsdlDocumentUrl = oriWsdlURLMap.get(entry.getKey());
			
			// replace the holder of the updated site
			wsdlDocumentUrl = TextUtil.replaceHolder(wsdlDocumentUrl, "${", "}", new TextUtil.HolderHandler() {
				@Override
				public String dealHolder(String holder) {
					if (site.getId().equals(holder)) {
						return makeUrlPrefix(site.getProtocal(), site.getAddress(), site.getPort(), site.getContext());
					}
					
					return "${" + holder + "}";
				}
			});
			
			// re-assign the wsdl doc url to the wsci context
			wsci.setWsdlDocumentUrl(wsdlDocumentUrl);
		}
	}
	
	public static String makeUrlPrefix(String protocal, String address, String port, String contextPath) {
		return  protocal + "://" + address + ":" + port + "/" + contextPath;
	}
	
	/**
	 * 加载解析 WEB-INF/resources/wsProvider/WebserviceProvider.xml 配置文件，初始化 Webservice Providers
	 */
	private static void initWSContext() {
		// A customer-specific "WebserviceProvider_<custome>.xml" is preferred, with a fallback to
		// "WebserviceProvider.xml". When neither file exists, the method returns before the maps
		// are created.
		String fileName = AppContextMgr.getWebAppRoot() + "/WEB-INF/resources/wsProvider/WebserviceProvider";
		File file = new File(fileName + "_" + AppContextMgr.getSystemProp("custome") + ".xml");
		if (!file.exists()) {
			file = new File(fileName + ".xml");
			if (!file.exists()) {
				log.info("找不到对应的 WebserviceProvider.xml 文件！");
				return;
			}
		}
		
		wsContexts = new HashMap<String, WSContext>();
		oriWsdlURLMap = new HashMap<String, String>();
		try {
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.read(file);
			List<Element> sharedConfigNodes = doc.selectNodes("/wsProvider/services/sharedConfig");
			
			{
				int n = sharedConfigNodes.size();
				for (int i = 0; i < n; i++) {
					Element sharedConfigNode = sharedConfigNodes.get(i);
				
					List<Element> serviceNodes = sharedConfigNode.selectNodes("service");
					
					for(Iterator<Element> ite = serviceNodes.iterator() ; ite.hasNext(); ){
						Element serviceNode = ite.next();
						
						// Each service element gets its own context. Namespace, WSDL URL, port,
						// service name and type mappings come from the shared parent, while the
						// operation and parameters come from the service itself.
						WSContextImpl wsci = new WSContextImpl(sharedConfigNode.attributeValue("xmlNamespace"));
						
						String wsdlDocumentUrl = sharedConfigNode.element("wsdlDocumentUrl").getTextTrim();
						wsci.setWsdlDocumentUrl(wsdlDocumentUrl); 
						
						wsci.setPortName(sharedConfigNode.attributeValue("portName"));
						
						wsci.setServiceName(sharedConfigNode.attributeValue("serviceName"));
						wsci.setOperationName(serviceNode.attributeValue("operationName"));
						
						setupTypeMappings(wsci, sharedConfigNode);
						setupParameters(wsci, serviceNode);
						
						String alias = serviceNode.attributeValue("alias");
						// A repeated alias replaces the earlier entry in both maps.
						wsContexts.put(alias, wsci);
						oriWsdlURLMap.put(alias, wsdlDocumentUrl);
					}
				}
			}
		} catch(Exception e){
			// A parse failure is rethrown unchecked, and the maps keep whatever entries were added
			// before the failure.
			throw new RuntimeException("解析文件："+file.toString()+"时出错！", e);
		}
	}
	
	/**
	 * 设置类型映射TypeMapping
	 */
	private static void setupTypeMappings(WSContextImpl wsci, Element sharedConfigNode) {
		Element typeMappingNode = sharedConfigNode.element("typeMapping");
		if (typeMappingNode == null)
			return;
		String encodingStyleURI = typeMappingNode.attributeValue("encodingStyleURI");
		@SuppressWarnings("unchecked")
		List<Element> mappings = typeMappingNode.selectNodes("mapping");
		for (int i=0, n=mappings.size(); i<n; i++) {
			Element mapping = mappings.get(i);
			
			WSContextImpl.TypeMappingImpl tm = wsci.new TypeMappingImpl();
			tm.setEncodingStyleURI(encodingStyleURI);
			tm.setXmlType(mapping.attributeValue("xmlType"));
			tm.setJavaType(mapping.attributeValue("javaType"));
			
			Element e;
			e = mapping.element("serializer");
			if (e != null)
				tm.setSerializerFactoryClass(e.attributeValue("value"));
			
			e = mapping.element("deserializer");
			if (e != null)
				tm.setDeserializerFactoryClass(e.attributeValue("value"));
			
			wsci.addTypeMapping(tm);
		}
	}
	
	/**
	 * 设置参数
	 */
	private static void setupParameters(WSContextImpl wsci, Element serviceNode) {
		@SuppressWarnings("unchecked")
		List<Element> paramNodes = serviceNode.selectNodes("parameters/parameter");
		for (int i=0, n=paramNodes.size(); i<n; i++) {
			Element parameterNode = paramNodes.get(i);
			WSContextImpl.ParameterImpl pi = wsci.new ParameterImpl();
			String valueKey = parameterNode.attributeValue("valueKey");
			String defaultValueType = null;
			String defaultValue = null;
			
			// A nested defaultValue element takes precedence over the defaultValue attribute. The
			// attribute form has no type, so ValueTemplate treats it as raw.
			Element valueNode = (Element) parameterNode.selectSingleNode("defaultValue");
			if (valueNode == null){
				defaultValue = parameterNode.attributeValue("defaultValue");
			}else {
				defaultValueType = valueNode.attributeValue("type");
				defaultValue = getNodeText(valueNode);
			}
			pi.setValueTemplate(new WSContext.ValueTemplate(valueKey, defaultValueType, defaultValue));
			wsci.addParameter(pi);
		}
	}
	
	/**
	 * 返回节点内容文本，按节点深度去除缩进
	 */
	private static String getNodeText(Element node){
		// indent counts the node itself plus every ancestor. For defaultValue under
		// wsProvider/services/sharedConfig/service/parameters/parameter, the count reaches 7.
		int indent = 1;
		Element tmp = node;
		while((tmp = tmp.getParent()) != null)
			indent++;
		
		return trimIndent(node.getText(), indent);
	}
	
	/**
	 * 清除多余缩进
	 */
	private static String trimIndent(String str, int indent) {
		if (str == null)
			return null;

		StringBuffer trimed = new StringBuffer();

		String[] subs = str.split("\n");
		int last = subs.length-1;
		for (int i=0; i<subs.length; i++) {
			int indentPos = 0;
			// Only lines longer than indent are stripped, losing up to indent leading whitespace
			// characters each; a tab counts as one. For example, "\t\t\treturn x;" becomes "return
			// x;". Shorter lines are kept whole, and the final trim removes outer blank space.
			if (subs[i].length() > indent) {
				for (; indentPos<indent; indentPos++) {
					char c = subs[i].charAt(indentPos);
					if (!Character.isWhitespace(c)) {
						break;
					}
				}
			}
			trimed.append(subs[i].substring(indentPos));
			if (i != last)
				trimed.append("\n");
		}

		return trimed.toString().trim();
	}

}

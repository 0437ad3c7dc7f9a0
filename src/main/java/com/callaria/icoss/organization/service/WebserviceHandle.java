/*
 * Builds client proxies for the remote IOrgNodeService web service of another node. The WSDL
 * address template is filled from the node's ipAddr and port properties. A Spring
 * JaxRpcPortProxyFactoryBean on Axis is then configured with the service and port names, the
 * service interface, and two post-processors carrying type mappings for node entities and site
 * beans. Each call builds a new proxy, and nothing is cached.
 */
package com.callaria.icoss.organization.service;

import com.callaria.common.util.TextUtil;
import com.callaria.core.spring.remote.axis.AxisBeanMapServicePostProcessor;
import com.callaria.icoss.organization.entity.IOrgNode;
import com.callaria.icoss.organization.entity.OrgNode;

import java.net.URL;
import java.util.Properties;

import org.apache.axis.client.ServiceFactory;
import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.jaxrpc.JaxRpcPortProxyFactoryBean;
import org.springframework.remoting.jaxrpc.JaxRpcServicePostProcessor;

public class WebserviceHandle {
    /**
     * adjustURL fills the ipAddr and port holders from the node's bean properties of the same
     * names.
     */
    private static final String wsdlDocumentUrl = "http://${ipAddr}:${port}/itsm/webservices/orgNodeWS?wsdl";
    private static final String typeNamespaceUri_IorgNode = "http://entity.organization.icoss.vendor.example";
    private static final String typeNamespaceUri_site = "http://bean.sitemgr.coss.vendor.example";
    private static final String namespaceUri = "http://www.vendor.example/itil";
    private static final String serviceName = "IOrgNodeService";
    private static final String portName = "orgNodeWS";
	private static final Log log = LogFactory.getLog(WebserviceHandle.class);
    

	/**
    *  获取IOrgNodeService的webservice实例。
    * @param orgNode IOrgNode
    * @return IOrgNodeService
    */
    public static IOrgNodeService getService(IOrgNode orgNode) throws Exception{
       // A null node yields a null service rather than an exception, so callers must check the
       // result.
       if(orgNode == null) return null;
        // The first post-processor maps node entity class names to XML type names under the entity
        // namespace.
        AxisBeanMapServicePostProcessor bm = new AxisBeanMapServicePostProcessor();
        bm.setTypeNamespaceUri(typeNamespaceUri_IorgNode);
        Properties prop = new Properties();
        prop.setProperty("com.callaria.icoss.organization.entity.OrgNode", "IOrgNode");
        prop.setProperty("com.callaria.icoss.organization.entity.OrgNode", "OrgNode");
        prop.setProperty("com.callaria.icoss.organization.entity.SysNode", "SysNode");
        bm.setTypeBeanMapping(prop);
        // The second post-processor maps the site bean class to the Site type under its own
        // namespace, for the methods that return Site.
        AxisBeanMapServicePostProcessor bp = new AxisBeanMapServicePostProcessor();
        bp.setTypeNamespaceUri(typeNamespaceUri_site);
        prop = new Properties();
        prop.setProperty("com.callaria.coss.sitemgr.bean.SiteBean", "Site");
        bp.setTypeBeanMapping(prop);
        JaxRpcPortProxyFactoryBean bean = new JaxRpcPortProxyFactoryBean();
        bean.setServiceFactoryClass(ServiceFactory.class);
       // Failures in URL building or proxy setup are logged only at debug level and then rethrown
       // unchanged to the caller.
       try {
    	    String webserviceUrl = adjustURL(orgNode);
			bean.setWsdlDocumentUrl(new URL(webserviceUrl));
            bean.setNamespaceUri(namespaceUri);
            bean.setServiceName(serviceName);
            bean.setPortName(portName);
            bean.setServiceInterface(IOrgNodeService.class);
            bean.setServicePostProcessors(new JaxRpcServicePostProcessor[]{bm, bp});
            // afterPropertiesSet must run after all the setters because it prepares the proxy from
            // them. getObject then returns a proxy implementing IOrgNodeService.
            bean.afterPropertiesSet();
            IOrgNodeService service = (IOrgNodeService)bean.getObject();
            return service;
        } catch (Exception e) {
        	if(log.isDebugEnabled()) log.debug("获取webservice服务实例失败！", e);
        	throw e;
        }  
    }
    
    /**
     * 根据ip地址和端口获取IOrgNodeService的webservice实例。
     * @param ipAddr String
     * @param port String
     * @return IOrgNodeService
     */
    public static IOrgNodeService getService(String ipAddr, String port) throws Exception{
		// A bare OrgNode carries only the address. Integer.parseInt throws NumberFormatException
		// for a non-numeric port before any proxy is built.
		OrgNode orgNode = new OrgNode();
		orgNode.setIpAddr(ipAddr);
		orgNode.setPort(Integer.parseInt(port));
		return getService(orgNode);
	}
    
    /**
	 * 根据orgNode调整URL。
	 * 
	 * @param orgNode IOrgNode
	 * @return String
	 */
	private static String adjustURL(IOrgNode orgNode) {
		// BeanMap exposes the node's readable properties by name. An ipAddr of node1 and a port of
		// 8080 therefore fill the host part as node1:8080.
		final BeanMap map = new BeanMap(orgNode);
		
		return TextUtil.replaceHolder(wsdlDocumentUrl, "${", "}",
				new TextUtil.HolderHandler() {
					public String dealHolder(String holder) {
						// An unknown holder is put back as ${name}. A known property whose value
						// is null becomes the text null through the string concatenation.
						if (map.containsKey(holder)) {
							Object obj = map.get(holder);
							return "" + obj;
						} else
							return "${" + holder + "}";
					}
				});
	}
}

/*
 * Builds the runtime description of one web-service call from configuration: the WSDL URL, the
 * service, port and operation as QNames, the ordered parameter value templates and the type
 * mappings grouped by encoding style. Bare names become QNames through toXmlType, using the
 * namespace given to the constructor. ParameterImpl and TypeMappingImpl are inner classes, so a
 * type mapping's XML type is resolved against its enclosing context's namespace. Instances must be
 * created with that context.
 */
package com.callaria.itil.webservice.client.support;

import com.callaria.common.util.ClzUtils;
import com.callaria.common.util.TextUtil;
import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.commons.lang.StringUtils;

public class WSContextImpl implements WSContext {
	private final static String QNAME_SEPERATE = "$$";

	private String xmlNamespace;
	private QName serviceName;
	private String wsdlDocumentUrl;
	private String operationName;
	private List<ParameterContext> parameters = new ArrayList<ParameterContext>();
	private Map<String, List<TypeMappingContext>> typeMappings = new HashMap<String, List<TypeMappingContext>>();
	private QName portName;
	
	public WSContextImpl(String xmlNamespace){
		this.xmlNamespace = xmlNamespace;
	}
	
	public void setServiceName(String serviceName){
		this.serviceName = toXmlType(serviceName);
	}
	
	public QName getServiceName() {
		return this.serviceName;
	}

	public String getOperationName() {
		return operationName;
	}
	
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public void addParameter(ParameterContext param) {
		parameters.add(param);
	}
	
	public List<ParameterContext> getParameters() {
		return parameters;
	}
	
	public String getWsdlDocumentUrl() {
		return wsdlDocumentUrl;
	}

	/**
	 * An empty or null URL leaves the current value untouched. Each "${id}" holder is first
	 * resolved through SiteManagerUtil.parseBaseUrl, then by building a prefix from the matching
	 * Site. If neither resolves it, the holder is written back unchanged, so a later call can
	 * still resolve it.
	 */
	public void setWsdlDocumentUrl(String wsdlDocumentUrl) {
		if (StringUtils.isNotEmpty(wsdlDocumentUrl)) {
			wsdlDocumentUrl = TextUtil.replaceHolder(wsdlDocumentUrl, "${", "}", new TextUtil.HolderHandler() {
				@Override
				public String dealHolder(String holder) {
					String url = SiteManagerUtil.parseBaseUrl(holder, null, true);
					if (StringUtils.isNotEmpty(url))
						return url;
					
					Site site = SiteManagerUtil.getSite(holder);
					if (site != null)
						return WSContextMgr.makeUrlPrefix(site.getProtocal(), site.getAddress(), site.getPort(), site.getContext());
					
					return "${" + holder + "}";
				}
			});
			this.wsdlDocumentUrl = wsdlDocumentUrl;
		}
	}

	public Map<String, List<TypeMappingContext>> getTypeMappings() {
		return typeMappings;
	}

	/**
	 * Mappings are grouped by encoding style URI, and the list for a URI is created on first use.
	 * Mappings with the same URI keep their insertion order.
	 */
	public void addTypeMapping(TypeMappingContext tmc) {
		String encodingStyleURI = tmc.getEncodingStyleURI();
		List<TypeMappingContext> tms = typeMappings.get(encodingStyleURI);
		if (tms == null) {
			tms = new ArrayList<TypeMappingContext>();
			typeMappings.put(encodingStyleURI, tms);
		}
		tms.add(tmc);
	}
	
	public QName getPortName() {
		return portName;
	}

	public void setPortName(String bindingPort) {
		portName = toXmlType(bindingPort);
	}
	
	/**
	 * An empty input gives null. "ns$$local" splits at the first "$$", so "urn:a$$Foo" gives
	 * QName("urn:a", "Foo"). Without the separator, the context namespace is used when non-empty,
	 * otherwise a QName with no namespace.
	 */
	private QName toXmlType(String xmlType) {
		if(StringUtils.isEmpty(xmlType))
			return null;
		int pos = xmlType.indexOf(QNAME_SEPERATE);
		if(pos >= 0){
			String ns = xmlType.substring(0, pos);
			String loc = xmlType.substring(pos+QNAME_SEPERATE.length(), xmlType.length());
			return new QName(ns, loc);
		}else if(StringUtils.isNotEmpty(xmlNamespace)){
			return new QName(xmlNamespace, xmlType);
		}else{
			return new QName(xmlType);
		}
	}
	
	public class ParameterImpl implements ParameterContext {
		private ValueTemplate valueTemplate;

		public void setValueTemplate(ValueTemplate valueTemplate) {
			this.valueTemplate = valueTemplate;
		}
		
		/**
		 * Checked failures from script or template evaluation are rethrown unchecked. The value
		 * template must have been set before this is called.
		 */
		@Override
		public Object getValueComputed(Map args) {
			try {
				return valueTemplate.getValue(args);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public class TypeMappingImpl implements TypeMappingContext {
		/**
		 * Defaults to the SOAP encoding style and to the Bean serializer factories, and only a
		 * non-empty setter argument replaces a default.
		 */
		private String encodingStyleURI = "http://schemas.xmlsoap.org/soap/encoding/";
		private Class javaType;
		private QName xmlType;
		@SuppressWarnings("unchecked")
		private Class sfClass = BeanSerializerFactory.class;
		@SuppressWarnings("unchecked")
		private Class dfClass = BeanDeserializerFactory.class;
		private SerializerFactory serializerFactory;
		private DeserializerFactory deserializerFactory;
		
		@Override
		public String getEncodingStyleURI() {
			return encodingStyleURI;
		}
		public void setEncodingStyleURI(String encodingStyleURI) {
			if(StringUtils.isNotEmpty(encodingStyleURI))
				this.encodingStyleURI = encodingStyleURI;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public DeserializerFactory getDeserializerFactory() {
			// The factory is created lazily from dfClass, javaType and xmlType, then cached.
			// Changing any of these after the first call does not affect the cached factory.
			// getSerializerFactory caches the same way.
			if(deserializerFactory == null)
				deserializerFactory = BaseDeserializerFactory.createFactory(dfClass, javaType, xmlType);
			return deserializerFactory;
		}
		@SuppressWarnings("unchecked")
		@Override
		public SerializerFactory getSerializerFactory() {
			if(serializerFactory == null)
				serializerFactory = BaseSerializerFactory.createFactory(sfClass, javaType, xmlType);
			return serializerFactory;
		}
		
		public void setDeserializerFactoryClass(String dfc) {
			if(StringUtils.isNotEmpty(dfc))
				dfClass = ClzUtils.getJavaClass(dfc);
		}

		@Override
		public Class getJavaType() {
			return javaType;
		}
		public void setJavaType(String javaType) {
			if(StringUtils.isNotEmpty(javaType))
				this.javaType = ClzUtils.getJavaClass(javaType);
		}

		public void setSerializerFactoryClass(String sfc) {
			if(StringUtils.isNotEmpty(sfc))
				sfClass = ClzUtils.getJavaClass(sfc);
		}
		
		@Override
		public QName getXmlType() {
			return xmlType;
		}
		public void setXmlType(String xmlType) {
			if(StringUtils.isNotEmpty(xmlType))
				this.xmlType = toXmlType(xmlType);
		}
	}

}

/*
 * Lets a Spring JAX-RPC client service exchange Java beans over Axis. For each configured class,
 * it registers bean serializer and deserializer factories under an XML type name. It then adds the
 * whole mapping to the service's registry for SOAP encoding. Both properties must be set before
 * the service is processed, since neither is checked for null.
 */
package com.callaria.core.spring.remote.axis;

import java.util.Enumeration;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.springframework.remoting.jaxrpc.JaxRpcServicePostProcessor;
import org.springframework.util.ClassUtils;

/**
 * 为 Axis 客户端服务登记 Java Bean 的类型映射：typeBeanMapping 的键为类名，值为 XML 类型名（属于
 * typeNamespaceUri 名称空间），以 SOAP 编码的 Bean 序列化器收发。
 */
public class AxisBeanMapServicePostProcessor implements JaxRpcServicePostProcessor {
	/**
	 * The SOAP 1.1 encoding namespace, used as the key under which the mapping is registered.
	 */
	private static final String ENCODING_STYLE_URI = "http://schemas.xmlsoap.org/soap/encoding/";

	private String typeNamespaceUri;
	private Properties typeBeanMapping;

	public void setTypeNamespaceUri(String typeNamespaceUri) {
		this.typeNamespaceUri = typeNamespaceUri;
	}

	public void setTypeBeanMapping(Properties typeBeanMapping) {
		this.typeBeanMapping = typeBeanMapping;
	}

	public void postProcessJaxRpcService(Service service) {
		TypeMappingRegistry registry = service.getTypeMappingRegistry();
		// Axis chains a mapping registered for an encoding onto the one before it, so several post-processors add up
		TypeMapping mapping = registry.createTypeMapping();
		for (Enumeration<?> names = typeBeanMapping.propertyNames(); names.hasMoreElements();) {
			String className = (String) names.nextElement();
			// Resolved with the default class loader. An unknown class name makes ClassUtils
			// throw, which stops the post-processing.
			Class<?> type = ClassUtils.resolveClassName(className, ClassUtils.getDefaultClassLoader());
			// The property value supplies only the local part of the name. Every type shares
			// typeNamespaceUri as its namespace.
			QName xmlType = new QName(typeNamespaceUri, typeBeanMapping.getProperty(className));
			mapping.register(type, xmlType, new BeanSerializerFactory(type, xmlType), new BeanDeserializerFactory(type, xmlType));
		}
		registry.register(ENCODING_STYLE_URI, mapping);
	}
}

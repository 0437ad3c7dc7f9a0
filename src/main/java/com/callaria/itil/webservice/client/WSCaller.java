/*
 * Invokes a SOAP operation through JAX-RPC on Apache Axis, using a configuration that WSContextMgr
 * looks up by alias. call finds the context and gets a Call from getCall, which caches one per
 * WSDL URL and operation name. It fills the arguments in the configured parameter order from
 * argsMap and invokes the Call. An unknown alias returns null, and any failure is rethrown as
 * ApplicationInformUncheckedException.
 */
package com.callaria.itil.webservice.client;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.webservice.client.support.WSContext;
import com.callaria.itil.webservice.client.support.WSContextMgr;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.Call;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

import org.apache.axis.client.ServiceFactory;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WS请求者类。<br>
 * <br>
 * 该类的作用是根据WSContext定义信息对Web Service 进行调用. 该类的入口是 call
 * 
 */
@SuppressWarnings( { "unchecked","rawtypes" })
public final class WSCaller {
	private static final Log log = LogFactory.getLog(WSCaller.class);

	private WSCaller() {
	}

	public static Object call(String serviceAlias, Map argsMap) {
		// Same as the three-argument form, with no WSDL URL adjustment.
		return call(serviceAlias, argsMap, null);
	}

	/**
	 * 调用指定别名的Web Service.
	 * 
	 * @param serviceAlias
	 *            Web Service的别名
	 * @param argsMap
	 *            配置标签的参数
	 * @param auj
	 *            WSDL文档URL地址的自定义调整器
	 */
	public static Object call(String serviceAlias, Map argsMap, WSDLDocumentURLAdjuster auj) {
		try {
			WSContext wsc = WSContextMgr.getInstance().getWSContext(serviceAlias);
			// An unknown alias is logged as a warning and returns null rather than throwing.
			if (wsc == null) {
				log.warn("找不到服务别称为: " + serviceAlias + " 的webservice context");
				return null;
			}
			Call call = getCall(wsc, auj);
			// Argument positions follow the configured parameter list; argsMap only supplies the
			// values each parameter computes from.
			Object[] args = new Object[wsc.getParameters().size()];
			for (int i = 0; i < args.length; i++) {
				WSContext.ParameterContext param = wsc.getParameters().get(i);
				args[i] = param.getValueComputed(argsMap);
			}
			Object ret;
			// Cached Calls are shared between threads, so invocations of the same Call run one at
			// a time under its lock.
			synchronized (call) {
				ret = call.invoke(args);
			}
			return ret;
		} catch (Throwable e) {
			// Throwable is caught, errors included. The cause's message is reused when present;
			// otherwise the message names the alias and the arguments.
			if (e.getMessage() != null) {
				throw new ApplicationInformUncheckedException(e.getMessage(), e);
			} else {
				StringBuffer msg = new StringBuffer("调用web服务时出现异常!\r\nweb服务别称:");
				msg.append(serviceAlias).append("\r\n参数信息:").append(describeMap(argsMap));
				throw new ApplicationInformUncheckedException(msg.toString(), e);
			}
		}
	}

	// A plain HashMap shared by all threads; access is guarded by the synchronized getCall, and
	// each cached Call is invoked while holding its own lock.
	private static Map<String, Call> CachedCall = new HashMap<String, Call>();

	private static synchronized Call getCall(WSContext wsc, WSDLDocumentURLAdjuster auj) throws ServiceException,
			MalformedURLException {// 获取Call对象，按WSDL地址和操作名缓存
		String wsdlURL = wsc.getWsdlDocumentUrl();
		// The adjuster runs before the cache key is built, so an adjusted URL is cached apart from
		// the original one.
		if (auj != null)
			wsdlURL = auj.adjustURL(wsdlURL);
		// The key is plain concatenation: URL "u" with operation "op" gives "uop".
		String cacheKey = wsdlURL + wsc.getOperationName();
		Call call = CachedCall.get(cacheKey);
		if (call != null)
			return call;

		Service service = null;
		try {
			// Any failure to create the Service becomes a RuntimeException with a fixed message,
			// which call then wraps.
			service = new ServiceFactory().createService(new URL(wsdlURL), wsc.getServiceName());
		} catch (Exception e) {
			System.out.println(e);
			throw new RuntimeException("调用远程服务异常,请确认远程端是否正常运行。");
		}

		TypeMappingRegistry tmr = service.getTypeMappingRegistry();
		Iterator<Map.Entry<String, List<WSContext.TypeMappingContext>>> it = wsc.getTypeMappings().entrySet()
				.iterator();
		// Each key of the type-mapping map gets its own TypeMapping holding all of its Java/XML
		// type pairs, and that TypeMapping is registered under the key.
		while (it.hasNext()) {
			Map.Entry<String, List<WSContext.TypeMappingContext>> entry = it.next();
			TypeMapping typeMapping = tmr.createTypeMapping();
			Iterator<WSContext.TypeMappingContext> tmcs = entry.getValue().iterator();
			while (tmcs.hasNext()) {
				WSContext.TypeMappingContext tmc = tmcs.next();
				typeMapping.register(tmc.getJavaType(), tmc.getXmlType(), tmc.getSerializerFactory(), tmc
						.getDeserializerFactory());
			}
			tmr.register(entry.getKey(), typeMapping);
		}
		// The Call is created after the mappings are registered and is then cached, so later calls
		// reuse it without rebuilding.
		call = service.createCall(wsc.getPortName(), wsc.getOperationName());
		CachedCall.put(cacheKey, call);
		return call;
	}

	// Formats a map like Map.toString, but prints arrays through ArrayUtils, so {a=[1,2]} renders
	// as "{a={1,2}}". A null map gives "null".
	private static String describeMap(Map m) {
		if (m == null) {
			return "null";
		}
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		Iterator i = m.entrySet().iterator();
		boolean hasNext = i.hasNext();
		while (hasNext) {
			Map.Entry e = (Map.Entry) i.next();
			Object key = e.getKey();
			Object value = null;
			try {
				value = e.getValue();
			} catch (Exception ex) {
				continue;
			}
			// A map containing itself prints "(this Map)" instead of recursing.
			if (key == m) {
				buf.append("(this Map)");
			} else {
				buf.append(key);
			}
			buf.append("=");
			if (value == m) {
				buf.append("(this Map)");
			} else {
				if (value != null && value.getClass().isArray()) {
					buf.append(ArrayUtils.toString(value));
				} else {
					buf.append(value);
				}
			}
			hasNext = i.hasNext();
			if (hasNext) {
				buf.append(", ");
			}
		}
		buf.append("}");
		return buf.toString();
	}

	/**
	 * 自定义调整WSDL文档URL地址的接口。
	 */
	public static interface WSDLDocumentURLAdjuster {
		/**
		 * @param url
		 *            原始URL地址
		 * @return 调整后的URL地址
		 */
		String adjustURL(String url);
	}

	// Sample call that passes four named arguments to a configured alias and prints the result.
	public static void testUpdateWorkStatus() {
		String alertId = "test";
		String workStatus = "一万成";
		Boolean isResolved = true;
		String resolveUser = "testuser";

		Map<String,Object> argsMap = new HashMap<String,Object>();
		argsMap.put("alertId", alertId);
		argsMap.put("workStatus", workStatus);
		argsMap.put("isResolved", isResolved);
		argsMap.put("resolveUser", resolveUser);
		Object result = WSCaller.call("CallariaBCC_EventService", argsMap);
		System.out.println(result);
	}

	public static void main(String[] args) {
		// Sets the itil.root system property before running the sample call.
		System.setProperty("itil.root", "D:\\workspace\\itsm\\webapp");
		testUpdateWorkStatus();

	}
}

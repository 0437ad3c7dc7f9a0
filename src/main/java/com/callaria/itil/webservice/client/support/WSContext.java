package com.callaria.itil.webservice.client.support;

import bsh.Interpreter;

import com.callaria.itil.common.AppContextMgr;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.commons.lang.StringUtils;

public interface WSContext {
	/** WSDL文档URL */
	String getWsdlDocumentUrl();
	
	/** 服务名称 */
	QName getServiceName();
	
	/** 端口名称 */
	QName getPortName();
	
	/** 操作名称 */
	String getOperationName();
	
	/** 参数上下文列表 */
	List<ParameterContext> getParameters();
	
	/** 类型映射列表。encodingStyle -> TypeMappingContext。 */
	Map<String, List<TypeMappingContext>> getTypeMappings();
	
	/**
	 * 类型映射上下文
	 */
	interface TypeMappingContext {
		/**
		 * Keys this mapping in WSContext.getTypeMappings().
		 */
		String getEncodingStyleURI();
		
		Class getJavaType();
		
		QName getXmlType();
		
		SerializerFactory getSerializerFactory();
		
		DeserializerFactory getDeserializerFactory();
	}
	
	/**
	 * 参数上下文
	 */
	interface ParameterContext {
		/**
		 * 获取参数值
		 * @param args 参数列表。键名与配置文件中的 valueKey 的值对应。
		 */
		Object getValueComputed(Map args);
		
	}
	
	/**
	 * 参数值模板
	 * <p>
	 * 模板用于参数值的计算。参数计算有如下方式：
	 * <ul>
	 * <li>当使用传入参数时，由 {@link #getValue(Map)} 方法的入参传入。此时，必须在构造函数中指定参数键名。</li>
	 * <li>使用默认值。当没有使用传入参数时，启用默认值进行计算。构造函数中必须指定默认值，并且可以指定值类型。</li>
	 * </ul> 
	 * <b>例</b>:<br>
	 * <ul>
	 * <li>使用传入参数。<code>ValueTemplate param1 = new ValueTemplate("param1", null, null);</code>，则调用
	 * <code>param1.getValue(Map args)</code> 时，传入的参数须含有键名为 "param1" 键，且参数的值即为 <code>args.get("param1")</code>。</li>
	 * <li>使用默认值 插值语言模板。<code>ValueTemplate param2 = new ValueTemplate(null, "fm", "${user}的可信器件申请单");</code>，则调用
	 * <code>param2.getValue(Map args)</code> 返回的值是一个字符串，其值为基于 <code>args</code> 使用 freemarker 模板引擎计算得到的值，模板是<code>${user}的可信器件申请单</code>。</li>
	 * <li>使用默认值 Bean脚本语言（java语法）。<code>ValueTemplate param3 = new ValueTemplate("param3", "bsh", "return args.get(\"param3\");");</code>，则调用
	 * <code>param3.getValue(Map args)</code> 返回的值是是 <code>args.get("param3")</code>。</li>
	 * <li>使用默认值 资源文件占位符替换。如：<code>ValueTemplate param3 = new ValueTemplate("param", "raw", "$T{message.error}");</code>
	 * 中，模板是<code>$T{message.error}</code>，其值是把 “<code>$T{message.error}</code>” 替换成 “<code>message.error</code>” 资源对应的值。</li>
	 * </ul></p>
 	 * <p>配置文件：<br>
	 * 其配置示例如下： <pre>
	 * &lt;!--直接使用传入参数--&gt;
	 * &lt;parameter valueKey="publisherId"/&gt;
	 *
	 * &lt;!--默认参数值使用有限的插值语言模板（freemarker标记语言）--&gt;
	 * &lt;parameter&gt;
	 * 	&lt;defaultValue type="fm"&gt;&lt;![CDATA[ ${member}的可信器件申请单 ]]&gt;&lt;/defaultValue&gt;
	 * &lt;/parameter&gt;
	 * 
	 * &lt;!--默认参数值使用Bean脚本语言（java语法）--&gt;
	 * &lt;parameter valueKey="publisherName"&gt;
	 * 	&lt;defaultValue type="bsh"&gt;&lt;![CDATA[
	 * 	return args.get("publisherName");
	 * 	]]&gt;&lt;/defaultValue&gt;
	 * &lt;/parameter&gt;
	 * 	
	 * 
	 * &lt;!--默认参数值使用占位符替换，占位符形如 "$T{key}" --&gt;
	 * &lt;parameter&gt;
	 * 	&lt;defaultValue&gt;&lt;![CDATA[$T{current.password}]]&gt;&lt;/defaultValue&gt;
	 * &lt;/parameter&gt;
	 * 
	 * &lt;!--默认参数值使用引号纯文本（无任何模板语言特征），优先级最低 不推荐使用，因为不方便处理多行文本--&gt;
	 * &lt;parameter defaultValue="true"/&gt;
	 *</pre>
	 * </p>
	 */
	public static class ValueTemplate {
		/** 键名占位符前缀 */
		public static final String RESOURCE_HOLDER_PREFIX = "$T{";
		/** 键名占位符后缀 */
		public static final String RESOURCE_HOLDER_SURFIX = "}";
		
		/** 无引擎直接可返回的值类型 */
		public static final String VALUE_TYPE_RAW = "raw";
		/** 有限的插值语言模板（freemarker标记语言） */
		public static final String VALUE_TYPE_FREEMARKER = "fm";
		/** Bean脚本语言（java语法） */
		public static final String VALUE_TYPE_BEANSHELL = "bsh";	
		
		/**
		 * Shared by every ValueTemplate; templates are stored under their own text and never
		 * removed.
		 */
		private static final StringTemplateLoader FM_STRING_LOADER = new StringTemplateLoader();
		private static final Configuration FM_CONFIG = new Configuration();
		static {
			// Both square and angle bracket tag syntax are accepted, decided by the first tag in
			// each template.
			FM_CONFIG.setTagSyntax(Configuration.AUTO_DETECT_TAG_SYNTAX);
			FM_CONFIG.setTemplateLoader(FM_STRING_LOADER);
		}
		
		/** 键名。值索引键。供外部传入Map参数时使用，不使用传入Map参数传null即可。 */
		protected String valueKey;
		/** 默认参数值的类型 */
		protected String defaultValueType = VALUE_TYPE_RAW;
		/** 默认参数值 */
		protected String defaultValue;
		
		/**
		 * @param valName	键名，由外部传入Map参数的键名，不使用可为null。
		 * @param type
		 * 					默认参数值的类型，可以使用常量 <code>VALUE_TYPE_*</code>。使用 null 标识类型为 VALUE_TYPE_RAW。
		 * 					使用有限的插值语言模板（freemarker标记语言）时为 {@link #VALUE_TYPE_FREEMARKER}
		 * @param template
		 * 					默认参数值，可根据值类型，使用相应语言或插值模板
		 */
		public ValueTemplate(String valName, String type, String template) {
			this.valueKey = valName;
			// A null or empty type keeps VALUE_TYPE_RAW.
			if (StringUtils.isNotEmpty(type))
				this.defaultValueType = type;
			this.defaultValue = template;
		}
		
		/**
		 * 计算参数值
		 * @param args 参数列表。键名是 <code>valueKey</code>的值。
		 * @return 参数值
		 * @throws Exception 脚本或模板计算出错时
		 */
		@SuppressWarnings("rawtypes")
		public Object getValue(Map args) throws Exception {
			// A passed-in value wins whenever the key is present, even if its value is null; the
			// default is used only when the key is absent.
			if(valueKey != null && args.containsKey(valueKey)){
				return args.get(valueKey);
			}
			
			if(VALUE_TYPE_BEANSHELL.equals(defaultValueType)){
				Interpreter i = new Interpreter();
		        i.set("args", args);
		        // A fresh interpreter is made for each call, so scripts share no state; the script
		        // sees the caller's map as "args".
		        return i.eval(defaultValue);
			}else if (VALUE_TYPE_FREEMARKER.equals(defaultValueType)) {
				// The template text itself is the loader key; the check and the put share one lock
				// so two threads never register the same text at once.
				synchronized (FM_STRING_LOADER) {
					// The holders are replaced only the first time; later calls reuse the stored
					// source even if the resource text has since changed.
					if (FM_STRING_LOADER.findTemplateSource(defaultValue) == null)
						FM_STRING_LOADER.putTemplate(defaultValue, replaceResourceHolder(defaultValue));
				}
				Template tpl = FM_CONFIG.getTemplate(defaultValue);
				StringWriter sw = new StringWriter();
				tpl.process(args, sw);
				return sw.toString();
			} else {
				return replaceResourceHolder(defaultValue);
			}
		}

		/**
		 * 将模板中 "$T{key}" 形式的子字符串替换成 AppContextMgr.getText(key) 的结果。
		 * 如果模板中不存在子字符串 "$T{XXX}" 则不替换。
		 * @param str	占位符包含资源键名
		 * @return	resoucre replaced template
		 */
		private static String replaceResourceHolder(String str) {
			if(str == null)
				return str;
			
			int len_prefix = RESOURCE_HOLDER_PREFIX.length();
			int len_surfix = RESOURCE_HOLDER_SURFIX.length();
			
			StringBuffer sb = new StringBuffer();
			// pos starts at -len_surfix so that endPos + len_surfix is 0 on the first pass; each
			// later pass resumes just after the closing "}" of the previous holder.
			int pos = -len_surfix;
			int endPos = pos;
			while (true) {
				pos = str.indexOf(RESOURCE_HOLDER_PREFIX, endPos);
				if (pos != -1) {
					// When a holder starts right after the previous one, endPos + len_surfix
					// equals pos and nothing is appended.
					if(endPos < pos)
						sb.append(str, endPos + len_surfix/*start from '}'*/, pos);
				}else{
					// 找不到资源键名，追加剩余文本
					sb.append(str, endPos+1, str.length());
					break;
				}
				
				endPos = str.indexOf(RESOURCE_HOLDER_SURFIX, pos);
				if (endPos != -1) {
					// For "a$T{x}b", pos is 1 and endPos is 5, so the key is substring(4, 5) =
					// "x".
					String resourKey = str.substring(pos+len_prefix, endPos);
					sb.append(AppContextMgr.getText(resourKey));
				} else {
					// 括号匹配错误，原样追加剩余文本
					sb.append(str, pos, str.length());
					break;
				}
			}
			return sb.toString();
		}
	}
}

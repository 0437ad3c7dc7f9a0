/*
 * OGNL converter that carries byte arrays over the web as Base64 text. It encodes when the target
 * is String and decodes when it is byte[], and any failure is rethrown unchecked.
 */
package com.callaria.itil.common.web.converter;

import java.util.Map;

import ognl.DefaultTypeConverter;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

/**
 * WEB请求和字节数组之间的转换器 
 */
public class ByteArrayConverter extends DefaultTypeConverter {
	
	@SuppressWarnings("rawtypes")
	public Object convertValue(Map context, Object value, Class toType) {
		Object result = null;
		try {
			if (toType == String.class) {
				if (value == null)
					return null;
				result = new String(Base64.encodeBase64((byte[]) value));
			} else if (toType == byte[].class) {
				String val = null;
				if(value instanceof String)
					val = (String) value;
				else if(value instanceof String[])
					val = ((String[]) value)[0];
				// Empty or missing input, or a value that is neither String nor String[], leaves
				// the result null; only the first array element is decoded.
				if (!StringUtils.isEmpty(val))
					result = Base64.decodeBase64(val.getBytes());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}
}

package com.callaria.common.util;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

/**
 * 对象与字节数组之间的Java序列化转换；失败时抛出SerializationException。
 */
public class IOUtil {
	public static byte[] ObjectToBytes(Object obj) {
		return SerializationUtils.serialize((Serializable) obj);
	}

	public static Object BytesToObject(byte[] bytes) {
		return SerializationUtils.deserialize(bytes);
	}
}

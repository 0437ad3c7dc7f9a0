package com.callaria.common.util;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.apache.commons.io.input.ClassLoaderObjectInputStream;
import org.apache.commons.lang.SerializationException;
import org.apache.commons.lang.SerializationUtils;

/**
 * 对象与字节数组之间的Java序列化转换；失败时抛出SerializationException。
 */
public class IOUtil {
	public static byte[] ObjectToBytes(Object obj) {
		// The object must implement Serializable, otherwise this cast throws ClassCastException.
		return SerializationUtils.serialize((Serializable) obj);
	}

	/** read through the class loader of the program's classes: commons-lang lies in the install root's lib/, which can't see them */
	public static Object BytesToObject(byte[] bytes) {
		try {
			// Every failure, including a class that cannot be found, is wrapped in
			// SerializationException.
			return new ClassLoaderObjectInputStream(IOUtil.class.getClassLoader(), new ByteArrayInputStream(bytes)).readObject();
		} catch (Exception e) {
			throw new SerializationException(e);
		}
	}
}

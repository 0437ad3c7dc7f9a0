package com.callaria.utils;

import java.lang.reflect.Method;

import org.apache.commons.lang.reflect.ConstructorUtils;

import com.callaria.common.util.ClzUtils;

/**
 * 反射创建对象与调用方法，失败时抛出IllegalStateException。
 */
public class ClassUtil {
	/** 以与paramTypes相符的构造方法创建类className的对象 */
	public static Object getInstance(String className, Class[] paramTypes, Object[] args) {
		try {
			Class clz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
			return ConstructorUtils.invokeConstructor(clz, args, paramTypes);
		} catch (Exception e) {
			throw new IllegalStateException("无法创建类" + className + "的实例", e);
		}
	}

	/** 公有方法，找不到返回null */
	public static Method getMethod(Class clz, String name, Class[] paramTypes) {
		return ClzUtils.getMethod(clz, name, paramTypes);
	}

	public static Object invokeMethod(Method method, Object target, Object[] args) {
		try {
			return method.invoke(target, args);
		} catch (Exception e) {
			throw new IllegalStateException("调用方法" + method + "失败", e);
		}
	}
}

/*
 * Reflection helpers that return null instead of throwing when a lookup fails.
 */
package com.callaria.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;

/**
 * 反射工具：查找字段、方法和类，找不到时返回null而不抛出异常。
 */
public class ClzUtils {
	/**
	 * 在clz及其父类中查找名为name的字段(任何访问级别)。
	 */
	public static Field getField(Class clz, String name) {
		// The nearest class wins, so a subclass field hides a superclass field of the same name.
		// Interfaces are not searched.
		for (Class c = clz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	/**
	 * clz及其父类声明的全部非静态字段，以字段名为键；子类的字段遮盖父类的同名字段。
	 */
	public static Map<String, Field> getFields(Class clz) {
		// The linked map keeps subclass fields first, in declaration order.
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for (Class c = clz; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Keeping the first field seen under each name makes a subclass field shadow a
				// parent's field of that name.
				if (!Modifier.isStatic(f.getModifiers()) && !fields.containsKey(f.getName()))
					fields.put(f.getName(), f);
			}
		}
		return fields;
	}

	/**
	 * clz的公有方法(含继承的)，paramTypes为null表示无参数。
	 */
	public static Method getMethod(Class clz, String name, Class[] paramTypes) {
		try {
			// Class.getMethod treats null paramTypes as no parameters and searches inherited
			// public methods too.
			return clz.getMethod(name, paramTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * 按类名(也可以是int等基本类型名)在当前线程的类加载器中取类，取不到返回null。
	 */
	public static Class getJavaClass(String className) {
		if (className == null)
			return null;
		try {
			// The commons-lang ClassUtils.getClass also accepts primitive names such as int and
			// array notation; surrounding spaces are removed first.
			return ClassUtils.getClass(Thread.currentThread().getContextClassLoader(), className.trim());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}

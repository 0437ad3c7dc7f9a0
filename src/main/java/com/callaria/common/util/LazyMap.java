/*
 * Only get and containsKey consult base; every other inherited method sees the HashMap entries
 * alone.
 */
package com.callaria.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 叠加在一个底层Map(通常是对象的BeanMap)之上的Map：put的内容保存在本Map中并遮盖底层的同名项，
 * 底层的值只在get/containsKey时按需读取，不会被写入；遍历、size只包括put进来的项。
 */
public class LazyMap extends HashMap<String, Object> {
	private final Map base;

	public LazyMap() {
		this(null);
	}

	public LazyMap(Map base) {
		this.base = base;
	}

	@Override
	public Object get(Object key) {
		// Uses super.containsKey rather than a null check, so a key put with the value null still
		// hides the base value.
		if (super.containsKey(key) || base == null)
			return super.get(key);
		return base.get(key);
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(key) || (base != null && base.containsKey(key));
	}
}

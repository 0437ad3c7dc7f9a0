/*
 * Collects name=value command-line arguments into a map and answers typed lookups through
 * StringMapParams. The constructor parses from startIndex onward and lowercases each name. Every
 * accessor lowercases the requested name too, so "Port" and "PORT" find the same entry. Iteration
 * yields the stored entries with their lowercased keys.
 */
package com.callaria.common.util;

import com.callaria.cmdb.api.util.StringMapParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CmdLineParams implements Iterable<Map.Entry<String, String>> {
	private Map<String, String> params = new HashMap<String, String>();

	public CmdLineParams(String[] args, int startIndex) {
		for (int i = startIndex; i < args.length; i++) {
			int pos = args[i].indexOf('=');
			// Arguments without '=' are skipped. Only the first '=' splits, so "a=b=c" stores key
			// "a" with value "b=c". A repeated name keeps its last value.
			if (pos >= 0)
				params.put(args[i].substring(0, pos).toLowerCase(),
						args[i].substring(pos + 1));
		}
	}

	public String checkString(String name) {
		return StringMapParams.checkString(params, name.toLowerCase());
	}

	public String getString(String name) {
		return StringMapParams.getString(params, name.toLowerCase());
	}

	public String getString(String name, String defaultValue) {
		return StringMapParams.getString(params, name.toLowerCase(),
				defaultValue);
	}

	public boolean checkBoolean(String name) {
		return StringMapParams.checkBoolean(params, name.toLowerCase());
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return StringMapParams.getBoolean(params, name.toLowerCase(),
				defaultValue);
	}

	public int getInteger(String name, int defaultValue) {
		return StringMapParams.getInteger(params, name.toLowerCase(),
				defaultValue);
	}

	@Override
	public Iterator<Map.Entry<String, String>> iterator() {
		return params.entrySet().iterator();
	}

}

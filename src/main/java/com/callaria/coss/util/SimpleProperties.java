/*
 * Edits a properties-style text file line by line, keeping comments and line order. The
 * constructor reads the file into a list of lines, setProperty, setMemo and setTitle edit that
 * list, getProperty reads from it, and save writes every line back in the same encoding. Nothing
 * reaches disk until save is called.
 */
package com.callaria.coss.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用于读写properties文件的工具类
 */
public class SimpleProperties {
	private ArrayList<String> container;
	private String encoding;
	private String propertiesFile;

	public SimpleProperties(String propertiesFile) {
		// The default encoding is the JVM file.encoding property, and UTF-8 only when that
		// property is unset.
		this(propertiesFile, System.getProperty("file.encoding", "UTF-8"));
	}

	public SimpleProperties(String propertiesFile, String encoding) {
		container = new ArrayList<String>();
		this.encoding = "UTF-8";
		this.propertiesFile = propertiesFile;
		this.encoding = encoding;
		// A missing file leaves an empty container, so later setProperty calls build a new file on
		// save; an existing file that cannot be read throws, so a save cannot overwrite it.
		if (!isFileExist(propertiesFile))
			return;
		String strs = "";
		try {
			strs = read(propertiesFile, encoding);
		} catch (IOException ex) {
			throw new RuntimeException("读取配置文件[ " + propertiesFile + " ]时出错：" + ex.getMessage(), ex);
		}
		// Each line was stored with a trailing "\n", and split drops the trailing empty element,
		// so no blank entry is added at the end.
		if (strs != null && strs.length() > 0)
			container.addAll(Arrays.asList(strs.split("\n")));
	}

	private boolean isFileExist(String fileName) {
		File aFile = new File(fileName);
		return aFile.isFile();
	}

	private String read(String filePath, String encoding) throws IOException {
		StringBuffer sb = new StringBuffer();
		String s;
		BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(filePath), encoding));
		// 以反斜杠结尾的行与下一行拼接
		while ((s = in.readLine()) != null)
			if (!s.endsWith("\\"))
				sb.append(s).append("\n");
			else
				sb.append(s.substring(0, s.length() - 1));
		in.close();
		return sb.toString();
	}

	public boolean save() {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(propertiesFile), encoding)));
			String tmp = "";
			for (int i = 0; i < container.size(); i++) {
				tmp = container.get(i) + "";
				// println uses the platform line separator, which may differ from the one the file
				// had.
				out.println(tmp);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		return true;
	}

	public SimpleProperties setProperty(String key, String val) {
		int ipos = findKey(key);
		if (ipos >= 0)
			container.set(ipos, key + "=" + val);
		else
			container.add(key + "=" + val);
		return this;
	}

	private boolean isKeyLine(String line, String key) {
		// "name" matches "name=x", "name x", "name:x" and a bare "name", but not "names=x";
		// indented lines never match because leading whitespace is not trimmed.
		return line.startsWith(key) && (line.length() == key.length()
				|| "=: \t".indexOf(line.charAt(key.length())) >= 0);
	}

	private int findKey(String key) {
		try {
			String tmp = "";
			for (int i = 0; i < container.size(); i++) {
				tmp = container.get(i) + "";
				// The key must be followed by a separator or the line end; the first match wins.
				if (isKeyLine(tmp, key))
					return i;
			}
			return -1;
		} catch (Exception e) {
			// Any failure counts as not found, so setProperty appends a new line.
			return -1;
		}
	}

	public SimpleProperties setMemo(String key, String memo) {
		// An empty key just appends a bare comment line at the end.
		if ("".equals(key)) {
			container.add("#" + memo);
			return this;
		}
		int ret = findKey(key);
		if (ret == -1) {
			container.add("#" + memo);
			// A new key gets its comment plus an empty-valued entry appended at the end.
			container.add(key + "=");
		} else {
			int ipos = ret - 1;
			if (ipos < 0) {
				container.add(ret, "#" + memo);
			} else {
				String tmp = container.get(ipos) + "";
				// A comment directly above the key is replaced; otherwise the new comment is
				// inserted just above the key line.
				if (tmp.startsWith("#"))
					container.set(ipos, "#" + memo);
				else
					container.add(ipos + 1, "#" + memo);
			}
		}
		return this;
	}

	public SimpleProperties setTitle(String title) {
		String tmp = container.isEmpty() ? "" : container.get(0) + "";
		if (tmp == null || tmp.length() == 0)
			tmp = "";
		else
			tmp = tmp.substring(0, 1);
		// A first line starting with '#' is taken as the title and replaced; otherwise the title
		// and a blank line are inserted at the top.
		if ("#".equals(tmp))
			container.set(0, "#" + title);
		else {
			container.add(0, "");
			container.add(0, "#" + title);
		}
		return this;
	}

	public String getProperty(String key) {
		return getProperty(key, "");
	}

	public String getProperty(String key, String defaultStr) {
		try {
			for (int i = 0; i < container.size(); i++) {
				String tmp = container.get(i) + "";
				if (isKeyLine(tmp, key)) {
					// Skips exactly one separator character after the key and does no trimming:
					// "a=1" gives "1". A line holding only the key throws inside substring and
					// falls back to defaultStr.
					return tmp.substring(key.length() + 1);
				}
			}
			return defaultStr;
		} catch (Exception e) {
			return defaultStr;
		}
	}
}

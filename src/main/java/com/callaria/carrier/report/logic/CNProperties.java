/*
 * Adds a load overload that decodes the stream with a named charset through a Reader, rather than
 * as Latin-1 the way Properties.load(InputStream) does.
 */
package com.callaria.carrier.report.logic;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 按指定字符集读取的属性文件，键和值可以是中文（如 reportList.properties 为GBK）。
 */
public class CNProperties extends Properties {
	private static final long serialVersionUID = 1L;

	public synchronized void load(InputStream in, String encoding) throws IOException {
		try {
			load(new InputStreamReader(in, encoding));
		} finally {
			// Closes the caller's stream even when the encoding name is unknown or decoding fails,
			// so the stream cannot be reused afterwards.
			in.close();
		}
	}
}

/*
 * Fills %{name} placeholders in HTML template text and passes the result through
 * EmailUtils.reConvertHtml. Text comes as a string, from a stream, or from a file whose contents
 * are cached by file name. The cache is held in a static map and is reread whenever the file's
 * last-modified time differs from the cached one. One shared instance is handed out by getParser.
 */
package com.callaria.itil.common.notify.support.parser.impl;

import com.callaria.common.util.EncodingAwareReader;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.notify.support.parser.ParseTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseHtmlTemplateImpl implements ParseTemplate {
	/**
	 * Keyed by file name only, so two files with the same name in different folders share one
	 * entry.
	 */
	private static Map<String, EmailTemplate> templates = new HashMap<String, EmailTemplate>();
	private static ParseTemplate parse = null;
	private static final Object lock = new Object();

	private ParseHtmlTemplateImpl() {

	}

	public String parseTemplate(Map<String, Object> values, String template) {
		StringBuffer s = new StringBuffer(template);
		StringBuffer result = new StringBuffer();
		Pattern p = Pattern.compile(TAG_SYNTAX);
		Matcher m = p.matcher(s);

		while (m.find()) {
			// Skips the two-character "%{" and the closing "}", so "%{user}" yields the key
			// "user".
			int start = m.start(0) + 2;
			int end = m.end(0) - 1;
			String tem = s.substring(start, end);
			// Without appendReplacement the placeholder text is carried over unchanged into the
			// output by the next append or by appendTail.
			if (values == null || values.get(tem) == null)
				continue;
			// quoteReplacement keeps any "$" or "\" in the value as literal text instead of group
			// references.
			m.appendReplacement(result, Matcher.quoteReplacement(values.get(tem).toString()));
		}

		m.appendTail(result);

		return EmailUtils.reConvertHtml(result.toString());
	}

	/**
	 * The caller's stream is closed here once read; a null stream parses an empty template.
	 */
	public String pasreTemplateFromStream(Map<String, Object> values,
			InputStream iss) throws IOException {
		StringBuffer buf = new StringBuffer();
		InputStream is = iss;

		if (is != null) {
			BufferedReader br = new BufferedReader(new EncodingAwareReader(is));
			String s = null;
			while ((s = br.readLine()) != null) {
				// readLine drops line breaks, so the template lines are joined with no separator.
				buf.append(s);
			}
			is.close();
		}

		return parseTemplate(values, buf.toString());
	}

	public String parseTemplateFromFile(Map<String, Object> values, File f)
			throws Exception {
		InputStream is = null;
		EmailTemplate temp;

		if (f == null || !f.exists())
			throw new Exception("Can`t Find Template File!");

		// A missing entry or a changed timestamp forces a fresh read from disk.
		if (templates.get(f.getName()) == null
				|| templates.get(f.getName()).getLastModifyTime() != f.lastModified()) {
			StringBuffer buf = new StringBuffer();
			is = new FileInputStream(f);
			BufferedReader br = new BufferedReader(new InputStreamReader(is,AppContextMgr.getEncoding()));
			String s = null;
			while ((s = br.readLine()) != null) {
				buf.append(s);
			}

			temp = new EmailTemplate();
			temp.setIs(is);
			temp.setName(f.getName());
			temp.setDescription(buf.toString());
			temp.setLastModifyTime(f.lastModified());

			templates.put(f.getName(), temp);
		} else {
			temp = templates.get(f.getName());
			// A changed timestamp is reread above, so the cached text here matches the file on
			// disk.
			if (temp.getLastModifyTime() == f.lastModified()
					&& temp.getIs() != null) {
				// Cache hit: the file is not opened, so nothing needs closing.
				return parseTemplate(values, temp.getDescription());
			}
		}

		// Only a freshly opened stream is non-null here.
		if (is != null)
			is.close();

		return parseTemplate(values, temp.getDescription());
	}

	/**
	 * Creation happens under the lock so concurrent first calls get one instance.
	 */
	public static ParseTemplate getParser() {
		synchronized (lock) {
			if (parse == null)
				parse = new ParseHtmlTemplateImpl();
		}
		return parse;
	}

}

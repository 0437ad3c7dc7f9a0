/*
 * Loads key/value text from ".resource" files under the web application's text directory into one
 * static map keyed by text key plus locale, and answers lookups from it. When the "custome" system
 * property is set, its subdirectory is listed before the base directory, and a base file name
 * already taken is skipped, so customised files shadow base files of the same name. Each file's
 * locale comes from the underscore-separated parts of its name, and a lookup falls back from the
 * full locale to its language alone and then to the file with no locale. The map is built lazily
 * under a class lock and replaced whole by reloadResources, and returned text has {key}
 * placeholders expanded unless the raw value is requested.
 */
package com.callaria.itil.common.util;

import com.callaria.common.util.EncodingAwareReader;
import com.callaria.itil.common.AppContextMgr;

import java.io.File;
import java.io.FileFilter;
import java.io.Reader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.DefaultPropertiesPersister;

/**
 * 文本资源，按Locale不同,采取不用的资源文件
 * 文本资源文件规则:
 * 1.放在/WEB-INF/resources/text/目录下，设置了custome系统属性时优先使用其下的同名文件
 * 2.文件后缀名设为resource(方便过滤)
 * 3.默认资源文件名称不含下划线，如：otd.ui.jsp.resource；其他语言的名称需要加入_语言代号，如：otd.ui.jsp_en_EN.resource
 * 4.文本中的{key}会被替换为对应key的文本，前面是$或%的{不做替换
 */
public class LocaleEncodingSupportResourceBundle extends ResourceBundle {
	/**
	 * Computed once when the class initialises, so AppContextMgr must already know the web
	 * application root by then.
	 */
	private final static String RESOURCE_PATH = AppContextMgr.getWebAppRoot() + "/WEB-INF/resources/text/";
	private final static String RESOURCE_SURFIX = ".resource";
	private final static char HOLDER_PREFIX = '{';
	private final static char HOLDER_SURFIX = '}';

	public static String getText(String key, String defVal, Locale locale) {
		return getText(key,defVal,false, locale);
	}
	
	/**
	 * Uses the client locale and falls back to the key itself when no file holds it.
	 */
	public static String getText(String key) {
		return getText(key, AppContextMgr.getClientLocale());
	}

	public static String getText(String key,Locale locale) {
		return getText(key, key, locale);
	}

	public static String getText(String key, String defVal,boolean orignal) {
		return getText(key, defVal,orignal, AppContextMgr.getClientLocale());
	}
	
	/**
	 * Tries three keys in turn, e.g. key "a" with zh_TW looks up (a, zh_TW), then (a, zh), then
	 * (a, no locale), and returns defVal only if all three miss; the one ResourceKey is reused by
	 * changing its locale, which is fine because it is never stored in the map.
	 */
	public static String getText(String key, String defVal,boolean orignal, Locale locale) {
		ensureLookup();
		ResourceKey rsKey=new ResourceKey(key,locale);
		String val = (String) lookup.get(rsKey);
		if(val==null && locale!=null)
		{
			// A Locale built from the language alone drops country and variant, so it matches
			// files named like name_zh.resource.
			rsKey.setLocale(new Locale(locale.getLanguage()));
			val = (String) lookup.get(rsKey);
		}
		if(val==null)
		{
			rsKey.setLocale(null);
			val = (String) lookup.get(rsKey);
		}
		if (val == null) {
			return defVal;
		}
		// With orignal true the stored value is returned with its {key} placeholders untouched.
		if(orignal){
			return val;
		}else{
			return replaceHolder(val,locale);
		}
	}
	
	public static boolean isTextExist(String key) {
		ensureLookup();
		// Builds the key with no locale, so only keys held in a file without a locale suffix are
		// reported as existing.
		return lookup.containsKey(new ResourceKey(key));
	}
	
	/**
	 * Copies the text between placeholders and replaces each {name} with getText(name, null,
	 * locale), which itself expands placeholders, so references nest; e.g. "xbx{a}" with a = "A"
	 * gives "xbxA", an unknown {b} becomes plain "b", and an opening brace with no closing one is
	 * copied verbatim with the rest.
	 */
	private static String replaceHolder(String val,Locale locale) {
		StringBuffer act = new StringBuffer();
		int pos = 0;
		while(true) {
			int start = indexOfPrefix(val, pos);
			if(start==-1) {
				act.append(val.substring(pos, val.length()));
				return act.toString();
			}
			// The closing brace is searched from the opening one, so the placeholder name is
			// everything between them.
			int end = val.indexOf(HOLDER_SURFIX, start);
			if(end==-1) {
				act.append(val.substring(pos, val.length()));
				return act.toString();
			}
			act.append(val.substring(pos, start));
			String holder = val.substring(start+1, end);
			String holderVal = getText(holder, null,locale);
			if(holderVal==null) {
				act.append(holder);
			} else {
				act.append(holderVal);
			}
			pos = end + 1;
		}
	}

	/**
	 * Returns the index of the first opening brace at or after from that is not directly preceded
	 * by $ or %; e.g. in "${x}{y}" it returns 4, so "${x}" is copied through literally, dollar
	 * sign included.
	 */
	private static int indexOfPrefix(String val,int from) {
		if(from>=val.length()) {
			return -1;
		}
		for(int i=from;i<val.length();i++) {
			if(HOLDER_PREFIX==val.charAt(i)) {
				// A brace at index 0 has no preceding character and always counts as a placeholder
				// start.
				if(i==0) {
					return 0;
				} else {
					char preChar = val.charAt(i-1);
					if('$'==preChar || '%'==preChar) {
						//$,%用来进行转义,忽略下个字符的替换
						continue;
					}
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Collects only the key strings, so a key defined in several locale files is returned once.
	 */
	public Enumeration getKeys() {
		ensureLookup();
		Iterator<ResourceKey>keys=lookup.keySet().iterator();
		HashSet hs=new HashSet();
		while(keys.hasNext()){
			hs.add(keys.next().key);
		}
		return Collections.enumeration(hs);
	}

	protected Object handleGetObject(String key) {
		// null for a key no file holds, so that a ResourceBundle's caller looks further
		return getText(key, null, false);
	}
	
	/**
	 * Synchronized on the class, the same lock ensureLookup takes, so a reload and a first load
	 * never run together.
	 */
	public static synchronized void reloadResources() {
		loadLookup();
	}

	/**
	 * The unlocked check relies on lookup being volatile and only ever assigned a fully built map;
	 * the second check inside the lock stops two threads from both loading.
	 */
	private static void ensureLookup() {
		if (lookup != null) {
			return;
		}
		synchronized (LocaleEncodingSupportResourceBundle.class) {
			if (lookup == null)
				loadLookup();
		}
	}

	/**
	 * Builds into a local map and assigns lookup only at the end, so readers keep seeing the
	 * previous map until the new one is complete.
	 */
	private static void loadLookup() {
		Map newLookup = new HashMap();
		resFiles=new HashMap();
		String custome = AppContextMgr.getSystemProp("custome");
		File mainPath=null;
		File helpPath=null;
		if(StringUtils.isNotEmpty(custome))
		{
			mainPath = new File(RESOURCE_PATH+custome);
			helpPath=new File(RESOURCE_PATH);
		}
		else{
			mainPath = new File(RESOURCE_PATH);
		}
		FileFilter fileFilter = new SuffixFileFilter(RESOURCE_SURFIX);
		// listFiles returns null for a missing directory; addResFile treats that as no files.
		File files[] = mainPath.listFiles(fileFilter);
		addResFile(files);
		if(helpPath!=null){
			 files = helpPath.listFiles(fileFilter);
			addResFile(files);
		}
		// If two files of the same locale define the same key, the one put last wins, and that
		// depends on HashMap iteration order over resFiles.
		Iterator it=resFiles.values().iterator();
		while(it.hasNext()){
			File file=(File)it.next();
			Map p = loadPropertiesFile(file);
			newLookup.putAll(p);
		}
		lookup = newLookup;
	}
	/**
	 * 添加不重复的资源文件
	 * 
	 * @param files
	 */
	private static void addResFile(File[] files) {
		if(files==null)
			return;
		for (File file : files) {
			String fileName = file.getName();
			// Safe to cut the suffix because the SuffixFileFilter only lets names ending in
			// ".resource" through.
			fileName = fileName.substring(0, fileName.length() - RESOURCE_SURFIX.length());
			// The directory listed first wins, so a custom file hides the base file with the same
			// name.
			if(resFiles.containsKey(fileName))//如果同文件已存在，不载入
				continue;
			// Files whose names begin with either of these two prefixes are skipped.
			if(0==fileName.indexOf("复件")|| 0==fileName.indexOf("副本"))
				continue;
			resFiles.put(fileName,file);
		}
	}
	
	/**
	 * Reads one file as properties and tags each entry with the locale taken from its name:
	 * "otd.ui.jsp_en_US.resource" gives parts ["otd.ui.jsp", "en", "US"] and Locale("en", "US"),
	 * while a name with no underscore, or with four or more of them, gets no locale.
	 */
	private static Map<ResourceKey, String> loadPropertiesFile(File file) {
		DefaultPropertiesPersister persister = new DefaultPropertiesPersister();
		Properties properties = new Properties();
		Reader reader = null;
		Locale locale = null;
		Map<ResourceKey, String> proMap = new HashMap();
		// An error while reading or parsing is printed and the file contributes an empty map,
		// while the other files still load.
		try {
			reader = new EncodingAwareReader(file);
			persister.load(properties, reader);
			String fileName = file.getName();
			fileName = fileName.substring(0, fileName.length() - RESOURCE_SURFIX.length());
			String fileNamePart[] = fileName.split("_");
			if(fileNamePart.length==2)
			{
				locale = new Locale(fileNamePart[1]);
			}
			else if(fileNamePart.length==3)
			{
				locale = new Locale(fileNamePart[1],fileNamePart[2]);
			}
			else if(fileNamePart.length==4)
			{
				locale = new Locale(fileNamePart[1],fileNamePart[2],fileNamePart[3]);
			}
			for (Enumeration keys = properties.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				proMap.put(new ResourceKey(key,locale), (String) properties.get(key));
			}
		} catch (Exception e) {
			System.out.println("加载资源:"+file.getName()+" 时出错,错误信息:"+e.getMessage());
		} finally {
			IOUtils.closeQuietly(reader);
		}
		return proMap;
	}
	
	/**
	 * Null until the first load; maps ResourceKey to its text.
	 */
	private static volatile Map lookup=null;
	
	/**
	 * Base file name (without ".resource") to file; rebuilt by each load and used only inside
	 * loadLookup under the class lock.
	 */
	private static Map resFiles=null;

	/**
	 * A text key paired with an optional locale, where no locale means the default file.
	 */
	static class ResourceKey {
		private String key;

		private Locale locale;

		ResourceKey(String key) {
			this.key = key;
		}

		ResourceKey(String key, Locale locale) {
			this.key = key;
			this.locale = locale;
		}
		
		public void setLocale(Locale loc) {
			this.locale=loc;
		}

		/**
		 * Compares the key and the locale, treating two null locales as equal.
		 */
		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (!(obj instanceof ResourceKey))
				return false;
			ResourceKey localeKey = (ResourceKey) obj;
			if (StringUtils.equals(localeKey.key, this.key)
					&& (this.locale==null?localeKey.locale==null:this.locale.equals(localeKey.locale)))
				return true;
			return false;
		}
		
		/**
		 * Needs a non-null key; the locale's hash is XORed in only when one is set.
		 */
		public int hashCode() {
			int hash = key.hashCode();
			if (locale != null)
				hash ^= locale.hashCode();
			return hash;
		}
	}
	
	/**
	 * Fills the map by hand instead of from files: "a" with no locale prints the default value,
	 * and "itil.login.title" prints "xbx" followed by that same default value, since {a} is looked
	 * up with no locale.
	 */
	public static void main(String[] args) {
		lookup = new HashMap();
		LocaleEncodingSupportResourceBundle.lookup.put(new ResourceKey("a", null), "默认的a");
		LocaleEncodingSupportResourceBundle.lookup.put(new ResourceKey("a", new Locale("zh")), "中文环境下的a");
		LocaleEncodingSupportResourceBundle.lookup.put(new ResourceKey("a", new Locale("zh","TW")), "中文环境下台湾的a");
		LocaleEncodingSupportResourceBundle.lookup.put(new ResourceKey("itil.login.title", null), "xbx{a}");
		System.out.println(LocaleEncodingSupportResourceBundle.getText("a", null, null));
		System.out.println(LocaleEncodingSupportResourceBundle.getText("itil.login.title", null, null));
		LocaleEncodingSupportResourceBundle bundle=new LocaleEncodingSupportResourceBundle();
		bundle.getKeys();
	}
}

/*
 * Adds a directory or archive, plus the jar and zip files directly inside a directory, to an
 * existing class loader by calling its addURL through reflection. Failures are logged as warnings
 * and never thrown.
 */
package com.callaria.common.util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 向已有的类加载器追加类路径(调用其addURL方法，如Tomcat的Web应用类加载器)。
 */
public class ClassLoaderUtil {
	private static final Log logger = LogFactory.getLog(ClassLoaderUtil.class);

	public static void addClassPath(ClassLoader loader, String path) {
		addClassPath(loader, new File(path));
	}

	/**
	 * 追加目录(或jar文件)；目录中的jar、zip文件也一并追加。
	 */
	public static void addClassPath(ClassLoader loader, File path) {
		try {
			// The path itself is added first, then the archives inside it.
			addURL(loader, path.toURI().toURL());
			// listFiles returns null for a plain file, so a jar path adds only itself.
			// Subdirectories are not searched.
			File[] files = path.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				// Lowercased so that names ending in .JAR or .Zip also match.
				String name = files[i].getName().toLowerCase();
				if (files[i].isFile() && (name.endsWith(".jar") || name.endsWith(".zip")))
					addURL(loader, files[i].toURI().toURL());
			}
		} catch (MalformedURLException e) {
			logger.warn("无法追加类路径：" + path, e);
		}
	}

	/**
	 * 加载器及其父类都没有addURL(URL)方法、或不允许调用时只记录警告。
	 */
	static void addURL(ClassLoader loader, URL url) {
		// Walks up from the loader's own class. For example, a loader that extends URLClassLoader
		// finds the protected addURL declared there.
		for (Class c = loader.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("addURL", URL.class);
				m.setAccessible(true);
				m.invoke(loader, url);
				return;
			} catch (NoSuchMethodException e) {
			} catch (Exception e) {
				// Any other failure ends the search after a warning; superclasses are not tried.
				logger.warn("无法向类加载器" + loader + "追加类路径：" + url, e);
				return;
			}
		}
		logger.warn("类加载器" + loader + "不支持追加类路径：" + url);
	}
}

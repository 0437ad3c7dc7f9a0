/*
 * Lets the class loader that loaded this class find resources whose bytes are produced at run
 * time. The first call to addURLDataProvider appends a dynamic:/ root, built with the private
 * handler, through ClassLoaderUtil. Every connection opened on that root, or on a URL resolved
 * from it, calls resolve, which asks the providers in registration order. The static provider list
 * is touched only under the class lock, by addURLDataProvider and resolve.
 */
package com.callaria.common.util;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态生成内容的URL：注册第一个数据提供者时，把根地址dynamic:/追加到本类的类加载器的类路径上，
 * 此后该加载器按路径(如/com/.../X.class)查找的资源交给接受该路径的第一个提供者生成，
 * 没有提供者接受的路径视为不存在。
 */
public class DynamicURLGenerator {
	/**
	 * Receives the URL path, such as /com/x/Y.class; resolve is called only after accept returned
	 * true for the same path.
	 */
	public interface URLDataProvider {
		boolean accept(String urlPath);

		byte[] resolve(String urlPath);
	}

	private static final List<URLDataProvider> providers = new ArrayList<URLDataProvider>();

	/**
	 * Passing this handler into the URL constructor binds the scheme to it directly, so "dynamic"
	 * needs no global URLStreamHandlerFactory; URLs resolved against the root with the same scheme
	 * reuse this handler.
	 */
	private static final URLStreamHandler handler = new URLStreamHandler() {
		@Override
		protected URLConnection openConnection(URL url) throws IOException {
			final byte[] data = resolve(url.getPath());
			// When no provider accepts the path, the result is FileNotFoundException, the usual
			// signal that the resource does not exist.
			if (data == null)
				throw new FileNotFoundException(url.toString());
			// The bytes are resolved before the connection exists, so connect has nothing to do
			// and each getInputStream call starts again at the first byte.
			return new URLConnection(url) {
				@Override
				public void connect() {
				}

				@Override
				public InputStream getInputStream() {
					return new ByteArrayInputStream(data);
				}
			};
		}
	};

	public static synchronized void addURLDataProvider(URLDataProvider provider) {
		// The root is added only while the list is still empty, so the class path gets one dynamic
		// entry however many providers register.
		if (providers.isEmpty()) {
			try {
				ClassLoaderUtil.addURL(DynamicURLGenerator.class.getClassLoader(), new URL("dynamic", null, -1, "/", handler));
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		}
		providers.add(provider);
	}

	/** 提供者的accept与resolve成对调用，故整体同步 */
	private static synchronized byte[] resolve(String path) {
		// The first accepting provider wins, so a later provider cannot take over a path that an
		// earlier one accepts.
		for (URLDataProvider provider : providers) {
			if (provider.accept(path))
				return provider.resolve(path);
		}
		return null;
	}
}

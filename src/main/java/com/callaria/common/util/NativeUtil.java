/*
 * Loads a native library by name, first from java.library.path and then from the jni subdirectory
 * of the working directory. It throws UnsatisfiedLinkError when both attempts fail.
 * getOSLibFileName builds the platform-specific file path for the second attempt.
 */
package com.callaria.common.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NativeUtil {
	private static final Log logger = LogFactory.getLog(NativeUtil.class);
	public static void loadLibrary(String name) throws UnsatisfiedLinkError {
	    //首先，尝试直接在默认路径装载库
	    try {
		    System.loadLibrary(name);
		    logger.debug("成功在默认位置java.library.path[" + System.getProperty("java.library.path") + "]装载库[" + name + "]");
		    return;
	    }
	    catch(Throwable ex) {
		    // Any Throwable is caught here, not just UnsatisfiedLinkError. It is logged at debug
		    // level and control falls through to the second attempt.
		    logger.debug("未在默认位置java.library.path[" + System.getProperty("java.library.path") + "]装载库[" + name + "]", ex);
	    } 
	    
    	//如果装载不成功，尝试在当前路径的jni子目录下装载
	    String filename = "";
	    try {
	    	filename = NativeUtil.getOSLibFileName(System.getProperty("user.dir") + "/jni", name);
	    	System.load(filename);
		    logger.debug("成功在默认位置[" + filename + "]装载库[" + name + "]");
		    return;
	    }
	    catch(Throwable ex) {
		    logger.debug("未在默认位置[" + filename + "]装载库[" + name + "]", ex);
	    }
	    
	    throw new UnsatisfiedLinkError("尝试装载库[" + name + "]失败，请确认是否存在此库。");
	}
	
	private static String getOSLibFileName(String path, String libName) throws IOException {
		String os = System.getProperty("os.name");
		if (os == null)
			throw new RuntimeException("Can not get os.name property!");
		os = os.toLowerCase();
		// Any os.name containing "win" gets name.dll, and every other OS gets libname.so. For
		// example, "foo" becomes foo.dll or libfoo.so.
		if (os.indexOf("win") != -1)
			libName += ".dll";
		else
			libName = "lib" + libName + ".so";
		// The canonical path resolves the jni directory under user.dir into an absolute path,
		// which System.load requires.
		return new File(path + "/" + libName).getCanonicalPath();
	}
	
}

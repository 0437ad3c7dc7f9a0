/*
 * Maps each class to display labels for its properties, read from a ".beaninfo" properties
 * resource found through the class's loader. Both public lookups go through getBeanInfo, which
 * loads a class's map once and keeps it in the shared beanInfos map. loadBeanInfo picks the file,
 * readConfigFile parses it, and toGbk re-decodes each label.
 */
package com.callaria.itil.common.beans.beaninfoaware.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ClassUtils;

public final class BeanInfoConfig
{
    private BeanInfoConfig()
    {
    }
    /**
     * Sentinel cached for a class whose load gave no map, so later lookups throw at once without
     * searching again; it is compared by identity, not by contents.
     */
    private static final Map NULL = new HashMap();

    public static final String SURFIX_BEANINFO_FILE = "beaninfo";
    /**
     * Synchronized map, but a lookup is not locked as a whole, so concurrent first lookups may both
     * load and put the same class.
     */
    private static Map beanInfos = Collections.synchronizedMap(new HashMap());

    /**
     * Returns a fresh list of the property keys in HashMap order; an empty file gives an empty
     * list.
     */
    public static List getBeanInfoProperties(Class clz)
    {
        Map beanInfo = getBeanInfo(clz);
        List l = new ArrayList();
        l.addAll(beanInfo.keySet());
        return l;
    }

    public static BeanInfoConfigItem getBeanInfoItem(Class clz, String prop)
    {
        Map beanInfo = getBeanInfo(clz);
        // Yields null when the file has no such key.
        return (BeanInfoConfigItem) beanInfo.get(prop);
    }

    private static Map getBeanInfo(Class clz)
    {
        Map beanInfo = (Map) beanInfos.get(clz);
        if (beanInfo == null)
        {
            // A load that throws is not cached, so the next call for that class searches again.
            beanInfo = loadBeanInfo(clz);
            if (beanInfo == null)
                beanInfo = NULL;
            beanInfos.put(clz, beanInfo);
        }
        if (beanInfo == NULL)
            throw new RuntimeException("类：" + clz.getName() + " 不存在信息设置!");
        return beanInfo;
    }

    private static Map loadBeanInfo(Class clz)
    {
        ClassLoader cl = clz.getClassLoader();

        // 按类的接口、父类及类本身依次查找BeanInfo配置文件
        List l = getAllInterfacesAndSuperclasses(clz);
        InputStream is = null;
        // The first file found wins; e.g. for com.x.Foo implementing com.x.Bar, com/x/Bar.beaninfo
        // is tried before com/x/Foo.beaninfo.
        for (int i = 0; i < l.size(); i++)
        {
            String clzName = ((Class) l.get(i)).getName();
            String file = clzName.replaceAll("\\.", "/") + "." + BeanInfoConfig.SURFIX_BEANINFO_FILE;
            is = cl.getResourceAsStream(file);
            if (is != null)
                break;
        }
        if (is == null)
            throw new RuntimeException("无法为 " + clz.getName() + "找到 ." + BeanInfoConfig.SURFIX_BEANINFO_FILE + "配置文件!");
        try
        {
            return readConfigFile(is);
        }
        catch (Exception e)
        {
            throw new RuntimeException("为 " + clz.getName() + "加载 ." + BeanInfoConfig.SURFIX_BEANINFO_FILE + "配置文件时出错！", e);
        }
        finally
        {
            IOUtils.closeQuietly(is);
        }
    }

    private static Map readConfigFile(InputStream is) throws Exception
    {
        Map ret = new HashMap();

        Properties prop = new Properties();
        prop.load(is);

        BeanInfoConfigItem bii;
        for (Enumeration e = prop.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            bii = new BeanInfoConfigItem();
            bii.setLabel(toGbk(prop.getProperty(key)));
            // Properties holds one value per key, so a key repeated in the file yields a single
            // item.
            ret.put(key, bii);
        }
        return ret;
    }

    private static String toGbk(String s) throws Exception
    {
        // Properties.load reads the stream as ISO-8859-1, which maps each char back to one byte,
        // so this recovers the file's raw bytes and decodes them as UTF-8.
        return new String(s.getBytes("ISO8859_1"), "UTF-8");
    }

    private static List getAllInterfacesAndSuperclasses(Class clz)
    {
        List l = ClassUtils.getAllInterfaces(clz);
        l.addAll(ClassUtils.getAllSuperclasses(clz));
        for (Iterator ite = l.iterator(); ite.hasNext();)
        {
            Class c = (Class) ite.next();
            // Object is dropped so java/lang/Object.beaninfo is never looked up; the class itself
            // is appended last and so has the lowest priority.
            if (c.equals(Object.class))
                ite.remove();
        }
        l.add(clz);
        return l;
    }
}

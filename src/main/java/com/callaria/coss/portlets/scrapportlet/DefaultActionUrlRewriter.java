/*
 * Rewrites HTML attribute values by rules kept per attribute name. Each rule pairs a regular
 * expression, which must match the whole value, with a result template. getRewriterValue tries an
 * attribute's patterns in the order they were added, and the first match wins. The template's
 * placeholders are then filled with the value resolved against baseurl and with the original
 * value. A template of !!!clear!!! gives null, and NekohtmlScraper then leaves the attribute out.
 * Rules must be added through addUrlRule before the page is rendered, since rendering only reads
 * outterUrlMap.
 */
package com.callaria.coss.portlets.scrapportlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.portlet.PortletURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * 此类是对html文档中的Url进行重写的默认实现
 * 
 * <p>
 * 该类的主要功能是根据设置好的匹配规则,如果现行的内容符合某条规则,则进行修改
 * </p>
 * <p>
 * 规则分为两部分:一部分是匹配表达式,即现行的Attribute值必须要符合用户设置的正则表达式时,才会应用该规则
 * 另外一部分就是修改规则,即现行的Attribute值要修改成的表达式.修改规则中的下列变量会替换成实际的值 <br>
 * <li>!!!full_path!!!修改内容带有完整路径的URL <li>!!!original_PATH!!!修改前的值
 * 修改规则为!!!clear!!!时删除该属性。
 * 按规则添加的顺序匹配，匹配到一条就执行并停止。 如果全未匹配上，则不做修改
 * </p>
 */

public class DefaultActionUrlRewriter implements RuleBasedUrlRewriter
{
    
    /**
     * Base against which relative values are resolved when !!!full_path!!! is filled; if it is
     * null, relative values stay as they are.
     */
    private String baseurl = null;
    
    public DefaultActionUrlRewriter(String baseurl)
    {
        super();
        this.baseurl = baseurl;
    }

    private static final Log log = LogFactory
            .getLog(DefaultActionUrlRewriter.class);

    private PortletURL portletURL;

    /**
     * 此处map的key是要进行修改的属性(attribute),value是对要修改的值进行处理的规则集合. <br>
     * 该map的key存储的是用户输入的修改规则中attribute,修改的结果就是value <br>
     * 其中value自身也是一个map,它的key是正则匹配表达式,value是修改的结果.<br>
     */
    private Map<String, HashMap<String, String>> outterUrlMap = new HashMap();

    /**
     * 该方法放入处理后的值（不是直接输出）， 该值经过匹配的outterUrlMap中的规则进行了处理
     * 
     * @param node
     *            原始值
     * @return 处理后的值
     */
    public String getRewriterValue(Node node) throws IOException
    {
        String nodeName = node.getNodeName();
        String value = node.getNodeValue();
        if (log.isDebugEnabled())
        {
            log.debug("处理属性:" + nodeName);
        }
        // A null value gives null, so the scraper writes no attribute.
        if (value == null)
            return null;

        // 如果属性名字在outterMap中存在
        HashMap<String, String> outterSet = outterUrlMap.get(nodeName);
        // Looks up the rules by the exact name the node reports; attributes with no rules fall
        // through and come back unchanged.
        if (outterSet != null)
        {

            Set<String> keySet = outterSet.keySet();
            Iterator<String> iter = keySet.iterator();
            while (iter.hasNext())
            {
                String name = iter.next();
                if (log.isDebugEnabled())
                {
                    log.debug("处理属性值:" + value);
                }
                // String.matches needs the whole value to match, so a pattern like list\.do does
                // not match list.do?id=1 unless it ends in .*.
                if (value.matches(name))
                {
                    if (log.isDebugEnabled())
                    {
						log.debug("找到匹配的表达式:" + name);
                    }
                    // The full path resolves relative values against baseurl, so list.do becomes a
                    // sibling of the base page. Values starting with http: or https: stay as they
                    // are, and anything URL cannot resolve is returned unchanged.
                    String result = outterSet.get(name);
                    // 含有完整路径的URL
                    String fullpath = NekohtmlScraper.UrlUtil.getModifiedURL(baseurl,value);

                    String innerpath = null; 
                    String maxpath = null;
                    
                    String originalpath = value;

                    // 替换变量为实际的值
                    String val = replace(result, fullpath, innerpath,
                            originalpath, maxpath);

                    if (log.isDebugEnabled())
                    {
                        log.debug("修改属性值:" + value + "-->" + val);
                    }
                    // Returns on the first matching pattern, so later patterns for this attribute
                    // are never tried, even if they would also match.
                    return val;
                }
            }
        }

        return value;

    }

    /**
     * 将值放入keys(多个key用","分隔)对应的outterUrlMap中的规则中
     */
    private void addToMapSet(String keys, String pattern, String value,
            Map<String, HashMap<String, String>> mapset)
    {
        // keys may list several attributes, so "href,src" puts the same rule under both.
        // StringTokenizer skips empty tokens but does not trim, so " src" keeps its space and will
        // not match src.
        StringTokenizer tokenizer = new StringTokenizer(keys, ",");
        while (tokenizer.hasMoreElements())
        {
            String elem = tokenizer.nextToken();
            HashMap<String, String> hashSet = outterUrlMap.get(elem);
            if (hashSet == null)
            {
                // LinkedHashMap keeps the order in which patterns were added. Adding the same
                // pattern again replaces its result but leaves it in its first position.
                hashSet = new LinkedHashMap<String, String>();
                outterUrlMap.put(elem, hashSet);
            }
            hashSet.put(pattern, value);
        }
    }

    public void addUrlRule(String attrname, String pattern, String result,
            boolean escape)
    {
        // attrname may hold several comma-separated attribute names; each gets this pattern and
        // result.
        addToMapSet(attrname, pattern, result, outterUrlMap);
    }

    public PortletURL getPortletURL()
    {
        return portletURL;
    }

    public void setPortletURL(PortletURL portletURL)
    {
        this.portletURL = portletURL;
    }



    /**
     * 将变量值替换表达中的变量
     * 
     * @param str
     *            表达式
     * @param fullpath
     *            绝对路径
     * @param innerpath
     *            相对路径
     * @param original_path
     *            原始值
     * @param maxpath
     *            改造后的url
     * @return 变量值替换后的表达式
     * @throws UnsupportedEncodingException
     */
    private String replace(String str, String fullpath, String innerpath,
            String original_path, String maxpath)
            throws UnsupportedEncodingException
    {

        // Only a template that is exactly !!!clear!!! clears the attribute; the marker inside a
        // longer template is kept as text.
        if (str.equals("!!!clear!!!"))
        {
            if (log.isDebugEnabled())
                log.debug("清除属性:" + str);
            return null;
        }

        // String.replace is literal and replaces every occurrence, so no regex escaping is needed.
        // full_path is filled first, then original_PATH, the latter spelled with this exact case.
        str = str.replace("!!!full_path!!!", fullpath);
        str = str.replace("!!!original_PATH!!!", original_path);
        
        return str;
    }

	
}

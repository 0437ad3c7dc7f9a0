/*
 * Converts between the XML ticket content of an assistance request and two in-memory forms: a
 * nested map of strings, and a ProcessObject holding live business objects. Both readers go
 * through parseText. They then read the bizModule and process elements under the root, and each
 * bizObject child with its property children. buildTicketContentXml writes that same layout back
 * out, adding displayValue only where it differs from the raw value. parseToMap prefers
 * displayValue over value, while setBizObjectValues matches properties by id and reads only value,
 * so the map form carries display text and the object form carries stored values.
 */
package com.callaria.coss.ticket.remoteassist.util;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.BizProperty;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMProcess;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 请求单内容解析器</p>
 * 职责：将请求单内容按照现有请求单的申请协助的内容解析对象</p>
 * 
 */
public class TicketContentParser {
	
	/**
	 * Shared by all static methods; it records parser feature failures and business class ids that
	 * cannot be found.
	 */
	private static final Log log = LogFactory.getLog(TicketContentParser.class);
	
	/**
	 * Returns three entries: bizModule and process, each a map of attribute strings, and
	 * bizObjects, a list with one map per bizObject element in document order. A missing bizModule
	 * or process element gives null values rather than an error, because every lookup goes through
	 * getElementAttrValue.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseToMap(String ticketContent) {
		Map<String, Object> values = new HashMap<String, Object>();
		Document document = null;
        try {
            document = parseText(ticketContent);
        } catch (DocumentException e) {
            // Malformed text is rethrown unchecked, with the parser's message appended to the
            // fixed text.
            throw new ApplicationInformUncheckedException("解析协助请求单失败：非法的请求单格式。" + e);
        }
		Element rootEl = document.getRootElement();
		
		Map<String, String> bizModule = new HashMap<String, String>();
		bizModule.put("业务模块ID", getElementAttrValue(rootEl.element("bizModule"), "id"));
		bizModule.put("业务模块名", getElementAttrValue(rootEl.element("bizModule"), "name"));
		values.put("bizModule", bizModule);
		
		Map<String, String> process = new HashMap<String, String>();
		process.put("流程ID", getElementAttrValue(rootEl.element("process"), "id"));
		process.put("流程名", getElementAttrValue(rootEl.element("process"), "name"));
		process.put("流程类别", getElementAttrValue(rootEl.element("process"), "type"));
		values.put("process", process);
		
		List<Map<String, Object>> bizObjects = new ArrayList<Map<String, Object>>();
        // Only direct children of the root named bizObject are visited; deeper elements with that
        // name are ignored.
        Iterator it = rootEl.elementIterator("bizObject");
        Element bizObjectEl = null;
        while (it.hasNext()) {
            bizObjectEl = (Element) it.next();
            Map<String, Object> bizObject = new HashMap<String, Object>();
            bizObjects.add(bizObject);
            
            bizObject.put("业务对象ID", getElementAttrValue(bizObjectEl, "id"));
            bizObject.put("业务对象类别ID", getElementAttrValue(bizObjectEl, "bizClassId"));
            bizObject.put("业务对象名", getElementAttrValue(bizObjectEl, "name"));
            
            Map<String, String> properties = new HashMap<String, String>();
            bizObject.put("properties", properties);
            Element propertyEl = null;
            // Every child element is treated as a property, whatever its tag name.
            Iterator p = bizObjectEl.elementIterator();
            while (p.hasNext()) {
                propertyEl = (Element) p.next();
                String displayValue = getElementAttrValue(propertyEl, "displayValue");
                String name = getElementAttrValue(propertyEl, "name");
                // isNotEmpty is false for both null and "", so displayValue="" falls back to
                // value. For example, value="2" displayValue="高" stores 高, and value="2" alone
                // stores 2. A repeated name overwrites the earlier entry.
                if (StringUtils.isNotEmpty(displayValue)) {
                    properties.put(name, displayValue);
                } else {
                    properties.put(name, getElementAttrValue(propertyEl, "value"));
                }
            }
        }
        
        values.put("bizObjects", bizObjects);
        
		return values;
	}
	
	/**
	 * Returns null when the element is absent, and dom4j returns null when the attribute is
	 * absent.
	 */
	private static String getElementAttrValue(Element el, String attr) {
	    if (el == null)
	        return null;
	    return el.attributeValue(attr);
	}
	
	/**
	 * 解析请求单文本，不加载外部实体与外部DTD
	 */
	private static Document parseText(String text) throws DocumentException {
	    SAXReader reader = new SAXReader();
	    // All three features share one try, so if an earlier setFeature throws, the later ones are
	    // not attempted and parsing still goes ahead.
	    try {
	        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    } catch (SAXException e) {
	        log.warn("XML解析器不支持禁用外部实体：" + e);
	    }
	    // A DocumentException for malformed text propagates to the callers, which wrap it.
	    return reader.read(new StringReader(text));
	}
	
	/**
	 * 解析请求单中蕴含的业务对象组成信息
	 * @param ticketContent
	 * @param simpleParse true：只解析主请求单，不解析其中的各业务对象内容
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ProcessObject parseToObject(String ticketContent, boolean simpleParse) {
		Document document = null;
		try {
			document = parseText(ticketContent);
		} catch (DocumentException e) {
			throw new ApplicationInformUncheckedException("解析协助请求单失败：非法的请求单格式。" + e);
		}
		ProcessObject processObject = new ProcessObject();
		Element rootEl = document.getRootElement();
        // Unlike parseToMap, a missing bizModule or process element raises NullPointerException
        // here. The process id attribute is stored as the process name, which matches
        // buildTicketContentXml: it looks the process up by getProcessName and writes the id.
        processObject.setBizModuleId(rootEl.element("bizModule").attributeValue("id"));
        processObject.setProcessName(rootEl.element("process").attributeValue("id"));
        // In this mode setBizObjects is never called and no business class is loaded.
        if (simpleParse)
            return processObject;
        
		Iterator it = rootEl.elementIterator("bizObject");
		List<BizObject> bizObjects = new ArrayList<BizObject>();
		// The list is attached before it is filled, so objects added in the loop are visible
		// through processObject.
		processObject.setBizObjects(bizObjects);
        
		Element bizObjectEl = null;
		BizClass bizClass = null;
		while (it.hasNext()) {
			bizObjectEl = (Element) it.next();
			// An unknown bizClassId is logged at debug level and skipped, so the result can hold
			// fewer objects than there are bizObject elements.
			bizClass = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClass(bizObjectEl.attributeValue("bizClassId"));
			if (bizClass == null) {
				log.debug("未找到ID为【" + bizObjectEl.attributeValue("bizClassId") + "】的业务类型。");
				continue;
			} else {
				AbstractBizObject bizObject = (AbstractBizObject)bizClass.createBizObject();
				setBizObjectValues(bizClass, bizObject, bizObjectEl);
				bizObjects.add(bizObject);
			}
		}
		return processObject;
	}

	/**
	 *如果发现属性的id在动态表单系统中找不到，则忽略之。
	 */
	@SuppressWarnings("unchecked")
	private static void setBizObjectValues(BizClass bizClass, AbstractBizObject bizObject, Element bizObjectEl) {
		Element propertyEl = null;
		BizProperty bizProperty = null;
		Iterator p = bizObjectEl.elementIterator();
		while (p.hasNext()) {
			propertyEl = (Element) p.next();
			// Properties are matched by the id attribute and written under the field code of the
			// matched property, as the raw value string. The name and displayValue attributes are
			// not read here.
			bizProperty = bizObject.getProperty(propertyEl.attributeValue("id"));
			if (bizProperty != null)
			    bizObject.setValue(bizProperty.getBizField().getCode(), propertyEl.attributeValue("value"));
		}
	}
	
    /**
     * 组成主请求单、子请求单的请求单内容
     * @param po ProcessObject
     * @return String
     */
	@SuppressWarnings("unchecked")
    public static String buildTicketContentXml(ProcessObject po) {
        Document doc = DocumentHelper.createDocument();
        // This only sets the encoding named in the XML declaration; the StringWriter holds
        // characters, not bytes.
        doc.setXMLEncoding("UTF-8");

        Element root = doc.addElement("ticketContent");

        Element e = root.addElement("bizModule");
        e.addAttribute("id", po.getBizModuleId());
        // getBizModule() must be non-null here; only its id and name are written.
        e.addAttribute("name", po.getBizModule().getName());
        e = root.addElement("process");
        // The process is resolved from the stored name, and its id, name and type are written;
        // parseToObject later reads the id back as the process name.
        BPMProcess proc = JWUtils.getProcess(0, po.getProcessName());
        e.addAttribute("id", proc.getId());
        e.addAttribute("name", proc.getName());
        e.addAttribute("type", proc.getType());

        Iterator<BizObject> bos = po.getBizObjects().iterator();
        while (bos.hasNext()) {
            AbstractBizObject bo = (AbstractBizObject) bos.next();
            Element bizObjEl = root.addElement("bizObject");
            bizObjEl.addAttribute("id", bo.getId());
            bizObjEl.addAttribute("bizClassId", bo.getBizClass().getId());
            bizObjEl.addAttribute("name", bo.getBizClass().getName());
            Iterator<BizProperty> ps = bo.getProperties().iterator();
            while (ps.hasNext()) {
                BizProperty p = ps.next();
                // Properties whose value is null get no element at all, so after a round trip they
                // are absent rather than empty.
                if (p.getValue() != null) {
                    e = bizObjEl.addElement("property");
                    e.addAttribute("id", p.getId());
                    e.addAttribute("name", p.getBizField().getName());
                    e.addAttribute("value", p.getValue().toString());
                    // displayValue is added only when the display text differs from
                    // value.toString(). For example, value 2 shown as 高 writes both attributes,
                    // while value abc shown as abc writes only value.
                    if (!StringUtils.equals(p.getValue().toString(), bo.getDispValue(p.getBizField().getCode())))
                        e.addAttribute("displayValue", bo.getDispValue(p.getBizField().getCode()));
                }
            }
        }
        
        StringWriter sw = new StringWriter();
        XMLWriter xw = new XMLWriter(sw);
        try {
            xw.write(doc);
        } catch (IOException e1) {
            // Write failures are rethrown unchecked. A failure during close is ignored, and the
            // text already written to sw is returned.
            throw new ApplicationInformUncheckedException(e1);
        } finally {
            try {
                xw.close();
            } catch (IOException e1) {
                ;
            }
        }
        return sw.toString();
    }
	
}

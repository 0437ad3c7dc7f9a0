/*
 * Renders FreeMarker templates from a notifyTemplate folder under
 * NotifyContext.DEFAULT_TEMPLATE_PATH. The template argument is a path relative to that folder,
 * without the ".ftl" extension; the values map supplies the model. The folder is set once in a
 * static block, and getParser hands out one shared instance.
 */
package com.callaria.itil.common.notify.support.parser.impl;

import com.callaria.itil.common.notify.NotifyContext;
import com.callaria.itil.common.notify.support.parser.ParseTemplate;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParseStringTemplateImpl implements ParseTemplate {
    
    private static final Log log = LogFactory.getLog(ParseStringTemplateImpl.class);
    private static final Configuration FM_CONF = new Configuration();
    private static final String NOTIFY_POSTFIX = ".ftl";
    
    private static ParseTemplate parse = null;
    private static final Object lock = new Object();
    
    static{
        // A failure here is only logged, leaving the configuration with its default template
        // loader.
        try {
            FM_CONF.setDirectoryForTemplateLoading(new File(NotifyContext.DEFAULT_TEMPLATE_PATH + "notifyTemplate/"));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
    
    private ParseStringTemplateImpl() {

    }
    
    public String parseTemplate(Map<String, Object> values, String template) {
        return parseTemplate(values, template, "UTF-8");
    }

    /**
     * Returns null when the template is null or when loading or rendering throws; the exception is
     * logged.
     */
    public String parseTemplate(Map<String, ?> values, String template, String encoding) {
        if(template != null){
            try{
                //get ftl template
                Template tpl = FM_CONF.getTemplate(template.replace('\\', '/') + NOTIFY_POSTFIX, encoding);
                
                StringWriter sw = new StringWriter();
                //replace variables
                tpl.process(values, sw);
                
                return sw.toString();
            }catch(Exception e){
                log.error(e.getMessage(), e);
            }
        }
        
        return null;
    }
    
    public static ParseTemplate getParser() {
        synchronized(lock){
            if(parse == null)
                parse = new ParseStringTemplateImpl();
        }
        
        return parse;
    }
    
    /**
     * Manual run that renders one template with a date and a recipient value and prints the
     * output.
     */
    public static void main(String[] args){
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("_date", new Date());
        m.put("toUser", "someone@mail.example");
        System.out.println(new ParseStringTemplateImpl().parseTemplate(m, "email\\incident_end"));
    }
}

/*
 * Maps a template type name to its parser. Names match without regard to case. A null type gets
 * the FreeMarker string parser. "xml", "text" and any unknown name throw a RuntimeException
 * instead of returning null.
 */
package com.callaria.itil.common.notify.support.parser.impl;

import com.callaria.itil.common.notify.support.parser.ParseTemplate;

public class ParserFactory {
	public static final String HTML_TEMPLATE = "html";
	public static final String XML_TEMPLATE = "xml";
	public static final String TEXT_TEMPLATE = "text";
	public static final String STRING_TEMPLATE = "string";
	
	public static ParseTemplate getParseTemplate(String templateType){
		ParseTemplate parser = null;
		
		if(templateType==null){
		    // Null falls back to the string parser rather than failing.
		    parser = ParseStringTemplateImpl.getParser();
		    return parser;
		}
			
		if(HTML_TEMPLATE.equalsIgnoreCase(templateType)){
			parser = ParseHtmlTemplateImpl.getParser();
		}else if(XML_TEMPLATE.equalsIgnoreCase(templateType)){
			throw new RuntimeException("Not Support Parser '"+ XML_TEMPLATE +"' at this time!");
		}else if(TEXT_TEMPLATE.equalsIgnoreCase(templateType)){
			throw new RuntimeException("Not Support Parser '"+ TEXT_TEMPLATE +"' at this time!");
        }else if(STRING_TEMPLATE.equalsIgnoreCase(templateType)){
            parser = ParseStringTemplateImpl.getParser();
        }else{
			throw new RuntimeException("Not Support Parser '"+ templateType +"'!");
		}
		
		return parser;
	}
}

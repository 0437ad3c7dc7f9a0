/*
 * Shared names for the template kinds and a lookup that returns a parser for one of them.
 */
package com.callaria.itil.common.notify.support.parser;

public interface ParseFacade {
	
	public static final String HTML_TEMPLATE = "html";
	public static final String XML_TEMPLATE = "xml";
	public static final String TEXT_TEMPLATE = "text";
	public static final String STRING_TEMPLATE = "string";
	
	ParseTemplate getParseTemplate(String templateType) throws Exception;
}

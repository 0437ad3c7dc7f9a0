/*
 * Checks the notify template parsers that ParserFactory hands out. The HTML parser fills %{tag}
 * placeholders from a map in place. The string parser renders named template files, with a null
 * result for a missing or failing template. The factory returns the same parser object for
 * equivalent type names and throws for the others.
 */
package com.callaria.itil.common.notify.support.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.callaria.itil.common.notify.support.parser.impl.ParseHtmlTemplateImpl;
import com.callaria.itil.common.notify.support.parser.impl.ParseStringTemplateImpl;
import com.callaria.itil.common.notify.support.parser.impl.ParserFactory;
import com.callaria.test.WebApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The notify template parsers: %{tag} templates (html) and the FreeMarker files under the install
 * root's conf/notifyTemplate (string), chosen by ParserFactory.
 */
public class NotifyTemplateTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Test
	public void anHtmlTemplateReplacesItsLetterTagsAndLeavesTheOthers() {
		// Only %{letters} tags with a non-null value are replaced. The value's "$" and "\" are
		// copied literally, while a null value, an unknown key and a tag with "_" or digits stay
		// as written. The escaped &lt; and &gt; come out as < and >.
		ParseTemplate html = ParserFactory.getParseTemplate("HTML");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("user", "张三");
		values.put("cost", "$5 \\ 2");
		values.put("empty", null);
		assertEquals("张三 paid $5 \\ 2 %{empty} %{unknown} %{user_1} <b>",
				html.parseTemplate(values, "%{user} paid %{cost} %{empty} %{unknown} %{user_1} &lt;b&gt;"));
	}

	@Test
	public void aStringTemplateIsReadFromItsFileByAWindowsStyleName() {
		// A null type and "string" both give the string parser's singleton.
		ParseTemplate string = ParserFactory.getParseTemplate(null);
		assertSame(ParseStringTemplateImpl.getParser(), string);
		assertSame(string, ParserFactory.getParseTemplate("string"));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("ticket", null);
		// The template name uses "\" as the separator. With a null ticket, this template renders
		// just its fixed prefix.
		assertEquals("[工单通知]", string.parseTemplate(values, "email\\ticket_subject"));
		// A template that does not exist and one that fails on an empty model both give null
		// rather than an exception.
		assertNull("no such template", string.parseTemplate(values, "email\\nothing"));
		assertNull("a template that fails", string.parseTemplate(new HashMap<String, Object>(), "email\\incident_end"));
	}

	@Test
	public void theFactoryRefusesTheTypesItHasNoParserFor() {
		// "html" gives the same parser as "HTML" does.
		assertSame(ParseHtmlTemplateImpl.getParser(), ParserFactory.getParseTemplate("html"));
		for (String type : new String[] { "xml", "text", "word" })
			try {
				ParserFactory.getParseTemplate(type);
				fail(type);
			} catch (RuntimeException e) {
				// "word" has its own message; the other refused types share the "at this time"
				// form.
				assertEquals(type.equals("word") ? "Not Support Parser 'word'!" : "Not Support Parser '" + type + "' at this time!", e.getMessage());
			}
	}
}

package com.callaria.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilTest {

	@Test
	public void placeholdersAreReplacedByTheHandler() {
		TextUtil.HolderHandler sites = new TextUtil.HolderHandler() {
			public String dealHolder(String holder) {
				return "site".equals(holder) ? "http://h:80/ctx" : "${" + holder + "}";
			}
		};
		assertEquals("http://h:80/ctx/ws?wsdl&x=${other}", TextUtil.replaceHolder("${site}/ws?wsdl&x=${other}", "${", "}", sites));
		// the form uses $bean.field# holders; a prefix without its suffix stays as written
		assertEquals("a=[ticket.title] b=$x", TextUtil.replaceHolder("a=$ticket.title# b=$x", "$", "#", new TextUtil.HolderHandler() {
			public String dealHolder(String holder) {
				return "[" + holder + "]";
			}
		}));
	}

	@Test
	public void splitTakesTheSeparatorLiterally() {
		assertArrayEquals(new String[] { "id1", "id2" }, TextUtil.split("id1$?$id2", "$?$"));
		assertArrayEquals(new String[] { "a", "x", "1" }, TextUtil.split("a$x$1", "$"));
		assertArrayEquals(new String[] { "a", "", "b" }, TextUtil.split("a,,b", ","));
		// an empty value after the key is dropped, so a relieve item keeps its field null
		assertArrayEquals(new String[] { "label" }, TextUtil.split("label$=$", "$=$"));
		assertEquals("a+b+c", com.callaria.utils.TextUtil.replace("a,b,c", ",", "+"));
	}

	@Test
	public void escapingForJsonXmlAndHtml() {
		assertEquals("say \\\"hi\\\"\\n\\\\ \\u0001", TextUtil.toJsonString("say \"hi\"\n\\ \u0001"));
		assertEquals("&lt;b a=&quot;1&quot;&gt;R&amp;D&apos;s 中文&lt;/b&gt;", TextUtil.escapeXmlStr("<b a=\"1\">R&D's 中文</b>"));
		assertEquals("a&lt;b<br>c", TextUtil.toHTMLString("a<b\r\nc"));
		assertEquals("x < y z", TextUtil.splitAndFilterString("<p>x &lt; y&nbsp;z</p>", 20));
		assertEquals("abc...", TextUtil.splitAndFilterString("<i>abcdef</i>", 3));
	}
}

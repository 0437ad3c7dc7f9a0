/*
 * Base for savers that edit an XML config file in place. readXmlDocument parses a file with dom4j,
 * with external entity loading turned off where the parser supports it. writeXmlDocument writes
 * the document back as pretty-printed XML without the XML declaration. Both wrap failures in a
 * RuntimeException that names the file, so subclasses handle one unchecked exception type.
 */
package com.callaria.coss.database.config.handler;

import java.io.FileOutputStream;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public abstract class XmlBasedDbConfSaveHandler implements DbConfSaveHandler {
	protected Document readXmlDocument(String file) {
		SAXReader reader = new SAXReader();
		try {
			// With external entities off, the parser does not load outside content that the file
			// refers to.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		Document document = null;
		try {
			document = reader.read(file);
		} catch (DocumentException e) {
			throw new RuntimeException("读取文件[ " + file + " ]时发生错误！", e);
		}
		return document;
	}


	protected void writeXmlDocument(String file, Document doc) {
		XMLWriter writer = null;
		try {

			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setSuppressDeclaration(true);
			format.setNewLineAfterDeclaration(false);
			writer = new XMLWriter(new FileOutputStream(file), format);
			writer.write(doc);
			writer.flush();
		} catch (Exception e) {
			throw new RuntimeException("写文件[ " + file + " ]时发生错误！", e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
		}
	}

}

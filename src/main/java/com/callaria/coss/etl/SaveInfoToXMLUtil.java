/*
 * Parses XML text with dom4j and writes it to a file as pretty-printed UTF-8, creating the parent
 * directories first; main shows a call with a one-item document.
 */
package com.callaria.coss.etl;

import java.io.File;
import java.io.FileOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class SaveInfoToXMLUtil {

	public static void string2XmlFile(String xmlStr, String filename) throws Exception {
		Document doc = DocumentHelper.parseText(xmlStr);
		doc2XmlFile(doc, filename);
	}

	public static void doc2XmlFile(Document document, String filename) throws Exception {

		OutputFormat format = OutputFormat.createPrettyPrint();

		// 设置XML文档的编码类型
		format.setEncoding("utf-8");
		// The filename must contain a forward slash: without one, lastIndexOf gives -1 and
		// substring throws, and the parent directory is taken from the last slash only.
		String filenamePath = filename.substring(0, filename.lastIndexOf("/"));
		File file_path = new File(filenamePath);
		if (!file_path.exists()) {
			file_path.mkdirs();
		}
		// 以字节流写出，保证实际编码与声明的编码一致
		XMLWriter writer = new XMLWriter(new FileOutputStream(new File(filename)), format);
		writer.write(document);
		// Closing flushes the buffered output to the file.
		writer.close();
	}

	public static void main(String[] args) {
		String alertDomainInfo = "<data><item key=\"12333\" value=\"rootDomain\"/></data>";
		String file = "D:/SvnProject/Carrier/trunk/carrier-build/dist/etl/etl_pkg/alert111/input/dim_alert_domain_obj.xml";

		try {
			string2XmlFile(alertDomainInfo, file);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

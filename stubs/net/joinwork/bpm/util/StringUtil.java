// Stand-in for the joinwork BPM engine (outside code): XML text of a document.
package net.joinwork.bpm.util;

import org.dom4j.Document;

public class StringUtil {
	public static String asXML(Document doc) {
		return doc.asXML();
	}
}

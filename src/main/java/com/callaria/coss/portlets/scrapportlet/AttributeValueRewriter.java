package com.callaria.coss.portlets.scrapportlet;

import java.io.IOException;

import org.w3c.dom.Node;

/**
 * html中每一个attribute在输出的时候,都会在调用此接口生成attributetValue
 * 
 * @see NekohtmlScraper
 */
public interface AttributeValueRewriter {
	/**
	 * @param node
	 *            要生成AttributeValue的原始Attribute
	 * @return 经过处理后的值
	 */
	public String getRewriterValue(Node node) throws IOException;
}

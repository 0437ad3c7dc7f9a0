/*
 * Adds named URL rules that map a pattern to a result with an escape flag. The marker strings
 * below are reserved tokens for clearing attributes or for the original, full, encoded, inner and
 * maximized paths.
 */
package com.callaria.coss.portlets.scrapportlet;

public interface RuleBasedUrlRewriter extends AttributeValueRewriter {
	//清除属性
	final String CLEAR = "!!!clear!!!";
	//修改后的链接的完整地址,包含当前页面地址+修改后的链接
	final String FULL_PATH = "!!!full_path!!!";
	//encode过的FULL_PATH
	final String ENCODE_FULL_PATH = "!!!ENCODE_full_path!!!";
	
	//门户的Action域内URL
	final String MAX_PATH = "!!!STATE_MAX!!!";
	final String INNER_PATH = "!!!inner_path!!!";
	
	//原来的连接地址
	final String ORIGINAL_PATH = "!!!original_PATH!!!";
	public void addUrlRule(String name, String pattern,String result,boolean escape);
}

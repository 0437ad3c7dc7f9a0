package com.callaria.coss.portlets.scrapportlet;

//标签清理器
//清除指定的标签
public interface RemoveTagRewriter extends RemoveRewriter {
	/**
	 * 
	 * @param tags 需要清理的标签,多个标签用逗号分割
	 * @param removeChild true:清除标签的时候，一并清除子节点。
	 */
	public void addTags(String tags,boolean removeChild);
}

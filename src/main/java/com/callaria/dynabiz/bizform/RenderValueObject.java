package com.callaria.dynabiz.bizform;

/**
 * Supplies field values for rendering, identified by an owner id.
 */
public interface RenderValueObject {
	/**
	 * 获取字段的渲染值
	 * 
	 * @param name
	 * @return
	 * @throws Exception
	 */
	Object getFieldRenderValue(String name) throws Exception;

	/**
	 * 获取值渲染对象的唯一ID
	 * 
	 * @return
	 */
	String getOwnerId();
}

package com.callaria.itil.dynamodel.view;

import com.callaria.itil.dynamodel.bean.DynaField;

/**
 * 扩展字段的呈现。
 */
public interface Render {
	/**
	 * 字段的编辑界面，参数名为namePrefix加字段名。
	 */
	Object renderEdit(String namePrefix, DynaField field);
}

/*
 * Contract for a renderer that supplies named values and a render mode and turns a Renderable into
 * a string. The constants name four render modes and two output types.
 */
package com.callaria.dynabiz.bizform;

public interface Render<Value extends RenderValueObject> {
	final String RENDMODE_VIEW = "view";
	final String RENDMODE_EDIT = "edit";
	final String RENDMODE_QUERY = "query";
	final String RENDMODE_HIDDEN = "hidden";
	public final static String TYPE_EXTJS = "extjs";
	public final static String TYPE_HTML = "html";

	/**
	 * 获取渲染值
	 * 
	 * @param name
	 * @return
	 */
	Value getValue(String name);

	/**
	 * 获取渲染行为
	 * 
	 * @return
	 */
	String getRenderMode();

	/**
	 * 根据渲染器或者渲染上下文的属性控制渲染行为
	 * 
	 * @param renderable
	 * @return
	 */
	String rend(Renderable renderable);
}

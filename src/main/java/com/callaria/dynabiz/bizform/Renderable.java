package com.callaria.dynabiz.bizform;

/**
 * An object that turns itself into a string using the given Render.
 */
public interface Renderable {
	/**
	 * 根据渲染值对象和渲染环境（现阶段主要指渲染模式render mode）对该对象进行相应的渲染
	 * 
	 * @param render
	 * @return
	 */
	String rend(Render render);
}

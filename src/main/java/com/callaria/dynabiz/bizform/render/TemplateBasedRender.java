/*
 * Renders a model object to text with FreeMarker, choosing the template by the subclass's render
 * type, the object's class and, for containers, the container type. One static configuration,
 * built when the class loads, reads templates from the templates/ folder next to this class on the
 * classpath. Each rend call gives the template the object's bean properties plus appContextPath,
 * this and render, so a template can call back into getValue and getRenderMode.
 */
package com.callaria.dynabiz.bizform.render;

import com.callaria.common.util.LazyMap;
import com.callaria.dynabiz.bizform.Render;
import com.callaria.dynabiz.bizform.RenderValueObject;
import com.callaria.dynabiz.bizform.Renderable;
import com.callaria.dynabiz.bizform.model.Container;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;

public abstract class TemplateBasedRender implements Render {

	static Configuration FM_CONFIG = null;

	private static void initFmConfig() {
		FM_CONFIG = new Configuration();
		FM_CONFIG.setEncoding(Locale.getDefault(), AppContextMgr.getEncoding());
		
		//从classpath加载
		FM_CONFIG.setClassForTemplateLoading(TemplateBasedRender.class,"templates/");
	}

	static{
		initFmConfig();
	}
	
	
	
	protected Map<String, ? extends RenderValueObject> bizObjects = null;

	public TemplateBasedRender(
			Map<String, ? extends RenderValueObject> bizObjects) {
		super();
		this.bizObjects = bizObjects;
	}

	public RenderValueObject getValue(String key) {
		// Lets a template fetch a business object by key from the map given to the constructor.
		return bizObjects.get(key);
	}

	protected String renderMode = "view";
	
	public String getRenderMode() {
		return renderMode;
	}

	/**
	 * TODO 异常处理待完善
	 * @param renderable
	 * @return
	 */
	public String rend(Renderable renderable) {
		try {
			Template tpl = getTemplate(renderable);

			StringWriter sw = new StringWriter();
			// The renderable's bean properties become template variables; the three puts that
			// follow add to or replace them.
			Map params = new LazyMap(new BeanMap(renderable));
			params.put("appContextPath", AppContextMgr.getContextUrl());
			params.put("this", renderable);//保持"this"/this?override_prefer_model=true两钟方式都可以访问生效
			params.put("render", this);
			tpl.process(params, sw);

			return sw.toString();

		} catch (Exception e) {
			// The message of the wrapped cause, if there is one, becomes the message, and the
			// original exception is kept as the cause.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new ApplicationInformUncheckedException(cause.getMessage(),e);
		}
	}

	protected Template getTemplate(Renderable renderable) throws Exception {

		// 模板查找顺序：rendType_类名_容器类型.ftl，从对象自身的类开始沿继承链向上查找，
		// 找到即返回；整条继承链上都找不到时，模板加载失败。
		String rendType = getRendType();

		String containerType = "";
		if (renderable instanceof Container)
			containerType = "_" + ((Container) renderable).getType();

		Class clz = renderable.getClass();

		// For a Window whose type is "tab", html_Window_tab.ftl is tried first, then
		// html_Container_tab.ftl, and so on up the chain. Any exception from getTemplate,
		// including a template syntax error, moves the search on to the superclass.
		while (clz != null) {
			try {
				String clzName = clz.getSimpleName();
				String tplName = rendType + "_" + clzName + containerType;
				return FM_CONFIG.getTemplate(tplName + ".ftl");
			} catch (Exception e) {
				clz = clz.getSuperclass();
			}
		}
		throw new Exception("查找不到模板！");
	}

	protected abstract String getRendType();

}

/*
 * Evaluates BeanShell scripts and renders FreeMarker templates into strings, holding no state
 * except the FreeMarker Configuration. Each dealBeanShell call builds its own Interpreter, so
 * variables from one call never reach the next. The string form of dealFreeMarker compiles the
 * text with the shared Configuration and passes the Template to the other overload, which writes
 * into a StringWriter.
 */
package com.callaria.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import bsh.EvalError;
import bsh.Interpreter;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * 表达式求值：BeanShell脚本和FreeMarker模板。
 */
public class EvaluateUtil {
	public static final EvaluateUtil DEFAULT = new EvaluateUtil();

	/**
	 * There is one Configuration per instance, so every caller of DEFAULT shares its settings.
	 */
	private final Configuration configuration = new Configuration();

	/**
	 * 以args中的各项为变量执行BeanShell脚本，返回脚本最后一个表达式的值。
	 */
	public Object dealBeanShell(String script, Map args) throws EvalError {
		Interpreter interpreter = new Interpreter();
		for (Iterator i = args.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			// Keys are cast to String, so a non-String key fails with ClassCastException before
			// the script runs.
			interpreter.set((String) e.getKey(), e.getValue());
		}
		return interpreter.eval(script);
	}

	/**
	 * 把templateText作为名为name的FreeMarker模板，以model为数据模型输出。
	 */
	public String dealFreeMarker(String name, String templateText, Object model) throws IOException,
			TemplateException {
		// The text is parsed anew on every call; name only labels the Template, for example in
		// FreeMarker's error messages.
		return dealFreeMarker(new Template(name, new StringReader(templateText), configuration), model);
	}

	public String dealFreeMarker(Template template, Object model) throws IOException, TemplateException {
		StringWriter out = new StringWriter();
		template.process(model, out);
		return out.toString();
	}
}

/*
 * Renders form models with templates whose names start with "html", using the given render mode,
 * such as "edit", instead of the default "view".
 */
package com.callaria.dynabiz.bizform.render;

import com.callaria.dynabiz.bizform.RenderValueObject;

import java.util.Map;

public class HTMLRender extends TemplateBasedRender {

	public HTMLRender(String renderMode,Map<String, ? extends RenderValueObject> bizObjects) {
		super(bizObjects);
		this.renderMode = renderMode;
	}

	@Override
	protected String getRendType() {
		return "html";
	}

}

/*
 * Base action for traced-bean pages. It holds the injected trace facade and a TracedResult exposed
 * through a getter and setter. It offers checkInit for subclasses to call before they use the
 * facade, and it turns the traced status property into a display label.
 */
package com.callaria.itil.beantrace.view.action;

import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.logic.BeanTraceFacade;

public class BaseBeanTraceAction extends PageEnabledSuperAction {

	protected BeanTraceFacade beanTraceFacade;

	protected TracedResult tracedResult = new TracedResult();

	public BeanTraceFacade getBeanTraceFacade() {
		return beanTraceFacade;
	}

	public void setBeanTraceFacade(BeanTraceFacade beanTraceFacade) {
		this.beanTraceFacade = beanTraceFacade;
	}

	public TracedResult getTracedResult() {
		return tracedResult;
	}

	public void setTracedResult(TracedResult tracedResult) {
		this.tracedResult = tracedResult;
	}

	protected void checkInit() {
		// Fails fast with a descriptive message when the facade was not injected, rather than
		// failing on a bare null dereference later.
		if (this.beanTraceFacade == null)
			throw new NullPointerException("系统错误:业务对象BeanTraceFacade没有被注入,请联系管理员.");
	}

	public String getStatusName() {
		PropertyTraced tracedProp = tracedResult.getTracedProperty("status");
		// A null display value becomes the empty string, which is returned unchanged. Known codes
		// map to labels: modify gives the update label, and both merge_delete and merge_update
		// give the merge label. Any other code is returned as is.
		String propValue = tracedProp.getDisplayValue() == null ? "" : tracedProp.getDisplayValueAsString();
		if (propValue == null || "".equals(propValue))
			return propValue;
		if ("using".equals(propValue))
			return "使用中";
		else if ("modify".equals(propValue))
			return "更新";
		else if ("transfer".equals(propValue))
			return "类型变更";
		else if ("transfer".equals(propValue))
			return "类型变更";
		else if ("apply".equals(propValue))
			return "已应用";
		else if ("insert".equals(propValue))
			return "新增";
		else if ("delete".equals(propValue))
			return "删除";
		else if ("discard".equals(propValue))
			return "已忽略";
		else if ("merge_delete".equals(propValue) || "merge_update".equals(propValue))
			return "合并";
		else
			return propValue;
	}
}

/*
 * Builds a bare XWork action context with the China locale and a fresh value stack, sets it on the
 * thread so an action's getText can resolve through it, checks one action's texts, and clears the
 * context in a finally block so later tests on this thread find none.
 */
package com.callaria.itil.common.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.user.acm.view.action.OnLineUserAction;
import com.callaria.test.WebApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStackFactory;

/** An action's getText reads WEB-INF/resources/text/*.resource, the text bundle that struts.xml registers. */
public class ActionTextsTest {

	@Test
	public void anActionReadsTheResourceTextsAndAKeyTheyLackFallsThrough() throws Exception {
		WebApp.start();
		ActionContext context = new ActionContext(new HashMap<String, Object>());
		context.setLocale(Locale.CHINA);
		// getText looks texts up through the thread's ActionContext and its value stack, so both
		// must be in place before the action is created.
		context.setValueStack(ValueStackFactory.getFactory().createValueStack());
		ActionContext.setContext(context);
		try {
			SuperAction action = new OnLineUserAction();
			assertEquals(Arrays.asList("值班电话", "授予角色"), action.splitResourceText("itil.bizcode.extendInfo.confiscate.rota_category.text"));
			assertEquals("its default", "无", action.getText("itil.no.such.text", "无"));
			assertTrue("then the framework's own texts", action.getText("xwork.default.invalid.fieldvalue").startsWith("Invalid field value"));
		} finally {
			ActionContext.setContext(null);
		}
	}
}

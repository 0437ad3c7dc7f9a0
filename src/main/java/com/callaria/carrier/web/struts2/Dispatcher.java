/*
 * Runs one mapped Struts 2 request in place of the base dispatcher's version. It builds the action
 * context from the request and seeds it with a copy of any value stack already on the request. It
 * then creates an action proxy for the mapping's namespace, name and method, and either runs the
 * mapping's preset result or executes the proxy. Configuration errors become a 404 response, and
 * other failures become a ServletException.
 */
package com.callaria.carrier.web.struts2;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionProxyFactory;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.config.Configuration;
import com.opensymphony.xwork2.config.ConfigurationException;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;
import com.opensymphony.xwork2.util.profiling.UtilTimerStack;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.dispatcher.mapper.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dispatcher extends org.apache.struts2.dispatcher.Dispatcher  {
	private static final Logger logger = LoggerFactory.getLogger(Dispatcher.class);

	public Dispatcher(ServletContext servletContext, Map<String, String> initParams) {
		super(servletContext, initParams);
	}

	@Override
	public void serviceAction(HttpServletRequest request, HttpServletResponse response, ServletContext context,
			ActionMapping mapping) throws ServletException {
		Map<String, Object> extraContext = super.createContextMap(request, response, mapping, context);
		// A non-null stack here was stored on the request earlier in the same request, so the new
		// context starts from a copy of it.
		ValueStack stack = (ValueStack) request.getAttribute("struts.valueStack");
		if (stack != null)
			extraContext.put("com.opensymphony.xwork2.util.ValueStack.ValueStack",
					ValueStackFactory.getFactory().createValueStack(stack));
		String timerKey = "Handling request from Dispatcher";
		
		try {
			UtilTimerStack.push(timerKey);
			String namespace = mapping.getNamespace();
			String name = mapping.getName();
			String method = mapping.getMethod();
			Configuration config = super.getConfigurationManager().getConfiguration();
			ActionProxyFactory factory = 
				config.getContainer().getInstance(ActionProxyFactory.class);
			// The flags request that the action's result be executed and that the context not be
			// cleaned up afterwards.
			ActionProxy proxy = 
				factory.createActionProxy(namespace,name, extraContext, true, false);
	
			proxy.setMethod(method);
			// Views rendered during execution read the action's own stack from this attribute.
			request.setAttribute("struts.valueStack", proxy.getInvocation().getStack());
			// A mapping that carries a result skips action execution and runs that result against
			// the invocation.
			if (mapping.getResult() != null) {
				Result result = mapping.getResult();
				result.execute(proxy.getInvocation());
			} else {
				proxy.execute();
			}
			// Puts the earlier stack back, but only when no exception was thrown.
			if (stack != null)
				request.setAttribute("struts.valueStack", stack);
		} catch (ConfigurationException e) {
			logger
					.error(
							"Could not find action or result, the request parameters are: namespace [ {} ], actionName: [ {} ], method: [ {} ]",
							new String[] { mapping.getNamespace(), mapping.getName(), mapping.getMethod() });
			if (logger.isDebugEnabled())
				logger.debug("stacktrace", e);
			super.sendError(request, response, context, HttpServletResponse.SC_NOT_FOUND, e);
		} catch (Exception e) {
			throw new ServletException(e);
		} finally {
			// Popping in finally keeps the profiling timer balanced on every path.
			UtilTimerStack.pop(timerKey);
		}
	}
}

/*
 * Captures the project Dispatcher's log messages with an in-memory appender, signs in as admin and
 * requests an action that no Struts file defines. It expects a 404 response and a log line naming
 * the missing action.
 */
package com.callaria.carrier.web.struts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.callaria.test.WebApp;

public class DispatcherTest {

	@Test
	public void anActionThatNoStrutsFileDefinesIs404ThroughTheProjectsDispatcher() throws Exception {
		final List<String> logged = new ArrayList<String>();
		// Keeps each rendered message; no layout is needed because only the message text is
		// compared.
		Logger.getLogger(Dispatcher.class).addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});

		WebApp.signIn("admin", "admin");
		WebApp.Response r = WebApp.get("/itsm/nowhere/noSuchAction.action");

		assertEquals(404, r.status);
		// Passes the whole log as the assertion message, so a failure shows what was actually
		// logged.
		assertTrue(logged.toString(), logged.toString().contains("actionName: [ noSuchAction ]"));
	}
}

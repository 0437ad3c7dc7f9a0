/*
 * Drives one shared RequestStatisticsFilter with proxied requests to one path. Through
 * RequestStatisticsManager's static lookup it checks that a repeated address keeps its full count
 * but a bounded list of run times. It also checks that new addresses stop being recorded once
 * enough have been seen.
 */
package com.callaria.carrier.web.statistics.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callaria.carrier.web.statistics.bean.RequestStatisticsBean;
import com.callaria.carrier.web.statistics.logic.RequestStatisticsManager;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/** The request statistics stay within bounds however long the program runs: counts, recent run times, addresses. */
public class RequestStatisticsFilterTest {
	private static final RequestStatisticsFilter filter = new RequestStatisticsFilter();

	/** a request to /itsm/stat.action?q=the value given */
	private static void request(String q) throws Exception {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					if (method.getName().equals("getRequestURI"))
						return "/itsm/stat.action";
					if (method.getName().equals("getRequestURL"))
						return new StringBuffer("http://localhost/itsm/stat.action");
					return method.getName().equals("getParameterMap") ? Collections.singletonMap("q", new String[] { q }) : null;
				});
		// The response is null and the chain does nothing, so only the filter's own work around
		// the chain runs.
		filter.doFilter(request, null, (req, res) -> {
		});
	}

	@Test
	public void anAddressKeepsItsCountAndLatestRunTimesAndNewAddressesStopAtTheLimit() throws Exception {
		Logger.getLogger(RequestStatisticsFilter.class).setLevel(Level.WARN); // no line for each request
		for (int i = 0; i < 150; i++)
			request("same");
		RequestStatisticsBean same = RequestStatisticsManager.getTimerStatistics("http://localhost/itsm/stat.action?q=same");
		assertEquals(150, same.getCount());
		// After 150 requests all 150 are counted, but only 100 run times are kept.
		assertEquals(100, same.getRunTimes().size());
		// This makes 10001 more distinct addresses; the last one, q=v10000, must arrive when the
		// table is already full and not be recorded.
		for (int i = 0; i <= 10000; i++)
			request("v" + i);
		assertNull(RequestStatisticsManager.getTimerStatistics("http://localhost/itsm/stat.action?q=v10000"));
		filter.destroy();
		// A null level makes the logger inherit its level from its parent again.
		Logger.getLogger(RequestStatisticsFilter.class).setLevel(null);
	}
}

/*
 * Checks DateUtil's parse, format and addMinute with the patterns the callers use, including its
 * behaviour on bad input. Also checks com.callaria.utils.DateUtil's day bounds and its
 * DATETIME_FORMAT.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void parsesAndFormatsAsTheStatActionsAndRotaExpect() throws Exception {
		Date d = DateUtil.parse("2015-03-07 09:05", "yyyy-MM-dd HH:mm");
		// The one-argument format uses yyyy-MM-dd HH:mm:ss, so a parsed minute is printed with
		// ":00".
		assertEquals("2015-03-07 09:05:00", DateUtil.format(d));
		assertEquals("值班视图 - 2015年03月", DateUtil.format(d, "值班视图 - yyyy年MM月"));
		// the trend action appends seconds to a minute pattern: the rest is ignored
		assertEquals("2015-03-07 23:59", DateUtil.format(DateUtil.parse("2015-03-07 23:59:59", "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
		// addMinute reads text that carries a trailing ".0" fraction: 09:05:00.0 plus 1 minute
		// gives 09:06:00.
		assertEquals("2015-03-07 09:06:00", DateUtil.format(DateUtil.addMinute("2015-03-07 09:05:00.0", 1)));
		assertNull(DateUtil.format(null, "yyyy-MM"));
		// the rota's next start time is null when the last one is missing or unreadable
		for (String bad : new String[] { null, "", "2015/03/07", "abc" }) {
			try {
				DateUtil.addMinute(bad, 1);
				fail(bad);
			} catch (ParseException expected) {
			}
		}
	}

	@Test
	public void todayRunsFromMidnightToTheLastMillisecond() throws Exception {
		Date start = com.callaria.utils.DateUtil.getDayStart();
		Date end = com.callaria.utils.DateUtil.getDayEnd();
		assertEquals(DateUtil.format(new Date(), "yyyy-MM-dd") + " 00:00:00.000", DateUtil.format(start, "yyyy-MM-dd HH:mm:ss.SSS"));
		// The end is checked against the start's day, not against the current clock.
		assertEquals(DateUtil.format(start, "yyyy-MM-dd") + " 23:59:59.999", DateUtil.format(end, "yyyy-MM-dd HH:mm:ss.SSS"));
		assertEquals("2015-03-07 09:05:00", com.callaria.utils.DateUtil.DATETIME_FORMAT.format(DateUtil.parse("2015-03-07 09:05", "yyyy-MM-dd HH:mm")));
	}
}

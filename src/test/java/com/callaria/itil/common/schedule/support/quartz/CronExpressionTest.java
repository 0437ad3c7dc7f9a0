package com.callaria.itil.common.schedule.support.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The extended cron form: second minute hour dayOfMonth month dayOfWeek [dayOfYear weekOfYear] year, where n/k in the
 * extension fields lists n and then steps over k days (weeks) after each fire.
 */
public class CronExpressionTest {
	/**
	 * Fire times are compared to the minute, in the JVM's default zone.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Lists the first n fire times after `after`.
	 */
	private static List<String> fires(String cron, String after, int n) throws Exception {
		Date d = FORMAT.parse(after);
		CronExpression expr = CronExpression.getInstance(d, cron);
		List<String> times = new ArrayList<String>();
		for (int i = 0; i < n; i++)
			times.add(FORMAT.format(d = expr.getNextValidTimeAfter(d)));
		return times;
	}

	@Test
	public void dayOfYearListsAndSteps() throws Exception {
		// days 10 and 60 of each year (2016 is a leap year)
		assertEquals("[2015-03-01 12:30, 2016-01-10 12:30, 2016-02-29 12:30]", fires("0 30 12 * * ? 10,60 ? *", "2015-02-09 13:00", 3).toString());
		// day 1, then 10 days between fires
		assertEquals("[2015-01-12 12:30, 2015-01-23 12:30, 2015-02-03 12:30]", fires("0 30 12 * * ? 1/10 ? *", "2015-01-01 13:00", 3).toString());
		// a step past the year's end starts again from the listed day of the next year
		assertEquals("[2016-12-25 12:30, 2017-12-26 12:30]", fires("0 30 12 * * ? 360/12 ? *", "2015-12-26 13:00", 2).toString());
		// eight fields: no year; a range
		assertEquals("[2015-01-05 12:30, 2015-01-06 12:30]", fires("0 30 12 * * ? 5-10,200/50 ?", "2015-01-01 00:00", 2).toString());
	}

	@Test
	public void weekOfYearListsAndSteps() throws Exception {
		// Day of week 2 is Monday. The Monday of week 10 is 2015-03-02 and that of week 20 is
		// 2015-05-11.
		assertEquals("[2015-03-02 09:00, 2015-05-11 09:00]", fires("0 0 9 ? * 2 ? 10,20 *", "2015-01-01 00:00", 2).toString());
		// week 10, then 2 weeks between fires
		assertEquals("[2015-03-02 09:00, 2015-03-23 09:00, 2015-04-13 09:00]", fires("0 0 9 ? * 2 ? 10/2 *", "2015-01-01 00:00", 3).toString());
		// both extension fields ?: the standard expression
		assertEquals(fires("0 0 9 ? * 2 *", "2015-01-01 00:00", 3), fires("0 0 9 ? * 2 ? ? *", "2015-01-01 00:00", 3));
	}

	@Test
	public void malformedExpressions() throws Exception {
		assertNull(CronExpression.validate(""));
		// null means accepted; a non-null result means the expression is refused.
		assertNull(CronExpression.validate("0 0/5 * * * ?"));
		// Five fields are too few.
		assertNotNull(CronExpression.validate("0 0 8 * *"));
		// A day of year together with a day of week is refused.
		assertNotNull(CronExpression.validate("0 0 8 ? * 2 5 ? *"));
		// A day of year must be numeric.
		assertNotNull(CronExpression.validate("0 0 8 * * ? x ? *"));
		try {
			// The constructor refuses ten fields with IllegalArgumentException.
			new CronTrigger("job", "group", "0 0 8 * * ? 1 2 3 4");
			fail("ten fields");
		} catch (IllegalArgumentException e) {
		}
		// the extended instruction 11 (recruit) passes the trigger's check
		new CronTrigger("job", "group", "0 0 8 * * ? 1/10 ? *").setMisfireInstruction(11);
	}
}

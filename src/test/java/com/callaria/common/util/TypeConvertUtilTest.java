/*
 * Sends values of eight types through convertValueToString and back through convertValueToObject,
 * comparing with equals. It also checks padded numbers, dates with and without a time part, empty
 * text, the refusal of non-numeric text, and how a BigDecimal in exponent form is written.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class TypeConvertUtilTest {

	@Test
	public void valuesSurviveTheTripThroughText() throws Exception {
		Date minute = DateUtil.parse("2015-03-07 09:05", "yyyy-MM-dd HH:mm");
		// The int and float literals are boxed, so getClass gives Integer and Float.
		// BigDecimal.equals also compares scale, so "10.20" must come back with two decimals.
		Object[] values = { "text", 42, 7L, 2.5d, 1.5f, true, new BigDecimal("10.20"), minute };
		for (Object v : values)
			assertEquals(v, TypeConvertUtil.convertValueToObject(TypeConvertUtil.convertValueToString(v), v.getClass()));
		// The target is the primitive int class, and the spaces around the number are trimmed.
		assertEquals(42, TypeConvertUtil.convertValueToObject(" 42 ", int.class));
		assertEquals(DateUtil.parse("2015-03-07", "yyyy-MM-dd"), TypeConvertUtil.convertValueToObject("2015-03-07", Date.class));
		assertEquals(minute, TypeConvertUtil.convertValueToObject("2015-03-07 09:05:00", Date.class));
		// empty text clears a typed field but stays empty for a text field
		assertNull(TypeConvertUtil.convertValueToObject("", Integer.class));
		assertEquals("", TypeConvertUtil.convertValueToObject("", String.class));
		assertNull(TypeConvertUtil.convertValueToString(null));
		// a number column's value from the database, such as 3E+1, as written
		assertEquals("30", TypeConvertUtil.convertValueToString(new BigDecimal("3E+1")));
	}

	@Test(expected = NumberFormatException.class)
	public void textThatIsNotANumberIsRefused() throws Exception {
		TypeConvertUtil.convertValueToObject("abc", Integer.class);
	}
}

// Stand-in for the Oracle server, which can't be had here: Oracle's built-in TO_NUMBER, which the H2 database in
// Oracle mode lacks, registered by incident.sql as an H2 function (create alias). Oracle subtracts two dates as a
// number of days; H2 gives an interval, which reaches this function as its text
// (INTERVAL '[-]D HH:MM:SS[.FFF]' DAY TO SECOND) and is turned into days here, so that to_number(a - b) * 1440 is
// the minutes between two dates on both. Any other text is read as a decimal number.
package oracle.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Functions {
	private static final Pattern INTERVAL = Pattern.compile("INTERVAL '(-?)(\\d+) (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)' DAY TO SECOND");

	private Functions() {
	}

	public static BigDecimal toNumber(String value) {
		if (value == null)
			return null;
		Matcher m = INTERVAL.matcher(value.trim());
		if (!m.matches())
			return new BigDecimal(value.trim());
		BigDecimal seconds = new BigDecimal(m.group(5)).add(BigDecimal.valueOf(Long.parseLong(m.group(2)) * 86400
				+ Long.parseLong(m.group(3)) * 3600 + Long.parseLong(m.group(4)) * 60));
		// One second gives 0.000011574074 here, while Oracle's date difference keeps far more
		// digits.
		BigDecimal days = seconds.divide(BigDecimal.valueOf(86400), 12, RoundingMode.HALF_UP);
		return m.group(1).length() > 0 ? days.negate() : days;
	}
}

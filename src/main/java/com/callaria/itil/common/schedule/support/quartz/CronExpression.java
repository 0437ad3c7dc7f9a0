/*
 * Extends the Quartz cron parser with two optional fields, day of year and week of year, placed
 * after day of week. getInstance splits the text, hands the standard fields to the Quartz
 * constructor and parses the extra fields into the dayOfYear and weekOfYear sets plus the steps
 * dayIncr and weekIncr. getTimeAfter first asks Quartz for the next time matching the standard
 * fields and then, only when an extra field is set, moves it onto the next listed day or week, or
 * restarts from a later New Year.
 */
package com.callaria.itil.common.schedule.support.quartz;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 
 * 增加扩展定义
 * 即在标准org.quartz.CronExpression的day of the week之后增加字段day of the year和week of the year,
 * 格式: second minute hour dayOfMonth month dayOfWeek [dayOfYear weekOfYear] year
 * 
 * day of the year(格式型如 1,2,3,4-5,x/12),其中 /12表示每隔12天
 * week of the year(格式型如,1,2,x-y,x/y),y为从x起每隔y周执行一次
 * 当day-of-week与day-of-year其中一个指定时，另外一个必须为 ?
 */
public class CronExpression extends org.quartz.CronExpression {
	/**
	 * day of the year
	 */
	protected static final int DAY_OF_YEAR = 16;

	/**
	 * week of the year
	 */
	protected static final int WEEK_OF_YEAR = 17;

	/**
	 * 闰年的最后一天为366
	 */
	protected static final Integer LAST_LEAPYEAR_DAY = new Integer(366);
	
	
	/**
	 * NO_SPEC的相反数，存入集合中表示该字段为 ?
	 */
	protected static final Integer NAV_NO_SPEC = new Integer(-CronExpression.NO_SPEC.intValue());

	/**
	 * 每隔多少天的值
	 */
	protected transient int dayIncr = -1;

	/**
	 * 每隔多少周的值
	 */
	protected transient int weekIncr = -1;

	/**
	 * 由dayOfYear定义的日期值的集合
	 */
	protected transient TreeSet<Integer> dayOfYear = new TreeSet<Integer>();

	/**
	 * 由weekOfYear定义的周值的集合
	 */
	protected transient TreeSet<Integer> weekOfYear = new TreeSet<Integer>();

	/**
	 * 是否需要处理扩展字段
	 */
	boolean needExtProcess = false;

	/**
	 * Full text, extra fields included, used by getCronExpression and clone.
	 */
	private String cronExpression = null;

	protected Date referStartTime = null;

	protected CronExpression(String cronExpression) throws ParseException {
		super(cronExpression);
	}

	public static CronExpression getInstance(String cronExpression) throws ParseException {
		return getInstance(new Date(), cronExpression);
	}
	

	/**
	 * 构造一个CronExpression对象，在定义格式存在错误时会抛出ParseException异常
	 * @param referStart 参考时间
	 * @param cronExpression 定义格式
	 * @return CronExpression
	 * @throws ParseException
	 */
	public static CronExpression getInstance(Date referStart, String cronExpression) throws ParseException {
		return getInstance(TimeZone.getDefault(), referStart, cronExpression);
	}
	
	/**
	 * 校验cron表达式，如果cron表达式有效则返回null，否则返回提示信息
	 * @param cronExpression
	 * @return null或提示信息
	 */
	public static String validate(String cronExpression) {
		// Null or empty text counts as valid; any other failure, including
		// IllegalArgumentException or NumberFormatException from the extra fields, is returned as
		// its message.
		if (StringUtils.isEmpty(cronExpression))
			return null;
		try {
			CronExpression.getInstance(cronExpression);
			return null;
		} catch(Throwable e) {
			return e.getMessage();
		}
	}
	
	public static CronExpression getInstance(TimeZone tz, Date referStart, String cronExpression) throws ParseException {
		if (cronExpression == null)
			throw new IllegalArgumentException("cronExpression 不能为空!");

		// Splits on spaces and tabs, treating a run of them as one separator.
		String[] cols = StringUtils.split(cronExpression, " \t");

		String dayOfYear = null;
		String weekOfYear = null;
		String quartzCron = null;
		switch (cols.length) {
		case 6:
		case 7:
			//quartz标准cron表达式，直接使用
			quartzCron = cronExpression;
			break;
		// Eight columns carry the two extra fields without a year and nine add the year; e.g. "0 0
		// 8 * * ? 1,100 ?" gives Quartz "0 0 8 * * ?" with dayOfYear "1,100" and weekOfYear "?".
		case 8:
		case 9:
			//quartz扩展cron表达式，需要处理
			quartzCron = StringUtils.join(
					ArrayUtils.subarray(cols, 0, 6), " ");
			if (cols.length == 9)
				quartzCron += " " + cols[8];
			dayOfYear = cols[6];
			weekOfYear = cols[7];

			// Only day of week and day of year are checked against each other; week of year may be
			// combined with either.
			if (!"?".equals(dayOfYear) && !"?".equals(cols[5]))
				throw new IllegalArgumentException("格式错误: day_of_week与day_of_year"
						+ "不能同时指定!,如果其中一个指定,另外一个必须为:?");

			break;
		default:
			throw new IllegalArgumentException("格式错误,应该形如:"
					+ "second minute hour dayOfMonth month dayOfWeek [dayOfYear weekOfYear] year");
		}
		
		CronExpression cron = new CronExpression(quartzCron);
		cron.referStartTime = referStart;
		cron.setTimeZone(tz);
		// When both extra fields are ?, no extension work is done and the text behaves like its
		// standard form.
		cron.needExtProcess = cols.length > 7
				&& !("?".equals(dayOfYear) && "?".equals(weekOfYear));
		if (cron.needExtProcess) {
			cron.storeExpressionVals(DAY_OF_YEAR, dayOfYear);
			cron.storeExpressionVals(WEEK_OF_YEAR, weekOfYear);
		}
		
		cron.cronExpression = cronExpression;
		return cron;
	}

	/**
	 * Each extra field takes comma-separated items: a value, a range a-b, start/step or /step;
	 * e.g. day of year "1,5-7,10/3" stores {1,5,6,7,10} with dayIncr 3, and "/12" stores no day
	 * but dayIncr 12. A later step item overwrites an earlier one.
	 */
	protected void storeExpressionVals(int type, String exp)
			throws ParseException {
		Calendar referStart = null;
		if (referStartTime != null) {
			referStart = Calendar.getInstance(getTimeZone());
			referStart.setTime(referStartTime);
		}

		switch (type) {
		case DAY_OF_YEAR:
			if ("?".equals(exp)) {
				dayOfYear.add(NAV_NO_SPEC);
				break;
			}
			String[] parts = StringUtils.split(exp, ",");
			for (int i = 0; i < parts.length; i++) {
				// The dash test comes first, so an item like 5-7/2 is read as a range and "7/2"
				// fails parseInt with NumberFormatException.
				if (StringUtils.contains(parts[i], "-")) {
					String[] subParts = StringUtils.split(parts[i], "-");
					if (subParts.length < 2)
						throw new IllegalArgumentException("必须形如:n1,n2,n3-n4,n1/n3");
					addToSet(false, Integer.parseInt(subParts[0]), Integer
							.parseInt(subParts[1]), 1, type);
				} else if (StringUtils.contains(parts[i], "/")) {
					//第一个一定是start
					String[] subParts = StringUtils.split(parts[i], "/");
					switch (subParts.length) {
					case 1:
						dayIncr = Integer.parseInt(subParts[0]);
						break;
					case 2:
						dayIncr = Integer.parseInt(subParts[1]);
						int start = Integer.parseInt(subParts[0]);
						addToSet(false, start, start, 1, type);
						break;
					default:
						throw new IllegalArgumentException("错误的格式:" + parts[i]);
					}
				} else {
					int value = Integer.parseInt(parts[i]);
					addToSet(false, value, value, 1, type);
				}
			}
			break;
		case WEEK_OF_YEAR:
			if ("?".equals(exp)) {
				weekOfYear.add(NAV_NO_SPEC);
				break;
			}
			parts = StringUtils.split(exp, ",");
			for (int i = 0; i < parts.length; i++) {
				if (StringUtils.contains(parts[i], "-")) {
					String[] subParts = StringUtils.split(parts[i], "-");
					if (subParts.length < 2)
						throw new IllegalArgumentException("必须形如:n1,n2,n3-n4,n1/n3");
					addToSet(false, Integer.parseInt(subParts[0]), Integer
							.parseInt(subParts[1]), 1, type);
				} else if (StringUtils.contains(parts[i], "/")) {
					//第一个一定是start，第二个为period
					String[] subParts = StringUtils.split(parts[i], "/");
					switch (subParts.length) {
					case 1:
						weekIncr = Integer.parseInt(subParts[0]);
						break;
					case 2:
						int start = Integer.parseInt(subParts[0]);
						weekIncr = Integer.parseInt(subParts[1]);
						addToSet(false, start, start, 1, type);
						break;
					default:
						throw new IllegalArgumentException("错误的格式:" + parts[i]);
					}
				} else {
					int value = Integer.parseInt(parts[i]);
					addToSet(false, value, value, 1, type);
				}
			}
			break;
		}
	}

	/**
	 * DAY_OF_YEAR和WEEK_OF_YEAR的值存入扩展集合，标准类型交给父类处理
	 * 
	 * @param type
	 * @throws ParseException
	 */
	protected void addToSet(boolean day, int val, int end, int incr, int type)
			throws ParseException {
		// Quartz's own field types are below 10 and go to the parent; the extension types fill
		// their own sets, where an end of -1 means day 366 or week 53.
		if (type < 10)
			super.addToSet(val, end, incr, type);
		else {
			TreeSet<Integer> set = getSet(type);

			switch (type) {
			case DAY_OF_YEAR:
				if (end == -1)
					end = LAST_LEAPYEAR_DAY.intValue();
				break;
			case WEEK_OF_YEAR:
				if (end == -1) {
					end = 53;
				}
				break;
			default:
				break;
			}

			int start = val;
			int stop = end;
			for (int i = start; i <= stop; i += incr) {
				set.add(i);
			}

			if (day) {
				int firstElement = -1;
				if (set.last() != null)
					firstElement = set.last();
				for (int i = start - incr; i > firstElement;) {
					set.add(i);
					i -= incr;
				}
			}
		}
	}

	/**
	 * Quartz's getNextValidTimeAfter delegates here, so this override shapes every next fire time;
	 * a null from Quartz is returned unchanged.
	 */
	protected Date getTimeAfter(Date afterTime) {
		Date orig = super.getTimeAfter(afterTime);
		if (needExtProcess && orig != null) {
			Calendar c = Calendar.getInstance(getTimeZone());
			c.setTime(orig);

			Calendar afterCalendar = Calendar.getInstance(getTimeZone());
			afterCalendar.setTime(afterTime);
			// 如果年字段包含day
			if (!dayOfYear.contains(NAV_NO_SPEC)) {
				final int currentDayOfYear = c.get(Calendar.DAY_OF_YEAR);
				SortedSet<Integer> ts = dayOfYear.tailSet(currentDayOfYear);
				if (ts != null && ts.size() > 0) {
					int doy = ts.first().intValue();
					c.set(Calendar.DAY_OF_YEAR, doy);
				} else {
					// With a step and no listed day left, the result is orig plus dayIncr days,
					// unless that crosses into a new year, in which case the search restarts from
					// that year's first midnight.
					if (dayIncr > 0) {
						int year = c.get(Calendar.YEAR);
						//取下一个来计算
						c.add(Calendar.DAY_OF_YEAR, dayIncr);
						if (year != c.get(Calendar.YEAR)) {
							//跨年，重新取一次
							c = setCalendar(c, c.get(Calendar.YEAR), 0, 1, 0, 0, 0);
							return getTimeAfter(c.getTime());
						}
					} else {
						//不需周期处理，直接到下一年度再取
						c = setCalendar(c, c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
						return getTimeAfter(c.getTime());
					}
				}
				return c.getTime();
			} else if (!weekOfYear.contains(NAV_NO_SPEC)) {
				final int currentWeekOfYear = c.get(Calendar.WEEK_OF_YEAR);
				SortedSet<Integer> ts = weekOfYear.tailSet(currentWeekOfYear);
				if (ts != null && ts.size() > 0) {
					int woy = ts.first().intValue();
					int year = c.get(Calendar.YEAR);
					// Moves orig into week woy; if that lands in another year, the search restarts
					// from that year's New Year.
					c.set(Calendar.WEEK_OF_YEAR, woy);
					if (year != c.get(Calendar.YEAR)) {	
						//跨年
						c = setCalendar(c, c.get(Calendar.YEAR), 0, 1, 0, 0, 0);
						return getTimeAfter(c.getTime());
					}
				} else {
					if (weekIncr > 0) {						
						int origWeek = c.get(Calendar.WEEK_OF_YEAR);
						int afterWeek = afterCalendar.get(Calendar.WEEK_OF_YEAR);
						// With only a step left, a time still in afterTime's week is accepted;
						// otherwise it moves weekIncr weeks ahead, restarting from New Year when
						// the year changes.
						if (origWeek == afterWeek)
							return c.getTime();
						
						int year = c.get(Calendar.YEAR);						
						c.add(Calendar.WEEK_OF_YEAR, weekIncr);
						if (year != c.get(Calendar.YEAR)) {
							//跨年
							c = setCalendar(c, c.get(Calendar.YEAR), 0, 1, 0, 0, 0);
							return getTimeAfter(c.getTime());
						}
					} else {
						//不需周期处理，直接到下一年度再取
						c = setCalendar(c, c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
						return getTimeAfter(c.getTime());
					}
				}				
				return c.getTime();
			}
			return null;
		}

		return orig;
	}

	/**
	 * Extension types map to their own sets; any other type of 10 or more throws
	 * IllegalArgumentException.
	 */
	protected TreeSet<Integer> getSet(int type) {
		if (type < 10)
			return super.getSet(type);
		else {
			switch (type) {
			case DAY_OF_YEAR:
				return dayOfYear;
			case WEEK_OF_YEAR:
				return weekOfYear;
			default:
				throw new IllegalArgumentException("无效的类型:" + type);
			}
		}
	}

	public String getCronExpression() {
		return cronExpression;
	}

	/**
	 * Adds one line per extra field to Quartz's summary, shown as ? when the set holds the
	 * NAV_NO_SPEC marker.
	 */
	public String getExpressionSummary() {
		StringBuffer sb = new StringBuffer(super.getExpressionSummary());
		sb.append("\ndayOfYear:");
		sb.append(getExpressionSetSummary(dayOfYear));
		sb.append("\nweekOfYear:");
		sb.append(getExpressionSetSummary(weekOfYear));

		return sb.toString();
	}

	protected String getExpressionSetSummary(Set set) {
		if (set.contains(NAV_NO_SPEC))
			return "?";
		return super.getExpressionSetSummary(set);
	}

	/**
	 * The copy is re-parsed from the stored text with the current time as reference and the same
	 * time zone; a parse failure becomes IncompatibleClassChangeError.
	 */
	public Object clone() {
		CronExpression copy = null;
		try {
			copy = CronExpression.getInstance(getCronExpression());
			copy.setTimeZone(getTimeZone());
			return copy;
		} catch (ParseException ex) {
			throw new IncompatibleClassChangeError("Not Cloneable.");
		}
	}
	
	public Date getReferStartTime() {
		return referStartTime;
	}
	
	/**
	 * Clears every field first so no leftover field interferes; month is zero-based, so (year, 0,
	 * 1, 0, 0, 0) is New Year's midnight.
	 */
	private Calendar setCalendar(Calendar c, int year, int month, int day, int hour24, int minute, int second) {
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month); //0-11
		c.set(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, hour24);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);					
		c.set(Calendar.MILLISECOND, 0);	
		return c;
	}

	/**
	 * Prints the next ten fire times with their week of year; both extra fields here are ?, so
	 * only Quartz rules apply, with 7#5 being the fifth Saturday of a month.
	 */
	public static void main(String[] args) throws Exception {
		Calendar cd = Calendar.getInstance();
		String exp = "0 03 16 ? 1-12 7#5 ? ? *";
		CronExpression c = CronExpression.getInstance(exp);
		
		Date d = new Date();
		int i = 10;
		for (int x = 0; x < i; x++) {
			d = c.getNextValidTimeAfter(d);
			if (d == null)
				break;
			cd.setTime(d);
			System.out.println(cd.get(Calendar.WEEK_OF_YEAR) + "*" + d);
		}
	}
}

/*
 * Builds serial-number strings from a prefix, an optional separator, optionally the current date
 * in a given pattern, and a counter from the injected DAO, left-padded with zeros to numLen. One
 * eager instance is shared through getInstance, and setFlowNoDao must run before either
 * getNextFlowNo overload, or the DAO call throws NullPointerException.
 */
package com.callaria.itil.common.flowno;

import com.callaria.itil.common.flowno.dao.FlowNoDao;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class FlowNo {

	private static final Map dateFormats = new HashMap();
	
	private static FlowNo instance = new FlowNo();
	
	private FlowNoDao flowNoDao;
	
	private FlowNo() {
		
	}
	
	public static FlowNo getInstance() {
		return instance;
	}
	
	public void setFlowNoDao(FlowNoDao flowNoDao) {
		this.flowNoDao = flowNoDao;
	}
	
	public String getNextFlowNo(String prefix, String join, String dateFormat, int numLen) {
		DateFormat df = getDateFormat(dateFormat);

		// One timestamp is used both to key the counter and to format the date part, so the two
		// always agree.
		Date date = new Date(System.currentTimeMillis());
		
		int nextFlowNo;
		synchronized(this) {
			// Passing true ties the counter to the date, and the DAO call is serialized on the
			// shared instance.
			nextFlowNo = flowNoDao.selectFlowNo(prefix, date, 1, true);
		}
		
		StringBuffer flowNo = new StringBuffer(prefix);
		if(join!=null) flowNo.append(join);
		flowNo.append(df.format(date));
		if(join!=null) flowNo.append(join);
		String sflow = String.valueOf(nextFlowNo);
		// Pads only when the counter is shorter than numLen: counter 7 with numLen 4 gives "0007",
		// while 12345 gives a negative loop count and stays unpadded.
		int loop = numLen - sflow.length();
		for(int i=0; i<loop; i++)
			flowNo.append("0");
		flowNo.append(sflow);
		return flowNo.toString();
	}
	
	public String getNextFlowNo(String prefix, String join, int numLen) {
		Date date = new Date(System.currentTimeMillis());
		
		int nextFlowNo;
		synchronized(this) {
			// Passing false requests a counter keyed by prefix alone, and no date text is added to
			// the result.
			nextFlowNo = flowNoDao.selectFlowNo(prefix, date, 1, false);
		}
		
		StringBuffer flowNo = new StringBuffer(prefix);
		if(join!=null) flowNo.append(join);
		String sflow = String.valueOf(nextFlowNo);
		// For example, prefix "REQ", join "-", numLen 4 and counter 7 give "REQ-0007".
		int loop = numLen - sflow.length();
		for(int i=0; i<loop; i++)
			flowNo.append("0");
		flowNo.append(sflow);
		return flowNo.toString();
	}
	
	/**
	 * Cached formats are shared by every caller; the map is accessed under its lock and each
	 * caller receives its own copy of the SimpleDateFormat.
	 */
	private DateFormat getDateFormat(String dateFormat) {
		synchronized(dateFormats) {
			DateFormat df = (DateFormat)dateFormats.get(dateFormat);
			if(df==null) {
				df = new SimpleDateFormat(dateFormat);
				dateFormats.put(dateFormat, df);
			}
			return (DateFormat)df.clone();
		}
	}
}

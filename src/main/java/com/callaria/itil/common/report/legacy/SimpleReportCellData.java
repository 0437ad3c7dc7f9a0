/*
 * Cell whose text is the toString of every value joined with no separator. The text is empty when
 * there are no values.
 */
package com.callaria.itil.common.report.legacy;

public class SimpleReportCellData extends AbstractReportCellData {

	public String getText() {
		String text = "";
		for (Object value : this.getValues())
			text += value.toString();
		return text;
	}
}

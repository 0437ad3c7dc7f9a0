/*
 * Supplies the tooltip, item-label, pie-section-label and click-URL generators that JFreeChart
 * calls while drawing pie, category and time-based XY charts. Each generator is created by a
 * factory method on a ChartGenerator instance and keeps the units or format it was given. On each
 * call it turns one dataset value into display text. ChartRenderer's renderers get their category
 * tooltip and item-label generators from here.
 */
package com.callaria.common.chart;

import java.text.AttributedString;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.urls.StandardPieURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;

/**
 * 定义ToolTipGenerator、ItemLabelGenerator和PieSectionLabelGenerator类
 * 
 */
public class ChartGenerator {
	/**
	 * 定义饼图的ToolTip数据显示
	 * 
	 */
	private class CallariaPieToolTipGenerator implements PieToolTipGenerator {
		/**
		 * Non-blank units switch the tooltip from a percentage of the pie total to the rounded
		 * value followed by the units.
		 */
		private String units = null;

		public String generateToolTip(PieDataset pieDataSet, Comparable comparable) {

			if (pieDataSet == null) {
				throw new IllegalArgumentException("Null 'dataset' argument.");
			}
			String value = null;
			StringBuffer returnBuff = new StringBuffer().append(comparable);
			if (units != null && units.trim().length() >= 1) {
				// The pattern "0" rounds to a whole number, so a value of 12.6 with units "ms"
				// gives "key：13 ms".
				value = new StringBuffer().append(new DecimalFormat("0")
						.format(pieDataSet.getValue(comparable).doubleValue()))
						.append(" ").append(units).toString();
			} else {
				double percent = 0.0;
				double total = DatasetUtilities
						.calculatePieDatasetTotal(pieDataSet);
				// When every value is zero the total is zero, so each section reports 0% instead
				// of dividing by zero.
				if (total != 0.0) {
					percent = pieDataSet.getValue(comparable).doubleValue()
							/ total;
				}
				// The percent format multiplies by 100 and keeps at most two decimals, so 1 out of
				// a total of 3 gives "33.33%".
				NumberFormat formater = NumberFormat.getPercentInstance();
				formater.setMaximumFractionDigits(2);
				value = formater.format(percent);
			}
			if (value != null && value.trim().length() > 0) {
				return returnBuff.append("：").append(value).toString();
			} else {
				return returnBuff.append("").toString();
			}
		}

		public CallariaPieToolTipGenerator(String units) {
			this.units = units;
		}
	}

	/**
	 * 定义非饼图的ToolTip数据显示
	 * 
	 */
	private class CallariaCategoryToolTipGenerator implements
			CategoryToolTipGenerator {
		private String units = null;
		private int digits = 2;
		private String formatStr = "###";

		public String generateToolTip(CategoryDataset dataset, int row, int col) {

			if (dataset == null) {
				throw new IllegalArgumentException("Null 'dataset' argument.");
			}

			String value = null;

			// This runs on every call, but it only extends formatStr while it is still the bare
			// three-character "###", so the pattern is built once per instance.
			buildFormatStr();
			DecimalFormat formater = new DecimalFormat(this.formatStr);
			StringBuffer returnBuff = new StringBuffer();

			// 在toolTips中的格式类似如下：(系列组,数据项)=数值 数据单位,例如:(食品服务部,网络响应时间)=20 秒
			String rowKey = dataset.getRowKey(row).toString();

			returnBuff.append("(");
			// 加入系列组名称
			if (rowKey != null && rowKey.trim().length() > 0) {
				returnBuff.append(rowKey).append(",");
			}
			// 加入数据项名称
			if (col >= 0) {
				returnBuff.append(dataset.getColumnKey(col));
			}
			returnBuff.append(")");
			// 如果"值"超过了千位或者百万位，增加逗号，,例如999,999
			formater.setGroupingUsed(true);
			// 加入数值
			if (units != null && units.trim().length() >= 1) {
				// Units follow a space and the number keeps its fraction digits, so 20 with units
				// "s" and the default two digits gives "(A,B)=20.00 s".
				value = new StringBuffer().append(
						formater.format(dataset.getValue(row, col)
								.doubleValue())).append(" ").append(units)
						.toString();
			} else {
				value = formater.format(dataset.getValue(row, col)
						.doubleValue());
			}
			if (value != null && value.trim().length() > 0) {
				return returnBuff.append("=").append(value).toString();
			} else {
				return returnBuff.append("").toString();
			}
		}

		/**
		 * With digits 3 the pattern becomes "###.000". A digits value of zero or less leaves
		 * "###", which prints no decimals.
		 */
		private void buildFormatStr() {
			if (this.digits > 0 && this.formatStr.length() == 3) {
				this.formatStr += ".";
				for (int i = 0; i < this.digits; i++) {
					formatStr += "0";
				}
			}
		}

		public CallariaCategoryToolTipGenerator(String units) {
			this.units = units;

		}

		public CallariaCategoryToolTipGenerator(String units, int digits) {
			this.units = units;
			this.digits = digits;
		}

	}

	/**
	 * 定义XY配置中的ToolTips显示
	 * 
	 */
	private class CallariaXYToolTipGenerator implements XYToolTipGenerator {

		private DateFormat dateformatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		NumberFormat numformatter = NumberFormat.getNumberInstance();

		private String units;

		/**
		 * @param formatter
		 *            time的格式
		 * @param units
		 *            值的单位
		 */
		public CallariaXYToolTipGenerator(DateFormat formatter, String units) {
			this.dateformatter = formatter;
			this.units = units;
			numformatter.setMaximumFractionDigits(2);
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.labels.XYToolTipGenerator#generateToolTip(org.jfree.data.XYDataset,
		 *      int, int)
		 */
		public String generateToolTip(XYDataset data, int series, int item) {

			StringBuffer tipBuf = new StringBuffer();
			// X values are read as epoch milliseconds, and the cast drops any fraction.
			long time = (long) data.getXValue(series, item);
			String date = dateformatter.format(new Date(time));
			// 时间：数值
			tipBuf.append(date).append("：").append(
					numformatter.format(data.getY(series, item)));
			// Units follow the number with no space, so 3.456 with units "%" ends in "3.46%".
			if (units != null && units.trim().length() > 0) {
				tipBuf.append(units);
			}

			return tipBuf.toString();
		}

	}

	/**
	 * 
	 * 图形的itemLable格式
	 */
	private class CallariaItemLabelGenerator extends
			StandardCategoryItemLabelGenerator {
		private static final long serialVersionUID = -2579300619641257519L;

		public CallariaItemLabelGenerator(String labelFomat, DateFormat formatter) {
			super(labelFomat, formatter);
		}

		public CallariaItemLabelGenerator(String labelFomat, NumberFormat formatter) {
			super(labelFomat, formatter);
		}

		public CallariaItemLabelGenerator() {
			// The label format is empty and numbers use "#########.00", so 3.5 becomes "3.50".
			super("", new DecimalFormat("#########.00"));
		}

		/**
		 * The text is only the value formatted by the number format; the label format string given
		 * to the constructor does not appear in it.
		 */
		public String generateLabel(CategoryDataset dataset, int row, int col) {
			if (dataset == null) {
				throw new IllegalArgumentException("Null 'dataset' argument.");
			}
			return this.getNumberFormat().format(
					dataset.getValue(row, col).doubleValue());
		}
	}

	/**
	 * 
	 * 扇形标有百分比
	 */
	private class CallariaPieSectionLabelGenerator implements
			PieSectionLabelGenerator {
		private double totalCount = 0.0;

		public AttributedString generateAttributedSectionLabel(
				PieDataset pieDataset, Comparable comparable) {
			return null;
		}

		public String generateSectionLabel(PieDataset pieDataset,
				Comparable comparable) {

			buildTotalCount(pieDataset);

			DecimalFormat df = new DecimalFormat("0.##");
			double ratio = (100.0 * (pieDataset.getValue(comparable)
					.doubleValue() / totalCount));

			return df.format(ratio) + " %";
		}

		private void buildTotalCount(PieDataset pieDataset) {
			// The first nonzero total is kept for later calls on this instance. Values 1 and 3
			// give a total of 4, so the section with value 1 is labelled "25 %".
			if (totalCount != 0.0) {
				return;
			}
			for (int i = 0; i < pieDataset.getItemCount(); i++) {
				totalCount += pieDataset.getValue(i).doubleValue();
			}
		}
	}

	/**
	 * 
	 * <br> 用于鼠标点击事件
	 */
	public static class CustomURLGenerator extends StandardPieURLGenerator {

		public String compareKey;
		
		public String generateURL(PieDataset piedataset, Comparable comparable,
				int i) {
			if(piedataset != null) {
				// A key that implements ChartUrlParam carries its own full URL, which is returned
				// unchanged.
				if(comparable instanceof ChartUrlParam){
					
					ChartUrlParam param = (ChartUrlParam)comparable;
					return param.getFullUrl();
				}
				compareKey = comparable.toString();
				// 转义后放入JavaScript字符串
				String url = "javascript:customURLGenerator('"
						+ this.compareKey.replace("\\", "\\\\").replace("'", "\\'") + "')";
				// Backslashes are escaped before quotes so the backslash placed in front of a
				// quote is not doubled; the key O'Neil becomes
				// javascript:customURLGenerator('O\'Neil').
				return url;
			} else {
				return "javascript:void(0)";
			}
		}
	}
	
	/**
	 * Each factory call returns a new generator. The generator classes are non-static inner
	 * classes, so they are created through this instance.
	 */
	public CallariaPieToolTipGenerator getCallariaPieToolTipGenerator(String untis) {
		return new CallariaPieToolTipGenerator(untis);
	}

	public CallariaCategoryToolTipGenerator getCallariaCategoryToolTipGenerator(
			String untis) {
		return new CallariaCategoryToolTipGenerator(untis);
	}
	
	public CallariaCategoryToolTipGenerator getCallariaCategoryToolTipGenerator(
			String untis, int digits) {
		return new CallariaCategoryToolTipGenerator(untis, digits);
	}


	public CallariaItemLabelGenerator getCallariaItemLabelGenerator() {
		return new CallariaItemLabelGenerator();
	}

	public CallariaItemLabelGenerator getCallariaItemLabelGenerator(
			NumberFormat numFormatter) {
		String labelFormatter = "###";
		// Builds the label pattern from the formatter's maximum fraction digits, so 2 gives
		// "###.00" and 0 gives "###". Labels are still printed through numFormatter.
		int digits = numFormatter.getMaximumFractionDigits();
		if (digits >= 0) {
			if (digits > 0) {
				labelFormatter += ".";
			}
			for (int i = 0; i < digits; i++) {
				labelFormatter += "0";
			}
		} else {
			labelFormatter += ".0";
		}
		return new CallariaItemLabelGenerator(labelFormatter, numFormatter);
	}

	public CallariaPieSectionLabelGenerator getCallariaPieSectionLabelGenerator() {
		return new CallariaPieSectionLabelGenerator();
	}
	
	public CallariaXYToolTipGenerator getCallariaXYToolTipGenerator(DateFormat formatter, String units){
		return new CallariaXYToolTipGenerator(formatter, units);
	}
}

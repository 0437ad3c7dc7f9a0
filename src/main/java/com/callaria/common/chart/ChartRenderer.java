/*
 * Builds the JFreeChart renderers for 3D bar, stacked 3D bar, category line and XY line charts.
 * Each renderer subclass fixes its look by overriding getters so they return constants, such as
 * labels that are always visible, centered bar labels and a white fill. Bar colors come from a
 * Paint array by row index, and the superclass paint is used once an index runs past the array.
 * Label and tooltip text comes from ChartGenerator's generators through one shared factory
 * instance.
 */
package com.callaria.common.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;

import org.jfree.chart.LegendItem;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.ui.TextAnchor;

/**
 * 
 * 定义各种图形Renderer
 */
public class ChartRenderer {

	/**
	 * One generator factory is shared by all renderers. Its generator classes are inner classes,
	 * so they are created through this instance.
	 */
	private static final ChartGenerator generatorFactory = new ChartGenerator();

	/**
	 * The overrides return constants, so every item label is reported visible and the fill paint
	 * is always white, whatever setters are called on the renderer.
	 */
	private class CallariaXYLineAndShapeRenderer extends XYLineAndShapeRenderer {
		private static final long serialVersionUID = 5214389661556229251L;

		private String units;
		
		public CallariaXYLineAndShapeRenderer(DateFormat formatter, String units) {
			this.units = units;
		}
		
		/**
		 * Each call returns a new standard XY label generator, whatever generator was set on the
		 * renderer.
		 */
		public XYItemLabelGenerator getItemLabelGenerator() {
			return new StandardXYItemLabelGenerator();
			
		}
		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.AbstractRenderer#isItemLabelVisible(int, int)
		 */
		public boolean isItemLabelVisible(int i, int j) {
			return true;
		}
		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.AbstractRenderer#isSeriesItemLabelsVisible(int)
		 */
		public boolean isSeriesItemLabelsVisible(int i) {
			return true;
		}
		
		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.xy.XYLineAndShapeRenderer#getUseFillPaint()
		 */
		public boolean getUseFillPaint() {
			return true;
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.AbstractRenderer#getBaseFillPaint()
		 */
		public Paint getBaseFillPaint() {
			return Color.white;
		}

	}

	/**
	 * A category line renderer that always draws both lines and shapes, shows every item label in
	 * ChartFont's item font, and builds tooltips with its units.
	 */
	private class CallariaLineAndShapeRenderer extends LineAndShapeRenderer {

		private static final long serialVersionUID = -851339601377914802L;
		private String units = "";

		public CallariaLineAndShapeRenderer(String units) {
			this.units = units;
		}

		/*
		 * (non javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.LineAndShapeRenderer#isDrawShapes()
		 */
		public boolean isDrawShapes() {
			return true;
		}

		/*
		 * (non javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.LineAndShapeRenderer#isDrawLines()
		 */
		public boolean isDrawLines() {

			return true;
		}

		/*
		 * (non javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.LineAndShapeRenderer#getBaseLabelGenerator()
		 */
		public CategoryItemLabelGenerator getBaseLabelGenerator() {
			return new StandardCategoryItemLabelGenerator();
		}

		/*
		 * (non javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.LineAndShapeRenderer#getItemLabelFont()
		 */
		public Font getItemLabelFont() {
			return ChartFont.DEFAULT_ITEM_FONT;
		}

		/*
		 * (non javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.LineAndShapeRenderer#isItemLabelVisible(int, int)
		 */
		public boolean isItemLabelVisible(int row, int column) {
			return true;
		}

		/*
		 * (non javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.LineAndShapeRenderer#getItemLabelGenerator(int, int)
		 */
		public CategoryItemLabelGenerator getItemLabelGenerator(int row,
				int column) {
			return new StandardCategoryItemLabelGenerator();
		}

		/*
		 * (non javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.LineAndShapeRenderer#getToolTipGenerator(int, int)
		 */
		public CategoryToolTipGenerator getToolTipGenerator(int row, int column) {
			// A new tooltip generator is built on each call. It formats values with two decimals
			// and appends the units given to this renderer.
			return generatorFactory
					.getCallariaCategoryToolTipGenerator(this.units);
		}

	}

	/**
	 * A 3D bar renderer that takes its colors from its own Paint array rather than the base series
	 * paints. Its item labels are centered and formatted to two decimals.
	 */
	private class CallariaBarRenderer3D extends BarRenderer3D {

		private static final long serialVersionUID = 1L;
		private boolean singlePaint = false;
		private String units = "";
		/**
		 * The two-color default from ChartColor, replaced by the constructor's paints or by
		 * setItemPaints.
		 */
		private Paint[] colors = ChartColor.BAR_CHART_WONTED_UNWONTED_COLORS;

		public CallariaBarRenderer3D() {
			super();
		}

		public CallariaBarRenderer3D(String units) {
			super();
			this.units = units;
		}

		public CallariaBarRenderer3D(String units, Paint[] paints,
				boolean singlePaint) {
			super();
			// A null palette is rejected at once, because every paint lookup reads the colors
			// array.
			if (paints == null)
				throw new RuntimeException("无效的item颜色");
			this.colors = paints;
			this.singlePaint = singlePaint;
			this.units = units;
		}

		/**
		 * The base legend item is rebuilt with its label reused as the tooltip text and its fill
		 * taken from getSeriesPaint, so the legend swatch matches the bar color.
		 */
		public LegendItem getLegendItem(int datasetIndex, int series) {
			LegendItem legend = super.getLegendItem(datasetIndex, series);
			Paint fillPaint = this.getSeriesPaint(series);
			return new LegendItem(legend.getLabel(), legend.getDescription(),
					legend.getLabel(), legend.getURLText(), legend.getShape(),
					fillPaint);
		}

		/**
		 * With singlePaint set, every bar takes colors[0]. Otherwise row i takes colors[i] while i
		 * is inside the array, and later rows use the superclass paint. With the two-color default
		 * and three series, rows 0 and 1 are green and red and row 2 falls back.
		 */
		public Paint getItemPaint(int row, int column) {
			if (this.singlePaint) {
				return colors[0];
			}
			if (row < colors.length) {
				return colors[row];
			}
			return super.getItemPaint(row, column);
		}

		/**
		 * Uses the same index rule as getItemPaint, so legend entries and bars get the same
		 * colors.
		 */
		public Paint getSeriesPaint(int series) {
			if (this.singlePaint) {
				return colors[0];
			}
			if (series < colors.length) {
				return colors[series];
			}
			return super.getSeriesPaint(series);
		}

		/**
		 * Null or empty arrays are ignored and the current palette is kept.
		 */
		public void setItemPaints(Color[] paints) {
			if (paints != null && paints.length > 0) {
				this.colors = paints;
			}

		}

		public double getMaxBarWidth() {
			return 0.05;
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.AbstractRenderer#getToolTipGenerator()
		 */
		public CategoryToolTipGenerator getToolTipGenerator() {
			// This renderer-wide tooltip generator has empty units, whereas the per-item version
			// below appends this renderer's units.
			return new ChartGenerator()
					.getCallariaCategoryToolTipGenerator("");
		}

		public void test() {
			super.getPositiveItemLabelPosition();
		}

		/**
		 * Labels sit at the center of the bar for both positive and negative values.
		 */
		public ItemLabelPosition getPositiveItemLabelPosition() {
			return new ItemLabelPosition(ItemLabelAnchor.CENTER,
					TextAnchor.CENTER);
		}

		public ItemLabelPosition getNegativeItemLabelPosition() {
			return new ItemLabelPosition(ItemLabelAnchor.CENTER,
					TextAnchor.CENTER);
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.AbstractCategoryItemRenderer#getToolTipGenerator(int, int)
		 */
		public CategoryToolTipGenerator getToolTipGenerator(int row, int column) {
			return generatorFactory
					.getCallariaCategoryToolTipGenerator(this.units);
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.AbstractCategoryItemRenderer#isItemLabelVisible(int, int)
		 */
		public boolean isItemLabelVisible(int row, int column) {
			return true;
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.AbstractCategoryItemRenderer#getItemLabelGenerator(int, int)
		 */
		public CategoryItemLabelGenerator getItemLabelGenerator(int row,
				int column) {
			// Uses the no-argument label generator, so a value of 12 reads "12.00".
			return generatorFactory.getCallariaItemLabelGenerator();
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.AbstractCategoryItemRenderer#isSeriesItemLabelsVisible(int)
		 */
		public boolean isSeriesItemLabelsVisible(int series) {
			return true;
		}

	}

	/**
	 * 
	 * 定义StackedBarRenderer3D样式
	 */
	private class CallariaStackedBarRenderer3D extends StackedBarRenderer3D {
		private static final long serialVersionUID = -3050915474002923726L;

		private Color[] colors = ChartColor.BAR_CHART_WONTED_UNWONTED_COLORS;

		public CallariaStackedBarRenderer3D() {
			super();
		}

		public CallariaStackedBarRenderer3D(double xOffset, double yOffset) {
			super(xOffset, yOffset);
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.BarRenderer#calculateBarWidth(org.jfree.chart.plot.CategoryPlot,
		 *      java.awt.geom.Rectangle2D, int,
		 *      org.jfree.chart.renderer.category.CategoryItemRendererState)
		 */
		public void calculateBarWidth(CategoryPlot plot,
				Rectangle2D dataArea, int rendererIndex,
				CategoryItemRendererState state) {
			// The base class first stores its computed width in state, and the cap is applied
			// afterwards. A computed width of 35 is stored as 20, while 12 is kept.
			super.calculateBarWidth(plot, dataArea, rendererIndex, state);
			double barWidth = state.getBarWidth();
			if (barWidth > 20) {
				barWidth = 20;
			}
			state.setBarWidth(barWidth);
		}

		/**
		 * 设置柱条颜色
		 * 
		 * @param paints
		 *            柱条颜色数组
		 */
		public void setSeriesPaints(Color[] paints) {
			if (paints != null && paints.length > 0) {
				this.colors = paints;
			}

		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.StackedBarRenderer#getItemPaint(int, int)
		 */
		public Paint getItemPaint(int row, int column) {
			// Rows past the palette, for example row 2 with the two-color default, use the
			// superclass paint.
			if (row < colors.length) {
				return colors[row];
			}
			return super.getItemPaint(row, column);
		}

		/*
		 * (non Javadoc)
		 * 
		 * @see org.jfree.chart.renderer.category.BarRenderer#getSeriesPaint(int)
		 */
		public Paint getSeriesPaint(int series) {
			if (series < colors.length) {
				return colors[series];
			}
			return super.getSeriesPaint(series);
		}

	}

	/**
	 * @param units
	 *            单位
	 * @return CallariaBarRenderer3D
	 */
	public CallariaBarRenderer3D getCallariaBarRenderer3D(String units,
			Paint[] itemPaint, boolean singlePaint) {
		// Each call returns a new renderer. itemPaint must not be null, and when singlePaint is
		// true every bar is painted with itemPaint[0].
		return new CallariaBarRenderer3D(units, itemPaint, singlePaint);
	}

	public CallariaStackedBarRenderer3D getCallariaStackedBarRenderer3D() {
		return new CallariaStackedBarRenderer3D();
	}

	/**
	 * @param units
	 *            单位
	 * @return CallariaLineAndShapeRenderer
	 */
	public CallariaLineAndShapeRenderer getCallariaLineAndShapeRenderer(String units) {
		return new CallariaLineAndShapeRenderer(units);
	}

	public CallariaXYLineAndShapeRenderer getCallariaXYLineAndShapeRenderer(
			DateFormat formatter, String units) {
		return new CallariaXYLineAndShapeRenderer(formatter, units);
	}

}

/*
 * Builds styled JFreeChart charts (3D pie, flattened pie, grouped and plain 3D bars, stacked 3D
 * bars, line, time series and a meter dial) from a dataset and a type string. The createChart
 * entry points choose a builder by that string, cast the untyped dataset to the kind the builder
 * needs, and return null when no type matches. Each builder creates a base chart with
 * ChartFactory, or a MeterPlot for the dial, then sets renderer, generators, colors and axes. The
 * shared helpers setLegendFont and setCatLblPositions are applied inside the builders. The only
 * fields are two factory instances that every builder shares.
 */
package com.callaria.common.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.CategoryTextAnnotation;
import org.jfree.chart.axis.CategoryAnchor;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Week;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.TextAnchor;

/**
 * <p>
 * Title: ChartUtil
 * </p>
 * <p>
 * Description: Jfreechart工具类，用于创建常见图表
 * </p>
 *
 */
public class ChartUtil {

    /**
     * Created once when the class loads and shared by every builder for tooltip, item label and
     * pie section label generators.
     */
    private static final ChartGenerator generatorFactory = new ChartGenerator();

    /**
     * Shared by the bar and line builders, which pass in the units string, the palette and a flag
     * to get a configured renderer.
     */
    private static final ChartRenderer rendererFactory = new ChartRenderer();

    /**
     * Convenience form that passes empty generator names and always turns category label tooltips
     * on (shwCatLblTip true).
     */
    public static JFreeChart createChart(String title, Object dataset, String type, String xaxislabel,
                                         String yaxislabel, PlotOrientation orientation, boolean showLegend, String units,
                                         Font legendFont, String nodatamsg, boolean showLink, int catLblAngle) {
        return createChart(title, dataset, type, xaxislabel, yaxislabel, orientation, showLegend, units, legendFont,
                nodatamsg, showLink, "", "", catLblAngle, true);
    }

    /**
     * The dataset must match the chosen type, or the cast throws ClassCastException:
     * CategoryDataset for bar, stacked and line charts, PieDataset for pies, XYDataset for time
     * series and DefaultValueDataset for the meter.
     */
    public static JFreeChart createChart(String title, Object dataset, String type, String xaxislabel,
                                         String yaxislabel, PlotOrientation orientation, boolean showLegend, String units,
                                         Font legendFont, String nodatamsg, boolean showLink, String toolTipGenerator,
                                         String labelGenerator, int catLblAngle, boolean shwCatLblTip) {
        JFreeChart chart = null;
        // Every type compare ignores case except "PieChart", so "LINECHART" builds a line chart.
        if (type.equalsIgnoreCase("groupBarChart3D")) {
            chart = createGroupBarChart3D(title, xaxislabel, yaxislabel, (CategoryDataset) dataset, orientation,
                    showLegend, units, legendFont, nodatamsg, catLblAngle, shwCatLblTip);
        } else if (type.equalsIgnoreCase("LineChart")) {
            chart = createLineChart(title, xaxislabel, yaxislabel, (CategoryDataset) dataset, orientation, showLegend,
                    units, legendFont, nodatamsg, catLblAngle);
        } else if (type.equals("PieChart")) {
            // The legend font is passed as null, so setLegendFont falls back to the default legend
            // font for pies.
            chart = createPieChart(title, (PieDataset) dataset, showLegend, units, null, nodatamsg, showLink,
                    toolTipGenerator, labelGenerator);
        } else if (type.equalsIgnoreCase("PieChart3D")) {
            chart = createPieChart3D(title, (PieDataset) dataset, showLegend, units, null, nodatamsg, showLink,
                    toolTipGenerator, labelGenerator);
        } else if (type.equalsIgnoreCase("TimeSeriesChart")) {
            chart = createTimeSeriesChart(title, xaxislabel, yaxislabel, (XYDataset) dataset, orientation, showLegend,
                    units, legendFont, nodatamsg, toolTipGenerator, labelGenerator);
        } else if (type.equalsIgnoreCase("stackedPercentBarChart")) {
            chart = createStackedPercentBarChart(title, xaxislabel, yaxislabel, (CategoryDataset) dataset, orientation,
                    showLegend, units, legendFont, nodatamsg, toolTipGenerator, labelGenerator, catLblAngle, shwCatLblTip);
        } else if (type.equalsIgnoreCase("barChart3D")) {
            chart = createBarChart3D(title, xaxislabel, yaxislabel, (CategoryDataset) dataset, orientation, showLegend,
                    units, legendFont, nodatamsg, toolTipGenerator, labelGenerator, catLblAngle, shwCatLblTip);
        } else if (type.equalsIgnoreCase("meterPlot")) {
            // Only the title and dataset reach the meter builder; orientation, labels, fonts and
            // the other flags do not affect it.
            chart = createMeterPlot(title, (DefaultValueDataset) dataset);
        }
        // Stays null when type matches no branch.
        return chart;
    }

    // 饼图2D
    private static JFreeChart createPieChart(String title, PieDataset dataset, boolean showLegend, String units,
                                             Font legendFont, String nodatamsg, boolean showLink, String toolTipGenerator,
                                             String pieSectionLabelGenerator) {
        // Arguments after the dataset are legend, tooltips on, URLs off. Link URLs are still added
        // below when showLink is set.
        JFreeChart chart = ChartFactory.createPieChart3D(title, dataset, showLegend, true, false);

        chart.setBackgroundPaint(Color.white);
        PiePlot3D plot = (PiePlot3D) chart.getPlot();
        plot.setOutlineVisible(false);
        plot.setOutlinePaint(Color.white);
        // A depth factor of 0.001 makes the 3D plot draw almost no side wall, so together with the
        // zero shadow offsets the pie looks flat.
        plot.setDepthFactor(0.001D);
        plot.setShadowXOffset(0.0D);
        plot.setShadowYOffset(0.0D);
        // Circular keeps the pie round instead of stretching it to fill the plot area.
        plot.setCircular(true);
        plot.setLabelBackgroundPaint(new Color(255, 255, 255, 255));
        // Sections are drawn at 40% opacity.
        plot.setForegroundAlpha(0.4f);

        if (showLink)
            plot.setURLGenerator(new ChartGenerator.CustomURLGenerator());

        setLegendFont(chart, legendFont);

        PieToolTipGenerator tipGenerator = null;

        // The tooltip text is built by the shared generator factory from the units string.
        if (tipGenerator == null)
            tipGenerator = generatorFactory.getCallariaPieToolTipGenerator(units);

        plot.setToolTipGenerator(tipGenerator);

        // 设置颜色
        for (int i = 0; i < dataset.getItemCount(); i++) {
            if (i < ChartColor.PIE_CHART_COLORS.length)
                plot.setSectionPaint(i, ChartColor.PIE_CHART_COLORS[i]);
            else
                plot.setSectionPaint(i, plot.getSectionPaint(i));
        }

        PieSectionLabelGenerator labelGenerator = null;

        if (labelGenerator == null)
            labelGenerator = generatorFactory.getCallariaPieSectionLabelGenerator();

        plot.setLabelGenerator(labelGenerator);

        // The message is drawn in place of the pie when the dataset has nothing to show.
        plot.setNoDataMessage(nodatamsg);
        return chart;
    }

    // 饼图3D
    private static JFreeChart createPieChart3D(String title, PieDataset dataset, boolean showLegend, String units,
                                               Font legendFont, String nodatamsg, boolean showLink, String toolTipGenerator,
                                               String pieSectionLabelGenerator) {
        JFreeChart chart = ChartFactory.createPieChart3D(title, dataset, showLegend, true, false);

        chart.setBackgroundPaint(Color.white);
        PiePlot3D plot3d = (PiePlot3D) chart.getPlot();
        plot3d.setOutlineVisible(false);
        plot3d.setOutlinePaint(Color.white);
        // The depth factor of 0.1 gives a visible side wall, and non-circular mode lets the pie
        // become an ellipse that fits the plot area. These are the only styling differences from
        // createPieChart.
        plot3d.setDepthFactor(0.1);
        plot3d.setShadowXOffset(0.0D);
        plot3d.setShadowYOffset(0.0D);
        plot3d.setCircular(false);
        plot3d.setLabelBackgroundPaint(new Color(255, 255, 255, 255));
        plot3d.setForegroundAlpha(0.4f);

        if (showLink)
            plot3d.setURLGenerator(new ChartGenerator.CustomURLGenerator());

        setLegendFont(chart, legendFont);

        PieToolTipGenerator tipGenerator = null;

        if (tipGenerator == null)
            tipGenerator = generatorFactory.getCallariaPieToolTipGenerator(units);

        plot3d.setToolTipGenerator(tipGenerator);

        // 设置颜色
        for (int i = 0; i < dataset.getItemCount(); i++) {
            if (i < ChartColor.PIE_CHART_COLORS.length)
                plot3d.setSectionPaint(i, ChartColor.PIE_CHART_COLORS[i]);
            else
                plot3d.setSectionPaint(i, plot3d.getSectionPaint(i));
        }

        PieSectionLabelGenerator labelGenerator = null;

        if (labelGenerator == null)
            labelGenerator = generatorFactory.getCallariaPieSectionLabelGenerator();

        plot3d.setLabelGenerator(labelGenerator);

        plot3d.setNoDataMessage(nodatamsg);
        return chart;
    }

    // 图形组合图
    private static JFreeChart createGroupBarChart3D(String title, String categoryAxisLabel, String valueAxisLabel,
                                                    CategoryDataset dataset, PlotOrientation orientation, boolean showLegend, String units,
                                                    Font legendFont, String nodatamsg, int catLblAngle, boolean shwCatLblTip) {
        // The trailing arguments are tooltips on and URLs off. setLegendFont runs here so that the
        // legend created by ChartFactory exists when its font is set.
        JFreeChart chart = ChartFactory.createBarChart3D(title, categoryAxisLabel, valueAxisLabel, dataset,
                orientation, showLegend, true, false);
        setLegendFont(chart, legendFont);

        chart.setBackgroundPaint(Color.white);

        CategoryPlot plot = (CategoryPlot) chart.getPlot();

        // The bar renderer comes from the factory with the two-color palette, replacing the
        // renderer ChartFactory created.
        BarRenderer3D renderer = rendererFactory.getCallariaBarRenderer3D(units, ChartColor.BAR_CHART_WONTED_UNWONTED_COLORS, false);
        plot.setRenderer(renderer);
        plot.setNoDataMessage(nodatamsg);

        setCatLblPositions(plot, catLblAngle);

        // Every column key becomes the tooltip of its own category label. In the loop the body
        // reads the key and the update clause then registers it, so each key is added exactly
        // once. Keys must be Strings or the cast throws.
        if (shwCatLblTip) {
            CategoryAxis categoryaxis = plot.getDomainAxis();
            List colKeys = dataset.getColumnKeys();
            String colKey;
            for (Iterator iter = colKeys.iterator(); iter.hasNext(); categoryaxis.addCategoryLabelToolTip(colKey,
                    colKey))
                colKey = (String) iter.next();
        }

        // The cast assumes the value axis that ChartFactory creates for this chart is a
        // NumberAxis.
        NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
        // Integer tick units keep the value axis from showing fractional steps such as 0.5.
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Bounds are compared after truncation to long. With an auto range of 0.0 to 0.9 both
        // truncate to 0, so the axis becomes -1.0 to 1.9, which leaves room for integer ticks.
        // Setting the bounds explicitly replaces the automatic range.
        if ((long) numberaxis.getUpperBound() == (long) numberaxis.getLowerBound()) {
            numberaxis.setUpperBound(numberaxis.getUpperBound() + 1);
            numberaxis.setLowerBound(numberaxis.getLowerBound() - 1);
        }

        return chart;
    }

    // 柱图
    private static JFreeChart createBarChart3D(String title, String categoryAxisLabel, String valueAxisLabel,
                                               CategoryDataset dataset, PlotOrientation orientation, boolean showLegend, String units,
                                               Font legendFont, String nodatamsg, String toolTipGenerator, String labelGenerator, int catLblAngle,
                                               boolean shwCatLblTip) {
        JFreeChart chart = ChartFactory.createBarChart3D(title, categoryAxisLabel, valueAxisLabel, dataset,
                orientation, showLegend, true, false);
        setLegendFont(chart, legendFont);

        chart.setBackgroundPaint(Color.white);

        CategoryPlot plot = (CategoryPlot) chart.getPlot();

        // Same factory as the grouped chart but with the general bar palette and the flag set to
        // true.
        BarRenderer3D renderer = rendererFactory.getCallariaBarRenderer3D(units, ChartColor.BAR_CHART_COLORS,
                true);

        renderer.setPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE6, TextAnchor.BOTTOM_LEFT));
        // Bar width is capped at 3% of the category axis length, so a chart with few categories
        // does not draw very wide bars.
        renderer.setMaximumBarWidth(0.030000000000000001D);
        // Item labels sit 10 units away from the bar end.
        renderer.setItemLabelAnchorOffset(10D);
        plot.setRenderer(renderer);
        plot.setNoDataMessage(nodatamsg);

        setCatLblPositions(plot, catLblAngle);

        // The tooltip generator is built with an empty units string and the argument 2.
        renderer.setToolTipGenerator(generatorFactory.getCallariaCategoryToolTipGenerator("", 2));

        renderer.setBaseItemLabelGenerator(generatorFactory.getCallariaItemLabelGenerator());
        renderer.setBaseItemLabelsVisible(true);
        // This position replaces the one set above, so positive bar labels are drawn above the bar
        // top (OUTSIDE12) with their text's left baseline at the anchor.
        renderer.setPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_LEFT));

        CategoryAxis categoryaxis = plot.getDomainAxis();
        if (shwCatLblTip) {
            List colKeys;
            categoryaxis.setTickLabelsVisible(true);
            // fewer label lines as the number of categories grows
            int labelLines = 3;
            // Label lines shrink by one for each further block of ten categories. With 5 columns:
            // (5-1)/10=0, giving 3 lines. With 15 columns: 14/10=1, giving 2. With 25 or more the
            // result is 1 after clamping. With 0 columns, -1/10 is 0 in Java, giving 3.
            labelLines -= (dataset.getColumnCount() - 1) / 10;
            if (labelLines <= 0)
                labelLines = 1;
            // The width ratio and line limit apply only to rotated labels. Unrotated labels keep
            // the axis defaults.
            if (catLblAngle != 0) {
                categoryaxis.setMaximumCategoryLabelWidthRatio(0.32F);
                categoryaxis.setMaximumCategoryLabelLines(labelLines);
            }
            categoryaxis.setTickLabelFont(ChartFont.DEFAULT_LEGEND_FONT);
            colKeys = dataset.getColumnKeys();
            for (int i = 0; i < colKeys.size(); i++) {
                String colKey = (String) colKeys.get(i);
                // Each column key is registered as its own label tooltip. Non-String keys make the
                // cast above throw.
                categoryaxis.addCategoryLabelToolTip(colKey, colKey);
            }
        }

        CategoryTextAnnotation categorytextannotation = new CategoryTextAnnotation("", "", 0.70999999999999996D);
        categorytextannotation.setCategoryAnchor(CategoryAnchor.START);
        categorytextannotation.setFont(new Font("SansSerif", 0, 12));
        categorytextannotation.setTextAnchor(TextAnchor.BOTTOM_LEFT);
        plot.addAnnotation(categorytextannotation);

        NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
        // A 15% upper margin leaves space above the tallest bar for the item labels drawn over it.
        numberaxis.setUpperMargin(0.14999999999999999D);
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        if ((long) numberaxis.getUpperBound() == (long) numberaxis.getLowerBound()) {
            numberaxis.setUpperBound(numberaxis.getUpperBound() + 1);
            numberaxis.setLowerBound(numberaxis.getLowerBound() - 1);
        }
        return chart;
    }

    // 折线图
    private static JFreeChart createLineChart(String title, String categoryAxisLabel, String valueAxisLabel,
                                              CategoryDataset dataset, PlotOrientation orientation, boolean showLegend, String units,
                                              Font legendFont, String nodatamsg, int catLblAngle) {
        // The trailing arguments are tooltips on and URLs off. The factory renderer is then
        // replaced by one from the shared renderer factory, built with units.
        JFreeChart chart = ChartFactory.createLineChart(title, categoryAxisLabel, valueAxisLabel, dataset,
                orientation, showLegend, true, false);
        setLegendFont(chart, legendFont);

        CategoryPlot plot = (CategoryPlot) chart.getPlot();

        LineAndShapeRenderer renderer = rendererFactory.getCallariaLineAndShapeRenderer(units);

        plot.setRenderer(renderer);
        plot.setNoDataMessage(nodatamsg);

        setCatLblPositions(plot, catLblAngle);
        chart.setBackgroundPaint(Color.white);

        // The integer tick and collapsed bound handling matches the bar builders, so a flat line
        // at 0.3 gets a range of -1.0 to 1.3.
        NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        if ((long) numberaxis.getUpperBound() == (long) numberaxis.getLowerBound()) {
            numberaxis.setUpperBound(numberaxis.getUpperBound() + 1);
            numberaxis.setLowerBound(numberaxis.getLowerBound() - 1);
        }
        return chart;
    }

    // 时间序列图
    private static JFreeChart createTimeSeriesChart(String title, String categoryAxisLabel, String valueAxisLabel,
                                                    XYDataset dataset, PlotOrientation orientation, boolean showLegend, String units,
                                                    Font legendFont, String nodatamsg, String toolTipGenerator, String labelGenerator) {

        // The category label argument is used as the time axis label. Orientation is not passed,
        // so time series charts keep the factory's default orientation.
        final JFreeChart chart = ChartFactory.createTimeSeriesChart(title, categoryAxisLabel, valueAxisLabel,
                dataset, showLegend, true, false);
        setLegendFont(chart, legendFont);
        chart.setBackgroundPaint(Color.white);

        final XYPlot plot = (XYPlot) chart.getPlot();
        XYLineAndShapeRenderer lineandshaperenderer;
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.lightGray);
        plot.setRangeGridlinePaint(Color.lightGray);

        // Crosshairs are enabled on both axes.
        plot.setDomainCrosshairVisible(true);
        plot.setRangeCrosshairVisible(true);
        plot.setNoDataMessage(nodatamsg);
        lineandshaperenderer = new XYLineAndShapeRenderer();

        // Tooltips show each point's time with seconds, plus the units string passed to the
        // generator.
        lineandshaperenderer.setToolTipGenerator(generatorFactory.getCallariaXYToolTipGenerator(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), units));
        plot.setRenderer(lineandshaperenderer);

        TimeSeries series = null;
        // Only the first series of a collection is inspected for the axis format below. An empty
        // collection leaves series null and skips that step.
        if (dataset instanceof TimeSeriesCollection) {
            TimeSeriesCollection seriesCollection = (TimeSeriesCollection) dataset;
            if (seriesCollection != null && seriesCollection.getSeriesCount() > 0) {
                series = (TimeSeries) seriesCollection.getSeries().get(0);
            }
        } else if (dataset instanceof TimeSeries) {
            series = (TimeSeries) dataset;
        }

        // With zero or one point the date axis has no spacing to choose a tick format from, so a
        // format is forced. Day, week and month periods get a date-only pattern, and any other
        // period class gets time of day.
        if (series != null && series.getItemCount() < 2) {
            DateAxis dateaxis = (DateAxis) plot.getDomainAxis();
            Class cls = series.getTimePeriodClass();
            if (cls == Day.class || cls == Week.class || cls == Month.class)
                dateaxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM-dd"));
            else
                dateaxis.setDateFormatOverride(new SimpleDateFormat("HH:mm:ss"));
        }

        // Integer ticks and the widening of collapsed bounds match the category builders.
        NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        if ((long) numberaxis.getUpperBound() == (long) numberaxis.getLowerBound()) {
            numberaxis.setUpperBound(numberaxis.getUpperBound() + 1);
            numberaxis.setLowerBound(numberaxis.getLowerBound() - 1);
        }

        return chart;
    }

    private static JFreeChart createStackedPercentBarChart(String title, String categoryAxisLabel,
                                                           String valueAxisLabel, CategoryDataset dataset, PlotOrientation orientation, boolean showLegend,
                                                           String units, Font legendFont, String nodatamsg, String toolTipGenerator, String labelGenerator,
                                                           int catLblAngle, boolean shwCatLblTip) {
        JFreeChart chart = ChartFactory.createStackedBarChart3D(title, categoryAxisLabel, valueAxisLabel, dataset,
                orientation, showLegend, true, false);

        chart.setBackgroundPaint(Color.white);
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        // The cast relies on createStackedBarChart3D supplying a StackedBarRenderer3D. The
        // renderer is reused rather than replaced.
        StackedBarRenderer3D renderer = (StackedBarRenderer3D) plot.getRenderer();
        renderer.setDrawBarOutline(false);

        // Only series 0 and 1 get explicit colors from the two-entry palette. Further series keep
        // the renderer's own paints.
        renderer.setSeriesPaint(0, ChartColor.BAR_CHART_WONTED_UNWONTED_COLORS[0]);
        renderer.setSeriesPaint(1, ChartColor.BAR_CHART_WONTED_UNWONTED_COLORS[1]);

        renderer.setItemLabelsVisible(true);

        // With no fraction digits a stacked value of 33.6 is labelled "34", since NumberFormat
        // rounds half-even by default.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(0);
        StandardCategoryItemLabelGenerator generator = generatorFactory.getCallariaItemLabelGenerator(formatter);
        renderer.setBaseItemLabelGenerator(generator);

        // Bar width is capped at about 6% of the category axis length.
        renderer.setMaximumBarWidth(0.05999999865889549D);
        plot.setRenderer(renderer);
        plot.setNoDataMessage(nodatamsg);

        // This builder does not call setLegendFont, so it turns off text antialiasing here itself.
        // Its legend and title keep the factory fonts.
        chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

        setCatLblPositions(plot, catLblAngle);
        CategoryAxis categoryaxis = plot.getDomainAxis();
        // Here the label width ratio and the three-line limit apply whatever the angle, unlike in
        // createBarChart3D, where they apply only to rotated labels.
        if (shwCatLblTip) {
            List colKeys = dataset.getColumnKeys();
            categoryaxis.setTickLabelsVisible(true);
            categoryaxis.setMaximumCategoryLabelWidthRatio(0.32F);
            categoryaxis.setMaximumCategoryLabelLines(3);
            String colKey;
            for (Iterator iter = colKeys.iterator(); iter.hasNext(); categoryaxis.addCategoryLabelToolTip(colKey,
                    colKey))
                colKey = (String) iter.next();
        }

        // This builder does not set integer ticks or widen collapsed bounds. It only adds 15%
        // headroom above the tallest stack.
        NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
        numberaxis.setUpperMargin(0.14999999999999999D);
        return chart;
    }

    /**
     * A null font falls back to ChartFont.DEFAULT_LEGEND_FONT. The legend and the title are each
     * touched only if the chart has one.
     */
    private static void setLegendFont(JFreeChart chart, Font legendFont) {
        if (legendFont == null)
            legendFont = ChartFont.DEFAULT_LEGEND_FONT;

        if (chart.getLegend() != null)
            chart.getLegend().setItemFont(legendFont);
        if (chart.getTitle() != null)
            chart.getTitle().setFont(new Font("宋体", Font.BOLD, 14));
        chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);// 字体抗锯齿
    }

    /**
     * The angle is in degrees. Positive values rotate labels upward and negative values downward,
     * after reduction into the range -89 to 90.
     */
    private static void setCatLblPositions(CategoryPlot plot, int catLblAngle) {
        if (catLblAngle == 0)
            return;
        // Java's remainder keeps the sign. 45 stays 45, 135 becomes 45 and -30 stays -30, while 90
        // and -90 both become 0 and are then set to 90.
        catLblAngle %= 90;
        if (catLblAngle == 0)
            catLblAngle = 90;
        // Degrees become radians for JFreeChart, so 45 gives about 0.785 and -30 gives a downward
        // rotation of about 0.524.
        if (catLblAngle > 0)
            plot.getDomainAxis().setCategoryLabelPositions(
                    CategoryLabelPositions.createUpRotationLabelPositions(catLblAngle * 3.1415926535897931D / 180D));
        else
            plot.getDomainAxis().setCategoryLabelPositions(
                    CategoryLabelPositions.createDownRotationLabelPositions(-catLblAngle * 3.1415926535897931D / 180D));
    }

    // 仪表盘
    private static JFreeChart createMeterPlot(String title, DefaultValueDataset dvd) {
        // The bands red 0–30, yellow 30–70 and green 70–100 tile the full 0–100 dial range set
        // below. Each band is drawn with a 25-pixel stroke.
        MeterPlot plot = new MeterPlot();
        plot.addInterval(new MeterInterval("Normal", new Range(70, 100), new Color(0, 153, 0), new BasicStroke(25f,
                BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL), null));
        plot.addInterval(new MeterInterval("Warning", new Range(30, 70), new Color(255, 255, 0), new BasicStroke(25f,
                BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL), null));
        plot.addInterval(new MeterInterval("Critical", new Range(0, 30), new Color(255, 0, 0),
                new BasicStroke(25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL), null));
        plot.setRange(new Range(0, 100));
        // The needle sweeps a 225-degree arc, and the PIE dial shape fills the area under that
        // arc.
        plot.setMeterAngle(225);
        plot.setDialShape(DialShape.PIE);
        plot.setDialBackgroundPaint(new Color(114, 137, 189));
        plot.setDialOutlinePaint(Color.black);
        plot.setDialBackgroundPaint(new Color(219, 223, 222));
        plot.setNeedlePaint(Color.black);
        plot.setTickLabelsVisible(true);
        plot.setTickLabelPaint(Color.blue);
        plot.setTickLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        plot.setTickPaint(Color.black);
        plot.setTickLabelFormat(NumberFormat.getNumberInstance());
        // A tick is drawn every 10 units, giving 11 ticks from 0 to 100.
        plot.setTickSize(10);
        plot.setValuePaint(Color.black);
        plot.setValueFont(new Font("SansSerif", Font.BOLD, 12));
        // The value readout is suffixed with "%", matching the 0–100 range.
        plot.setUnits("%");
        plot.setDrawBorder(true);
        plot.setDataset(dvd);
        // The last argument turns the legend off, so setLegendFont below only changes the title
        // font and text antialiasing.
        JFreeChart chart = new JFreeChart(title, new Font("宋体", Font.PLAIN, 12), plot, false);
        chart.setBackgroundPaint(Color.WHITE);
        setLegendFont(chart, new Font("SansSerif", Font.PLAIN, 12));
        return chart;
    }

}

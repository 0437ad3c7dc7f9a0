package com.callaria.common.chart;

/**
 * 就<strong>根据时间值（横坐标）统计图表</strong>按时间单位统计的类型
 *
 */
public class TimeSeriesType {
    /**按秒进行统计*/
    public final static int TYPE_SECOND       = 1;

    /**按小时进行统计*/
    public final static int TYPE_HOUR         = 2;

    /**按天进行统计*/
    public final static int TYPE_DAY          = 3;

    /**按周进行统计*/
    public final static int TYPE_WEEK         = 4;

    /**按月进行统计*/
    public final static int TYPE_MONTH        = 5;
}

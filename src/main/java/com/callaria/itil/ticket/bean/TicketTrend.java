package com.callaria.itil.ticket.bean;

/**
 * 为趋势图增加服务层接口。
 */
public interface TicketTrend {
  /**
   * 获取每一时段（日或月）的总数
   *
   * @return 每一时段（日或月）的总数
   */
  public Double getSummation();

  /**
   * 每一时段（日或月）的总数
   *
   * @param summation
   *     每一时段（日或月）的总数
   */
  public void setSummation(Double summation);

  /**
   * 统计时段，格式有两种：yyyyMM和yyyyMMdd
   *
   * @return 统计时段，格式有两种：yyyyMM和yyyyMMdd
   */
  public String getPeriod();

  /**
   * 统计时段，格式有两种：yyyyMM和yyyyMMdd
   *
   * @param period
   *     统计时段，格式有两种：yyyyMM和yyyyMMdd
   */
  public void setPeriod(String period);

  /**
   * 条目当前的状态代码，值同工作流系统一致。主要用于统计某一状态的条目在每一日或月数量变化情况。
   *
   * @return 条目在各状态上，每日或每月的统计值及比例变化。
   */
  public String getStatus();

  /**
   * 条目当前的状态代码，值同工作流系统一致。主要用于统计某一状态的条目在每一日或月数量变化情况。
   *
   * @param status
   *     条目当前的状态代码，值同工作流系统一致。
   */
  public void setStatus(String status);
}

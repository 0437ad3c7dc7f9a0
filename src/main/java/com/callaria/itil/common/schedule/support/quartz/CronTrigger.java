/*
 * Quartz cron trigger that can be built from either a cron string or a ready CronExpression, and
 * keeps that expression in its own field as well as handing it to the Quartz parent. Each
 * constructor sets the expression, then the start time, then copies the expression's time zone
 * onto the trigger. Constructors without a start time use the current moment.
 */
package com.callaria.itil.common.schedule.support.quartz;

import java.util.Date;

/**
 * Cron表达式触发器
 *
 */
public class CronTrigger extends org.quartz.CronTrigger {
    /**
     * Kept beside the parent's copy so getCron returns the local CronExpression type; setCron
     * updates both together.
     */
    protected CronExpression cronExpr = null;

    public CronTrigger(String name, String group, String cron) {
        this(name, group, cron, new Date());
    }

    public CronTrigger(String name, String group, String cron, Date startTime) {
      super(name, group);
      CronExpression cronObj = null;
      try {
        // A parse failure of any kind becomes an IllegalArgumentException that carries the
        // original cause.
        cronObj = CronExpression.getInstance(startTime, cron);
      } catch (Exception e) {
          throw new IllegalArgumentException("解析cron表达式时出错", e);
      }
      setCron(cronObj);
      setStartTime(startTime);
      setTimeZone(cronObj.getTimeZone());
    }

    public CronTrigger(String name, String group, CronExpression cron) {
        this(name, group, cron, new Date());
    }

    public CronTrigger(String name, String group, CronExpression cron, Date startTime) {
      super(name, group);
      setCron(cron);
      setStartTime(startTime);
      setTimeZone(cron.getTimeZone());
    }

    public CronExpression getCron() {
        return cronExpr;
    }

    public void setCron(CronExpression cron) {
      this.cronExpr = cron;
      super.setCronExpression(cron);
    }

    protected boolean validateMisfireInstruction(int misfireInstruction) {
      // Accepts every instruction the Quartz parent accepts, plus the value 11.
      return super.validateMisfireInstruction(misfireInstruction)
          || 11 == misfireInstruction;
    }

    public static void main(String[] args) throws Exception {
        // Demo: prints the next ten fire times after now, each one found from the one before it.
        CronTrigger ct = new CronTrigger("a", "b", "0 30 12 * * ? 5-10,200/50 ?");
        Date d = new Date();
        for (int i = 0; i < 10; i++) {
            d = ct.getFireTimeAfter(d);
            System.out.println(d);
        }
    }
}

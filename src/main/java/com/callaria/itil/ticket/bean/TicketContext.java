/*
 * Abstract access point for a ticket and its process or node variables, with one current context
 * bound per thread through static methods. Callers bind a context on the thread, read it anywhere
 * through currentContext, and clear it when done; when none is bound they receive EMPTY_CONTEXT
 * instead of null.
 */
package com.callaria.itil.ticket.bean;

import com.callaria.itil.ticket.logic.TicketConstants;

/**
 * 条目处理的上下文，实现底层状态与工单相关数据访问的分离。
 *
 */
public abstract class TicketContext implements TicketConstants {
  private static ThreadLocal<TicketContext> currentContext;

  /**
   * 获得指定变量的值，变量的作用域可以是流程级、节点级
   * @param name 变量名称
   * @return 返回流程变量的值
   */
  public abstract Object getVariable(String name);

  /**
   * 获得变量的值
   * @param name 变量名称
   * @param visibleForProcess 是否对整个流程可见（否则只对当前节点可见）
   * @return 返回流程变量的值
   */
  public abstract Object getVariable(String name, boolean visibleForProcess);

  /**
   * 设置变量的值，如果name中由句点号“.”,则为点号前缀的对象
   * @param name 变量名称
   * @param value 要设置的变量
   */
  public abstract void setVariable(String name, Object value);

  /**
   * 获取变量的值，只对当前节点可见
   * @param name 变量名称
   * @return 返回流程变量
   */
  public abstract Object getTransientVariable(String name);

  /**
   * 设置流程变量的值，只对当前节点可见，如果name中由句点号“.”,则为点号前缀的对象<br/>
   * 注意：Transient变量的优先级是最高的，如果声明了一个同名的流程变量,会覆盖原有的变量。
   * 
   * @param name  变量名称
   * @param value  要设置的变量
   */
  public abstract void setTransientVariable(String name, Object value);

  /**
   * 得到条目
   * @return 条目
   */
  public abstract Ticket getTicket();

  /**
   * Every read returns null and every write is ignored, so callers can use the current context
   * without null checks.
   */
  public static TicketContext EMPTY_CONTEXT = new TicketContext() {
    public Object getTransientVariable(String name) {
      return null;
    }

    public Object getVariable(String name, boolean all) {
      return null;
    }

    public Object getVariable(String name) {
      return null;
    }

    public void setTransientVariable(String name, Object value) {
    }

    public void setVariable(String name, Object value) {
    }

    public Ticket getTicket() {
      return null;
    }

  };

  static {
    currentContext = new ThreadLocal<TicketContext>();
  }

  protected TicketContext() {
  }

  public static TicketContext currentContext() {
    TicketContext ticketContext = currentContext.get();
    if (ticketContext != null)
      return ticketContext;
    return EMPTY_CONTEXT;
  }

  /**
   * Passing null has the same effect as clearing the thread's context.
   */
  public static void setCurrentContext(TicketContext context) {
    currentContext.set(context);
  }

  /**
   * Returns the context that was bound, or EMPTY_CONTEXT when none was, and leaves the thread
   * unbound.
   */
  public static TicketContext clearCurrentContext() {
    TicketContext tc = currentContext();
    currentContext.set(null);
    return tc;
  }
}

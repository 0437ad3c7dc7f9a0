package com.callaria.coss.user.acm.util;

/**
 * 异步任务处理器的标准接口。
 */
public interface TaskProcessor {
    /**
     * 处理任务。
     * @param task 异步任务类对象，不能为空。
     */
    void process(Task task);
}

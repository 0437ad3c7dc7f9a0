/*
 * Lazily creates one shared 200-slot TaskQueue together with its consumer thread, and accepts
 * tasks into it. Before queueing, a task whose type has an opposite first tries to cancel a
 * matching queued opposite task, and when that succeeds both are dropped.
 */
package com.callaria.coss.user.acm.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步任务执行类。
 */
public class TaskExecutor {
    private static final Logger logger = LoggerFactory.getLogger(TaskExecutor.class);
    // 任务队列，不为空。
    private TaskQueue queue;

    // 单实例变量。
    private static volatile TaskExecutor instance;

    /**
     * 构造函数。
     */
    private TaskExecutor() {
        // Building the singleton starts the only consumer thread, so the first getInstance call
        // starts background processing.
        queue = new TaskQueue();
        // 唯一生成TaskConsumer对象的地方。
        new TaskConsumer(queue).start();
    }

    /**
     * 返回单实例对象。
     *
     * @return 单实例对象。
     */
    public static TaskExecutor getInstance() {
        // Double-checked locking, with the volatile field, keeps concurrent first calls from
        // building two executors and two consumer threads.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null)
                    instance = new TaskExecutor();
            }
        }
        return instance;
    }

    /**
     * 异步执行任务。
     */
    public void executeTaskAsync(Task task) {
        TaskType oppositeType = task.getTaskType().getOppositeType();
        if (oppositeType != null) {
            // Matching uses Task.equals, meaning an equal target and the opposite type; only
            // DAMAIN_CREATE and DOMAIN_DELETE have opposites.
            Task oppositeTask = new Task(oppositeType, task.getTarget());
            // 从队列中删除相关操作，如果成功，则返回
            // 注意，此处只判断操作对象是否相等。是一种监测手段，可以不严格执行。
            if (queue.removeTask(oppositeTask)) {
                // A create followed by a delete of the same domain, while the create is still
                // queued, removes the create and drops the delete, so neither runs.
                logger.debug("由于存在对立的操作，本次任务取消。");
                return;
            }
        }

        // 如果任务找不到对立的任务，或者找到对立的任务却无法删除（可能已经在处理队列中了），则需要将任务放入执行队列
        queue.putTask(task);
    }
}

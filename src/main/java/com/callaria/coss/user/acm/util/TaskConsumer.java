/*
 * Runs one daemon thread that takes tasks from a TaskQueue, looks up a processor by the task's
 * type in TaskProcessorManager and hands the task to it. Tasks with no registered processor are
 * logged and dropped, and processor exceptions are logged so that the loop keeps going.
 */
package com.callaria.coss.user.acm.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskConsumer {
    private static final Logger logger = LoggerFactory.getLogger(TaskConsumer.class);
    // 任务队列，不为空。
    private TaskQueue taskQueue;

    // 消费任务的线程，在start()中启动，在stop()中终止。
    private Thread thread;

    /**
     * 包内可见的构造函数，表示此类对对象的创建具有一定的控制。
     *
     * @param taskQueue 任务队列。
     */
    TaskConsumer(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    /**
     * 启动任务消费者。
     * 如果任务消费者在调用此方法前已经被启动，则此方法不会启动第二次，即保持单线程运行。
     */
    public void start() {
        // A non-null thread reference is the only started flag, so a second start after stop
        // creates a new thread.
        if (isStarted())
            return;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                doConsume();
            }
        }, "taskConsumeThread");
        // As a daemon, the thread does not keep the JVM alive on shutdown.
        thread.setDaemon(true);

        thread.start();
    }

    /**
     * 停止任务消费者。
     * 如果任务消费者在调用此方法前还未被启动，则此方法不会发生任何动作。
     */
    public void stop() {
        // Interrupting wakes a blocked takeTask, which then returns null; clearing the reference
        // lets isStarted report false.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * 返回任务消费者是否已经启动。
     */
    public boolean isStarted() {
        return thread != null;
    }

    /**
     * 任务消费的实现逻辑。
     */
    private void doConsume() {
        while (true) {
            Task task = taskQueue.takeTask();
            // A null here comes from an interrupted take and is skipped.
            if (task == null)
                continue;

            // 获取任务对应的处理器
            TaskProcessor processor = TaskProcessorManager.getInstance().getTaskProcessorByType(task.getTaskType());
            // A processor is looked up afresh for each task, so processors registered later take
            // effect on the next task.
            if (processor == null) {
                logger.warn("任务类型[ {} ] 不存在对应的处理器，将放弃处理。", task.getTaskType().getName());
                continue;
            }

            // 调用任务处理对应的方法
            try {
                // Any RuntimeException from the processor is caught below; errors are not caught
                // and would end the thread.
                processor.process(task);
            } catch (Exception e) {
                // 任务消费者不能出现异常，不能退出或阻塞，否则影响任务的执行。
                // 此处必须对任务可能抛出的异常进行捕获。
                logger.error("[ {} ] 时发生错误：" + e.getMessage(), task.toString());
                logger.debug("堆栈", e);
            }
        }
    }
}

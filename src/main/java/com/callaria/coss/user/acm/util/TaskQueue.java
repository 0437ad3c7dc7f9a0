/*
 * Wraps a fair, bounded ArrayBlockingQueue of 200 tasks and turns interruption into null or false
 * results instead of exceptions.
 */
package com.callaria.coss.user.acm.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 异步任务队列类。
 * 是对BlockingQueue类的封装
 */
public class TaskQueue {
    // 直接委托于队列BlockingQueue
    // 设置容量为200
    private BlockingQueue<Task> queue = new ArrayBlockingQueue<Task>(200, true);

    /**
     * 构造函数，声明为功能内部使用，不对外提供。
     */
    TaskQueue() {

    }

    /**
     * 从队列中取出头部的一个任务，如果队列中没有任务，则当前线程（消费线程）将一直阻塞，直到队列中出现了一个可用的任务。
     *
     * @return 任务。
     */
    public Task takeTask() {
        try {
            // Blocks until a task arrives; fairness serves waiting threads in arrival order.
            return queue.take();
        } catch (InterruptedException e) {
            // The InterruptedException clears the thread's interrupt flag, and null is the only
            // signal the caller gets.
            return null;
        }
    }

    /**
     * 向队列中添加一个任务。按指定的顺序添加。
     * 如果队列已满，则当前线程将等待，直到有空间可用。
     *
     * @param task 任务实例，不能为空。
     */
    public boolean putTask(Task task) {
        if (task == null)
            return false;
        try {
            // Blocks the caller while all 200 slots are full.
            queue.put(task);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * 从队列中删除一个任务。
     * 删除的时候只要实例对象相等即认为操作相等。
     *
     * @param task 待删除的任务。
     */
    public boolean removeTask(Task task) {
        if (task == null)
            return false;
        // Removal uses Task.equals, so any queued task with an equal target and type is removed,
        // not only the same instance.
        return queue.remove(task);
    }

    /**
     * 判断队列中是否有实例相同的任务
     *
     * @param task 待判断的任务。
     * @return True表示队列中已经存在相同实例的任务。
     */
    public boolean containsTask(Task task) {
        if (task == null)
            return false;

        return queue.contains(task);
    }
}

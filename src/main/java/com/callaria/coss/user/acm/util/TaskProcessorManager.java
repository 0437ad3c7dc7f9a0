/*
 * Holds one process-wide map from TaskType to the TaskProcessor that handles it. The consumer
 * reads from it for each task while registration and removal may happen on other threads, which is
 * why a ConcurrentHashMap is used.
 */
package com.callaria.coss.user.acm.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步任务处理管理器类。
 */
public class TaskProcessorManager {
    // 单实例对象。
    public static TaskProcessorManager instance = new TaskProcessorManager();

    // 异步任务处理器的管理容器
    private Map<TaskType, TaskProcessor> processors = new ConcurrentHashMap<TaskType, TaskProcessor>();

    /**
     * 构造函数，设置为私有，保证对象的创建具有单实例性质。
     */
    private TaskProcessorManager() {

    }

    /**
     * 返回单实例对象。
     *
     * @return 单实例对象。
     */
    public static TaskProcessorManager getInstance() {
        return instance;
    }

    /**
     * 按任务类型返回任务处理器。
     *
     * @param taskType 任务类型，必须已在TaskType中定义。
     * @return 对应的任务处理器，如果没有处理该类型的处理器，则返回为空。
     */
    public TaskProcessor getTaskProcessorByType(TaskType taskType) {
        // ConcurrentHashMap.get throws on a null key; this check returns null instead only while
        // the map is empty.
        if (!processors.isEmpty())
            return processors.get(taskType);
        return null;
    }

    /**
     * 添加任务类型对应的处理器。
     *
     * @param taskType  任务类型。
     * @param processor 对应的处理器。
     */
    public void addProcessor(TaskType taskType, TaskProcessor processor) {
        // A later registration for the same type replaces the earlier processor.
        processors.put(taskType, processor);
    }

    /**
     * 移除任务类型对应的处理器。
     *
     * @param taskType 任务类型。
     */
    public void removeProcessor(TaskType taskType) {
        processors.remove(taskType);
    }
}

/*
 * Lists the kinds of asynchronous task, each with a display name, and pairs the two domain types
 * as opposites so that TaskExecutor can cancel one against the other.
 */
package com.callaria.coss.user.acm.util;

/**
 * 异步任务类型枚举类。
 */
public enum TaskType {
    DAMAIN_CREATE("新建管理域"),

    DOMAIN_DELETE("删除管理域"),

    TICKET_DELETE("删除工单"),

    TICKET_CREATE("新建工单"),

    TICKET_UPDATE("修改工单"),

    KB_DELETE("删除知识"),

    KB_CREATE("新建知识"),

    KB_UPDATE("修改知识");

    // 任务名称。
    private String name;

    // 相对立的任务类型
    private TaskType oppositeType;

    /**
     * 构造函数，参数为任务名称描述。
     */
    TaskType(String name) {
        this.name = name;
    }

    /**
     * 返回任务名称描述。
     */
    public String getName() {
        return name;
    }

    /**
     * 返回相对立的任务类型，如果没有相对立的类型，则返回null
     */
    public TaskType getOppositeType() {
        return oppositeType;
    }

    /**
     * 设置互为对立的任务类型
     */
    static {
        // 新建域节点与删除域节点对立
        DAMAIN_CREATE.oppositeType = DOMAIN_DELETE;
        // The pairing is set in a static block because a constant's constructor cannot refer to a
        // constant declared after it; every type not set here keeps a null opposite.
        DOMAIN_DELETE.oppositeType = DAMAIN_CREATE;
    }
}

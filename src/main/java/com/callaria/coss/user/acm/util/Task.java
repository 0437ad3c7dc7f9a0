/*
 * Describes one asynchronous job as a type plus a target object, and defines equality on the two
 * together so that a queue can find and remove a matching job. A readable label for logs is built
 * from the type name and, where the target has one, its own "name" field.
 */
package com.callaria.coss.user.acm.util;

import java.lang.reflect.Field;

/**
 * 异步任务详细信息类。
 */
public class Task {
    // 任务类型
    private TaskType taskType;

    // 任务执行目标对象
    private Object target;

    /**
     * 构造函数。
     *
     * @param taskType 任务类型。
     * @param target   任务执行目标对象。
     */
    public Task(TaskType taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * 返回任务类型。
     */
    public TaskType getTaskType() {
        return taskType;
    }

    /**
     * 返回任务执行目标对象。
     */
    public Object getTarget() {
        return target;
    }

    @Override
    public String toString() {
        String targetDesc = getTargetDesc();
        // An empty description drops the " : " separator; for example, TICKET_CREATE with a target
        // whose name is null prints just "新建工单".
        return taskType.getName() + ("".equals(targetDesc) ? "" : " : " + targetDesc);
    }

    /**
     * 重写equals方法。只有当任务对应的执行目标对象实现了equals方法，此方法才具有一定实际意义。
     *
     * @param obj object。
     */
    @Override
    public boolean equals(Object obj) {
        // This identity check runs before the target check, so a task with a null target still
        // equals itself.
        if (obj == null || !(obj instanceof Task))
            return false;

        if (obj == this)
            return true;

        Task task = (Task) obj;
        // Two distinct tasks with null targets are never equal, which matches hashCode falling
        // back to identity.
        if (target == null || task.getTarget() == null)
            return false;

        return target.equals(task.getTarget()) && taskType == task.getTaskType();
    }

    /**
     * 重写hashCode方法，只有当任务对应的执行目标对象实现了hashCode方法，此方法才具有一定的实际意义。
     */
    @Override
    public int hashCode() {
        if (target == null)
            return super.hashCode();

        // The hash is 17*27*27 + 27*target.hashCode() + name.hashCode() = 12393 + 27t + n, with
        // int overflow wrapping silently.
        int hash = 17;
        hash = hash * 27 + target.hashCode();
        hash = hash * 27 + taskType.getName().hashCode();
        return hash;
    }

    /**
     * 私有的辅助方法，用于返回Task执行对象的描述。
     *
     * @return 任务执行对象的描述字符串。
     */
    private String getTargetDesc() {
        if (target == null) {
            return "";
        }

        // 优先取目标对象的name属性，如果不存在name属性，则返回目标对象的toString描述
        try {
            // getDeclaredField looks only at the target's own class, not its superclasses, and
            // throws NoSuchFieldException when the field is absent.
            Field nameField = target.getClass().getDeclaredField("name");
            if (nameField != null) {
                nameField.setAccessible(true);
                Object value = nameField.get(target);
                return value == null ? "" : value.toString();
            }
        } catch (Exception e) {
            // 这里的异常处理，为节省代码量，直接返回目标对象的toString()方法值。
        }

        // Reached when reading the field throws, including when the class declares no "name"
        // field.
        return target.toString();
    }
}

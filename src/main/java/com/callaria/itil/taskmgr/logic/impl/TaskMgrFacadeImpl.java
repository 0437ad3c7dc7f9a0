/*
 * Task operations act on BPM work items through the engine's WorkItemManager, on behalf of the
 * user in the current application context. Task ids arrive as strings and are parsed as int work
 * item ids; reallocation goes through the ticket template instead, and take-back always throws.
 */
package com.callaria.itil.taskmgr.logic.impl;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.taskmgr.logic.TaskMgrFacade;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.WorkItemManager;

/**
 * 任务管理Facade实现类
 * 
 * 
 */
public class TaskMgrFacadeImpl implements TaskMgrFacade {

    /**
     * @see TaskMgrFacade#cancelTask(String)
     */
    public void cancelTask(String taskId) {
        try {
            // Parsing is inside the try, so a non-numeric id such as "abc" is also wrapped in the
            // RuntimeException naming the task id.
            int workItemId = Integer.parseInt(taskId);
            getTaskManager().cancelWorkItem(getCurrentUserId(), workItemId);
        } catch (Exception e) {
            throw new RuntimeException("取消任务失败，任务ID：" + taskId, e);
        }
    }

    /**
     * @see TaskMgrFacade#reallocateTask(String, String)
     */
    public void reallocateTask(String taskId, String userId) {
        TicketFacadeMgr.getInstance().getTicketTemplate().updateTaskActor(taskId, userId, false);
    }

    /**
     * @see TaskMgrFacade#tackBackTask(String)
     */
    public void tackBackTask(String taskId) throws RuntimeException {
        throw new RuntimeException("暂时不支持任务回退操作。");
    }

    /**
     * @throws RuntimeException BPM引擎出错时
     * @see TaskMgrFacade#getCandidateList(String)
     */
    public List getCandidateList(String taskId) {
        // Parsed outside the try, so a non-numeric id throws NumberFormatException unwrapped; only
        // BPMException is wrapped below.
        int workItemId = Integer.parseInt(taskId);
        List users = null;

        try {
            users = getTaskManager().getCandidateList(getCurrentUserId(), workItemId);
        } catch (BPMException e) {
            throw new RuntimeException("获取指定任务的后选执行用户列表失败，任务ID：" + taskId, e);
        }

        return users;
    }

    private WorkItemManager getTaskManager() {
        return EngineFactory.getTaskManager();
    }

    private String getCurrentUserId() {
        return AppContextMgr.getCurrentUser().getId();
    }
}

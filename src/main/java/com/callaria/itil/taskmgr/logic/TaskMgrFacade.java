package com.callaria.itil.taskmgr.logic;

import java.util.List;

/**
 * 任务管理Facade
 * 
 * 
 */
public interface TaskMgrFacade {

    /**
     * 取消指定的任务
     * 
     * @param taskId 待取消的任务ID
     */
    public void cancelTask(String taskId);

    /**
     * 改派指定的任务
     * 
     * @param taskId 待改派的任务ID
     * @param userId 改派至的用户ID
     */
    public void reallocateTask(String taskId, String userId);

    /**
     * 任务回退
     * 
     * @param taskId 待回退的任务ID
     */
    public void tackBackTask(String taskId);

    /**
     * 获取指定任务的后选执行用户列表
     * 
     * @param taskId 待查询任务ID
     * @return 后选用户列表
     */
    public List getCandidateList(String taskId);

}

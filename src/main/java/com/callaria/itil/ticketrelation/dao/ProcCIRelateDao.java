package com.callaria.itil.ticketrelation.dao;

import com.callaria.itil.ticketrelation.bean.ProcCIRelate;

import java.util.List;

/**
 * @description：流程与CI关系，流程克隆关系 
 */
public interface ProcCIRelateDao
{
    /**
     * @Title: insertRelate
     * @Description: 插入一条流程克隆关系
     * @param relate
     */
    public ProcCIRelate insertRelate(ProcCIRelate relate);
    
    /**
     * @Title: deleteRelate
     * @Description: 根据条件删除流程克隆关系
     * @param relate
     */
    public boolean deleteRelate(ProcCIRelate relate);
    
    /**
     * @Title: updateRelate
     * @Description: 根据克隆工单代码，更新flag为1（表示使用过）
     * @param relate
     */
    public void updateRelate(ProcCIRelate relate);
    
    /**
     * @Title: queryRelate
     * @Description: 根据条件查询流程克隆对象
     * @param relate
     */
    public List<ProcCIRelate> queryRelate(ProcCIRelate relate);
}

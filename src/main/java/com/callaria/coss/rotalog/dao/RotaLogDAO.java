package com.callaria.coss.rotalog.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.rotalog.entity.RotaLog;

import java.util.List;

/**
 * Data access for duty logs. The list methods return raw Lists of RotaLog.
 */
public interface RotaLogDAO {
    /**
     * 创建值班日志
     * 
     * @param rotalog
     */
    public void create(RotaLog rotalog);

    /**
     * 按日期时间段查询值班日志
     * 
     * @param rotalog
     *            开始时间createTime与结束时间createTimeEnd
     * @return 日志的分页结果
     */
    public List selectRotalog(RotaLog rotalog, PageInfoWrapper page);

    /**
     * 根据id更新值班员
     * 
     * @param rotalog
     */
    public void updateDutyUserRotalog(RotaLog rotalog);

    /**
     * 根据id删除日志记录信息
     * 
     * @param id
     */
    public void deleteRotalog(String id);

    /**
     * 根据id查询日志信息
     * 
     * @param id
     * @return 返回封装好的值班日志信息
     */
    public RotaLog selectRotalogById(String id);

    /*
     * 更新日志记录信息
     */
    public void updateRotolog(RotaLog rotalog);

    /**
     * 查询日志登录人创建的日志信息
     * 
     * @param creatorId
     * @return 查询出的日志信息的队列
     */
    public List selectMineRotalog(String creatorId, PageInfoWrapper page);

    /**
     * 不分页查询值班日志列表
     * @param rotalog
     */
	public List selectRotalogDate(RotaLog rotalog);
}

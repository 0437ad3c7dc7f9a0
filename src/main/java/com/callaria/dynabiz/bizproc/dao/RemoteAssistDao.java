package com.callaria.dynabiz.bizproc.dao;

import com.callaria.dynabiz.bizproc.entity.RemoteAssist;

import java.util.List;

/**
 * Storage contract for remote assist records attached to process objects.
 */
public interface RemoteAssistDao {
    /**
     * 插入一个远程协助对象
     * 
     * @param remoteAssist
     *            需要插入的远程协助对象
     */
    void insertRemoteAssist(RemoteAssist remoteAssist);

    /**
     * 更新远程协助数据
     * 
     * @param remoteAssist
     *            待更新的远程协助对象
     */
    void updateRemoteAssist(RemoteAssist remoteAssist);

    /**
     * 删除一个远程协助对象
     * 
     * @param remoteAssist
     *            需要删除的远程协助对象
     */
    void deleteRemoteAssist(RemoteAssist remoteAssist);

    /**
     * 查询远程协助
     * 
     * @param remoteAssist
     *            数据条件
     * @return 远程协助对象列表
     */
    List<RemoteAssist> selectRemoteAssists(RemoteAssist remoteAssist);

    /**
     * 取得指定处理过程对象最新的远程协助
     * 
     * @param procObjId
     *            处理过程对象ID
     * @return 远程协助对象
     */
    public RemoteAssist getLatestRemoteAssist(String procObjId);
}

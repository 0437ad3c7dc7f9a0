package com.callaria.dynabiz.bizmodule.logic;

import com.callaria.dynabiz.bizmodule.entity.BizModule;

import java.util.List;

/**
 * Module lifecycle operations. In the shown implementation, list and status queries are filtered
 * by the current user's view permission, and release returns the summed BizModule STATUS_NO_*
 * codes.
 */
public interface BizModuleFacade {

    /**
     * 主键查询
     * 
     * @param bizModuleId
     * @return
     */
    BizModule loadBizModule(String bizModuleId);

    /**
     * 条件查询
     * 
     * @param bizModule
     * @return
     */
    List listBizModules(BizModule bizModule);

    /**
     * 更新
     * 
     * @param bizModule
     */
    void updateBizModule(BizModule bizModule);

    /**
     * 删除
     * 
     * @param bizModuleId
     */
    void deleteBizModule(String bizModuleId);

    /**
     * 新增新服务模块
     * 
     * @param bizModule
     */
    void insertBizModule(BizModule bizModule);

    /**
     * 根据编辑状态查询服务模块
     *
     * @param status
     * @return
     */
    List selectBizModulesByStatus(String status);
    
    /**
     * 根据编辑状态查询服务模块
     *
     * @param status
     * @param ignorePermissionCheck 是否忽略权限判断
     * @return
     */
    public List<BizModule> selectBizModulesByStatus(String status , boolean ignorePermissionCheck);
    
    /**
     * 发布指定的业务模块
     * 
     * @param bizModuleId
     * @return
     */
    int releaseBizModule(String bizModuleId) ;
    
    /**
     * 撤销模块
     * @param moduleId
     */
    void cancelBizModule(String moduleId);
    
    /**
     * 更新业务模块的标题字段信息
     * @param moduleId 业务模块id
     * @param titleColumn 标题字段
     */
    void updateBizModuleTitleColumn(String moduleId , String titleColumn);
}

package com.callaria.itil.datatemplet.logic;

import com.callaria.module.beantrace.bean.Traceable;

/**
 * 数据模板的门面接口。
 */
public interface TempletFacade {
    /**
     * 创建或者修改模板信息。
     * 
     * @param templetId
     *            模板数据配置表在biz_code中的code
     * @param templetData
     *            被追踪的数据模板数据
     */
    public void createOrUpdateTemplet(String templetId, Traceable templetData);

    /**
     * 删除模板信息
     * 
     * @param templetId
     *            模板数据配置表在biz_code中的code
     */
    public void deleteTemplet(String templetId);

    /**
     * 加载模板信息
     * 
     * @param templetId
     *            模板数据配置表在biz_code中的code
     * @return 解析好的模板信息实例
     */
    public Traceable loadTempletData(String templetId);

    /**
     * 加载模板信息
     * 
     * @param templetId
     *            模板数据配置表在biz_code中的code
     * @param dataMold
     *            被追踪的模板目标对象实例，将被加载的模板信息实例填充进该对象。
     * @return 解析好的模板信息实例
     */
    public Traceable loadTempletData(String templetId, Traceable dataMold);

}

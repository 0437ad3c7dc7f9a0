package com.callaria.coss.database.config.handler;

import com.callaria.coss.database.config.bean.DbConfig;

public interface DbConfSaveHandler {
    /**
     * 功能：将DbConfig转换成各自所需要的新的配置并保存
     * @param conf 生成新配置所依赖的数据库基本信息
     * @return 如果有错误信息返回，返回相应的异常信息，否则返回null
     */
    String save(DbConfig conf);
}

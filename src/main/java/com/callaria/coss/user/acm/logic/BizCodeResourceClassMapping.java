/*
 * Holds a map from business object code (key) to resource class id (value) and answers lookups in
 * both directions through one shared instance. Forward lookups read the map directly, while
 * reverse lookups scan its entries. Until the setter has supplied a map, both lookups return null.
 */
package com.callaria.coss.user.acm.logic;

import java.util.Iterator;
import java.util.Map;

/**
 * @file com.callaria.coss.user.acm.logic.BizCodeResourceClassMapping.java
 * @description 该文件的功能描述 ---- 业务编码和资源类的映射工具类
 */
public final class BizCodeResourceClassMapping {

    private static BizCodeResourceClassMapping INSTANCE = new BizCodeResourceClassMapping();

    private Map<String, String> resClassBizCodeMapping = null;

    private BizCodeResourceClassMapping() {
    }

    public static BizCodeResourceClassMapping getInstance() {
        return INSTANCE;
    }

    /**
     * @description
     *              根据业务对象编号获得所对应的资源类
     * @param bizCodeBusinessName
     *            业务对象编号
     * @return 对应的资源类，如果为null代表没有找到对应的资源类
     */
    public String getResClassIdByBizCode(String bizCodeBusinessName) {
        // A null or empty code returns null without consulting the map.
        if ((bizCodeBusinessName == null) || (bizCodeBusinessName.length() == 0)) {
            return null;
        }
        if (resClassBizCodeMapping == null || resClassBizCodeMapping.isEmpty()) {
            return null;
        } else {
            return resClassBizCodeMapping.get(bizCodeBusinessName);
        }
    }

    /**
     * @description
     *              根据资源类获得所对应的业务编码
     * @param resClassId
     *            资源类id
     * @return 对应的业务编码，如果为null代表没有找到对应的业务编码
     */
    public String getBizCodeByResClassId(String resClassId) {
        // Scans the entries and returns the key of the first one whose value equals the id; for
        // example, {"A" -> "c1"} queried with "c1" gives "A". If several codes share one class id,
        // which code is returned depends on the map's iteration order.
        if (resClassId == null || resClassBizCodeMapping == null) {
            return null;
        }

        Map.Entry<String, String> entry = null;
        Iterator<Map.Entry<String, String>> it = resClassBizCodeMapping.entrySet().iterator();
        while (it.hasNext()) {
            entry = it.next();
            if (resClassId.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map are seen by both
     * lookups.
     */
    public void setResClassBizCodeMapping(Map<String, String> resClassBizCodeMapping) {
        this.resClassBizCodeMapping = resClassBizCodeMapping;
    }
}

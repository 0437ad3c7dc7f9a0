/*
 * Shows a linked configuration item by looking up the stored instance id in the CMDB data service
 * and returning the instance identifier.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;

import org.apache.commons.lang.StringUtils;

/**
 * 关联CI后，需要根据CI实例id查询出实例的identifier
 */

public class CIRelatedType extends FieldDataType {
  /**
   * 将字段值转换为页面显示字符串
   */
  public String convertToDispValue(CustomField field, Object value) {
    // The value must be a String or null. An empty id, or one with no matching instance, shows as
    // an empty string.
    String temp_str = (String) value;
    if (StringUtils.isEmpty(temp_str)) {
      return "";
    }
    Instance inst = CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, temp_str);
    if (inst == null) {
      return "";
    }
    return inst.getIdentifier();
  }
}

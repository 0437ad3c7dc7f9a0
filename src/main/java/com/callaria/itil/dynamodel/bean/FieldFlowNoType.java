/*
 * Sets the initial value of flow-number fields to the next number from the FlowNo generator. It
 * passes the prefix, joiner and numeric length from the field config, with a fixed yyyyMMdd date
 * pattern.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.itil.common.flowno.FlowNo;

import java.util.Map;

/**
 * 流水号字段类型
 */
public class FieldFlowNoType extends FieldDataType {

  /**
   * @see com.callaria.itil.dynamodel.bean.FieldDataType#initValue(com.callaria.itil.dynamodel.bean.DynaField)
   */
  public Object initValue(DynaField field) {
    Map configParams = field.getConfigParam();
    String prefix = (String) configParams.get(FLOWNO_CONFIGPARAM_PREFIX);
    String join = (String) configParams.get(FLOWNO_CONFIGPARAM_JOIN);
    // flowNo_numlen must be a decimal string such as "4"; a missing or non-numeric value makes
    // Integer.parseInt throw NumberFormatException.
    String numlen = (String) configParams.get(FLOWNO_CONFIGPARAM_NUMLEN);
    return FlowNo.getInstance().getNextFlowNo(prefix, join, "yyyyMMdd", Integer.parseInt(numlen));
  }

  /**
   * 流水号字段前缀
   */
  private static String FLOWNO_CONFIGPARAM_PREFIX = "flowNo_prefix";
  /**
   * 流水号字段连接符
   */
  private static String FLOWNO_CONFIGPARAM_JOIN = "flowNo_join";
  /**
   * 流水号长度
   */
  private static String FLOWNO_CONFIGPARAM_NUMLEN = "flowNo_numlen";

}

/*
 * Represents a link between a ticket and a resource. Through the ticket's PROCESSOBJID field it
 * finds the process object behind the ticket and a bean-trace record for a given bean. Both
 * lookups read the field map of the bean's stored ticketId, and their ticketId argument is only
 * checked for emptiness. Process objects are cached per bean instance, while the trace result
 * field holds only the outcome of the latest call.
 */
package com.callaria.itil.ticketrelation.bean.impl;

import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.ticketrelation.bean.TicketResRelation;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.logic.BeanTraceFacadeMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * @description：服务和website关联对象
 */
public class TicketResRelationBean implements TicketResRelation {

  private static final String[] NULL_STR_ARRAY = new String[0];

  private String id;

  private String ticketId;

  private String resId;

  private String typ;
  
  public void setResId(String resId) {
    this.resId = resId;
  }

  public String getResId() {
    return resId;
  }

  public void setTyp(String typ) {
    this.typ = typ;
  }

  public String getTyp() {
    return typ;
  }

  public void setTicketId(String ticketId) {
    this.ticketId = ticketId;
  }

  public String getTicketId() {
    return ticketId;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public String[] getResIds() {
    return null;
  }
  
  /**
   * Created on first use, keyed by process object id, and kept for the bean's lifetime with no
   * eviction.
   */
  private Map<String,ProcessObject> processObjectMap = null;
  /**
   * @Title: getProcessObject
   * @Description: 获得资源关联的流程对象
   */
  public ProcessObject getProcessObject(String ticketId) {
    // A null or empty argument returns null before anything is loaded.
    if (StringUtils.isEmpty(ticketId)) {
      return null;
    }
    Map map = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizObjectMap(
        getTicketId());
    String processObjId = (String)map.get("PROCESSOBJID");
    if (processObjId == null) {
      return null;
    }
    //同一次请求，对同一对资源和流程对象，可以公用同一对象
    if(processObjectMap == null){
      processObjectMap = new HashMap<String, ProcessObject>();
    }
    ProcessObject processObject = processObjectMap.get(processObjId);
    // A null load is stored as well, but get returns null for it, so the next call loads again.
    if(processObject == null){
      processObject = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(
          processObjId);
      processObjectMap.put(processObjId, processObject);
    }
    return processObject;
  }
  
  /**
   * This field keeps the match of the latest call. A call that finds nothing, or gets empty
   * arguments, resets it and returns null.
   */
  private TracedResult tracedResult = null;
  /**
   * @Title: getTracedResult
   * @Description: 获取特定的服务和地域资源的关联
   * @param beanId
   * @param ticketId
   */
  public TracedResult getTracedResult(String beanId,String ticketId){
    tracedResult = null;
    if(StringUtils.isNotEmpty(beanId)&&StringUtils.isNotEmpty(ticketId)){
      Map map = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizObjectMap(
          getTicketId());
      String processObjId = (String)map.get("PROCESSOBJID");
      // Returns early here, after the field has already been reset to null.
      if(processObjId==null){
        return null;
      }
      // Query template that matches the bean id, with the process object id as the trunk id.
      TracedResult tr = new TracedResult();
      tr.setBeanId(beanId);
      tr.setTrunkId(processObjId);
      List list = BeanTraceFacadeMgr.getInstance().getBeanTraceFacade().selectTracedResult(tr, false);
      // When several records match, only the first is kept. A null or empty list leaves the result
      // null.
      if (list != null && list.size() > 0) {
        tracedResult = (TracedResult)list.get(0); 
      }
    }
    return tracedResult;
  }
}

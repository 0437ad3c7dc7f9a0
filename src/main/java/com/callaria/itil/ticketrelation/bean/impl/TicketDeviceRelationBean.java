/*
 * Wraps one link between a ticket and an asset, and from its stored ids builds a display label, a
 * view-form URL and the process object behind the ticket, each through the shared business-object
 * facade. The typ value holds a business module id followed by "_relate_asset". Both the label and
 * the URL strip that suffix to find the module.
 */
package com.callaria.itil.ticketrelation.bean.impl;

import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.ticketrelation.bean.TicketDeviceRelation;

import java.util.Map;

public class TicketDeviceRelationBean implements TicketDeviceRelation {

  private static final String[] NULL_STR_ARRAY = new String[0];

  private String id;

  private String ticketId;

  private String deviceId;

  private String typ;
  
  private ProcessObject processObject;

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceId() {
    return deviceId;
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

  public String[] getDeviceIds() {
    return null;
  }
  
  public String getRelationText(){
  	// typ must be non-null here; for "change_relate_asset" the module id is "change". If no module
  	// loads, the label is an empty string.
  	String bizModuleId=getTyp().replace("_relate_asset","");
    BizModule biz=BizObjectFacadeMgr.getInstance().getBizModuleFacade().loadBizModule(bizModuleId);
    return biz==null?"":biz.getName()+"关联的资产";
  }
  
  public String getRelationURL(){
  	String bizModuleId=getTyp().replace("_relate_asset","");
  	// Traced: typ "change_relate_asset" yields
  	// "/bizview/bizform.action?command=view&processObject.bizModuleId=change&processObject.id=",
  	// which ends at the id parameter with no value after it.
  	StringBuffer url=new StringBuffer("/bizview/bizform.action?command=view&processObject.bizModuleId=");
  	url.append(bizModuleId);
  	url.append("&processObject.id=");
    return url.toString();
  }
  
  /**
   * @Title: getProcessObject
   * @Description: 获得资产对应的流程对象
   */
  public ProcessObject getProcessObject(){
    if (getTicketId() == null) {
      return null;
    }
    // Loads the ticket's field map and follows its PROCESSOBJID entry. Each call reloads and
    // overwrites the processObject field.
    Map map = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizObjectMap(
        getTicketId());
    String processObjId = (String)map.get("PROCESSOBJID");
    if (processObjId == null) {
      return null;
    }
    processObject = BizObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(
        processObjId);
    return processObject;
  }
}

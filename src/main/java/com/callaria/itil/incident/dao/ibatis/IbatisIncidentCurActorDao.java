/*
 * Stores and queries the people currently responsible for an incident through iBATIS statements
 * under one namespace prefix. An insert assigns a generated id when none is set. Removal is keyed
 * by incident id, while lookups use either a record id or a filled-in example object.
 */
package com.callaria.itil.incident.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.incident.bean.IncidentCurActor;
import com.callaria.itil.incident.dao.IncidentCurActorDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 事件当前责任人数据访问对象实现类
 *
 */
public class IbatisIncidentCurActorDao extends SqlMapClientDaoSupport implements IncidentCurActorDao {

  public static final String INCIDENT_NAMESPACE = "incident.incidentCurActor.";

  /**
   * 添加事件处理当前责任人
   * 
   * @param incident 事件处理当前责任人
   */
  public void insertIncidentCurActor(IncidentCurActor incident) {
    // Only null triggers a new id; an empty string id is inserted unchanged.
    if (incident.getId() == null)
      incident.setId(UUID.getUUID());
    getSqlMapClientTemplate().insert(INCIDENT_NAMESPACE + "insert", incident);
  }

  /**
   * 删除事件处理当前责任人
   * 
   * @param incidentId 事件id
   */
  public void deleteIncidentCurActor(String incidentId) {
    // Runs the mapped delete statement through update() and passes only the incident id, so the
    // statement's match on that id decides which rows go.
    getSqlMapClientTemplate().update(INCIDENT_NAMESPACE + "delete", incidentId);
  }

  /**
   * 更新事件处理当前责任人
   * 
   * @param incident 事件处理当前责任人对象
   */
  public void updateIncidentCurActor(IncidentCurActor incident) {
    getSqlMapClientTemplate().update(INCIDENT_NAMESPACE + "update", incident);
  }

  /**
   * 事件处理当前处理人查询
   * 
   * @param incident 事件对象
   * @return 事件处理当前处理人对象列表
   */
  public List selectIncidentCurActor(IncidentCurActor incident) {
    return getSqlMapClientTemplate().queryForList(INCIDENT_NAMESPACE + "select", incident);
  }

  /**
   * 加载事件处理当前责任人
   * 
   * @param id 事件id
   * @return 事件处理当前责任人对象
   */
  public IncidentCurActor loadIncidentCurActor(String id) {
    return (IncidentCurActor) getSqlMapClientTemplate().queryForObject(INCIDENT_NAMESPACE + "load", id);
  }
}

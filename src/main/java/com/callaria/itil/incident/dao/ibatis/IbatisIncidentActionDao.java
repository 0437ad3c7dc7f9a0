/*
 * Persists incident processing steps through iBATIS mapped statements, each named by appending an
 * operation to the shared namespace prefix. An insert fills in a generated id when the caller gave
 * none. A step list is fetched by the owning incident's id rather than by the step's own id.
 */
package com.callaria.itil.incident.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.incident.bean.IncidentAction;
import com.callaria.itil.incident.dao.IncidentActionDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 事件处理步骤数据访问对象实现类
 *
 */
public class IbatisIncidentActionDao extends SqlMapClientDaoSupport implements IncidentActionDao {

  /**
   * Prefix for every statement name used here, so the SQL map must define insert, delete, update,
   * load and select under it.
   */
  public static final String INCIDENT_NAMESPACE = "incident.incidentAction.";

  /**
   * 添加事件处理步骤
   *
   * @param incidentAction 事件处理步骤
   */
  public void insertIncidentAction(IncidentAction incidentAction) {
    // Only a null id is replaced; an empty string id is kept and inserted as is.
    if (incidentAction.getId() == null)
      incidentAction.setId(UUID.getUUID());
    getSqlMapClientTemplate().insert(INCIDENT_NAMESPACE + "insert", incidentAction);
  }

  /**
   * 从数据库中删除事件处理步骤
   *
   * @param incidentAction 待删除的事件处理对象
   */
  public void deleteIncidentAction(IncidentAction incidentAction) {
    getSqlMapClientTemplate().delete(INCIDENT_NAMESPACE + "delete", incidentAction);
  }

  /**
   * 更新事件处理步骤
   *
   * @param incidentAction 事件对象
   */
  public void updateIncidentAction(IncidentAction incidentAction) {
    getSqlMapClientTemplate().update(INCIDENT_NAMESPACE + "update", incidentAction);
  }

  /**
   * 加载事件处理步骤
   *
   * @param id 事件id
   * @return 事件处理步骤对象
   */
  public IncidentAction loadIncidentAction(String id) {
    return (IncidentAction) getSqlMapClientTemplate().queryForObject(INCIDENT_NAMESPACE + "load", id);
  }

  /**
   * 事件处理步骤查询，给定事件id，查询该事件对应的所有处理步骤
   *
   * @param incidentId 事件id
   * @return 事件处理对象列表
   */
  public List selectIncidentAction(String incidentId) {
    return getSqlMapClientTemplate().queryForList(INCIDENT_NAMESPACE + "select", incidentId);
  }

}

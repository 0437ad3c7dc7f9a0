package com.callaria.carrier.alertmgr.service;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.AlertState;
import com.callaria.arbiter.model.AlertType;
import com.callaria.arbiter.model.Event;
import com.callaria.arbiter.model.exception.AlertStateCanNotChangeException;
import com.callaria.component.pagination.DefaultPagedList;
import com.callaria.component.pagination.PagedList;

import java.rmi.NoSuchObjectException;
import java.net.URI;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Stands in for the Arbiter alert server (a separate program that is not to be had) behind its
 * client's AlertMgrService: it keeps alerts and their events in this process, in an in-memory H2
 * database of its own (jdbc:h2:mem:arbiter), answers the program's queries from them and changes
 * their state as the program asks. Alerts come in through its own calls: addAlertType and raise,
 * which a monitor would make; a raise on an entity that has an unresolved alert of the same type
 * and name counts one more occurrence of that alert. Each occurrence is an event. Its main is the
 * alert server's stand-in as a program of its own, serving it over RMI to the programs beside it
 * (the ETL schedule JobScheduler).
 */
@SuppressWarnings("rawtypes")
public class AlertMgrServiceImpl implements AlertMgrService, DisposableBean {
	private static final String COLUMNS = "select a.* from ARBITER_ALERT a where 1=1";
	private final JdbcTemplate db;
	private final Map<String, AlertType> types = new LinkedHashMap<String, AlertType>();
	private AlertPermisionService alertPermisionService;

	public AlertMgrServiceImpl() {
		db = new JdbcTemplate(new DriverManagerDataSource("jdbc:h2:mem:arbiter;DB_CLOSE_DELAY=-1", "sa", ""));
		db.execute("create table if not exists ARBITER_ALERT (ID int auto_increment primary key, ALERT_UID varchar(36),"
				+ " DISCRIMINATION varchar(200), INDICTOR_CODE varchar(100), SEVERITY int, COUNT int, DESCRIPTION varchar(1000),"
				+ " ENTITY_ID varchar(100), ENTITY_NAME varchar(200), ENTITY_ADDR varchar(200), FIRST_OCCURTIME timestamp,"
				+ " LAST_OCCURTIME timestamp, STATE int, STATE_CHANGED_INFO varchar(1000))");
		db.execute("create table if not exists ARBITER_EVENT (ALERT_ID int, OCCUR_TIME timestamp)");
	}

	/**
	 * The alert server: java ... AlertMgrServiceImpl rmi://<host>:<port> serves AlertMgrService over RMI at that
	 * address (a registry on its port, on this machine) until the process is ended, and asks the program's
	 * AlertPermisionService in the program's RMI registry on this machine (coss.remote.rmi.port, 9109), whether
	 * the program runs already or starts later.
	 */
	public static void main(String[] args) throws Exception {
		RmiProxyFactoryBean program = new RmiProxyFactoryBean();
		program.setServiceInterface(AlertPermisionService.class);
		program.setServiceUrl("rmi://localhost:" + System.getProperty("coss.remote.rmi.port", "9109") + "/AlertPermisionService");
		program.setLookupStubOnStartup(false);
		program.setRefreshStubOnConnectFailure(true);
		program.afterPropertiesSet();
		AlertMgrServiceImpl server = new AlertMgrServiceImpl();
		server.setAlertPermisionService((AlertPermisionService) program.getObject());
		RmiServiceExporter exporter = new RmiServiceExporter();
		exporter.setServiceName("AlertMgrService");
		exporter.setService(server);
		exporter.setServiceInterface(AlertMgrService.class);
		exporter.setRegistryPort(new URI(args[0]).getPort());
		exporter.afterPropertiesSet();
		System.out.println("AlertMgrService at " + args[0] + "/AlertMgrService");
	}

	/** the program's side of the alert navigation nodes (RMI in the real server) */
	public void setAlertPermisionService(AlertPermisionService alertPermisionService) {
		this.alertPermisionService = alertPermisionService;
	}

	/** the program's alert permission service is an RMI object: exported, it would keep the process alive */
	public void destroy() {
		try {
			if (alertPermisionService != null)
				UnicastRemoteObject.unexportObject(alertPermisionService, true);
		} catch (NoSuchObjectException e) {
		}
	}

	public synchronized void addAlertType(AlertType type) {
		types.put(type.getCode(), type);
	}

	/** an occurrence of the alert given (entity, type, name, severity, description); answers its id */
	public synchronized int raise(Alert alert) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		List<Integer> open = db.queryForList("select ID from ARBITER_ALERT where ENTITY_ID = ? and INDICTOR_CODE = ?"
				+ " and DISCRIMINATION = ? and STATE < ?", Integer.class, alert.getEntityId(), alert.getType(),
				alert.getDicrimination(), AlertState.RESOLVED.getState());
		int id;
		if (open.isEmpty()) {
			db.update("insert into ARBITER_ALERT (ALERT_UID, DISCRIMINATION, INDICTOR_CODE, SEVERITY, COUNT, DESCRIPTION, ENTITY_ID,"
					+ " ENTITY_NAME, ENTITY_ADDR, FIRST_OCCURTIME, LAST_OCCURTIME, STATE) values (?, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?, 0)",
					UUID.randomUUID().toString(), alert.getDicrimination(), alert.getType(), alert.getSeverity(),
					alert.getDescription(), alert.getEntityId(), alert.getEntityName(), alert.getEntityAddr(), now, now);
			id = db.queryForObject("select max(ID) from ARBITER_ALERT", Integer.class);
		} else {
			id = open.get(0);
			db.update("update ARBITER_ALERT set COUNT = COUNT + 1, LAST_OCCURTIME = ? where ID = ?", now, id);
		}
		db.update("insert into ARBITER_EVENT (ALERT_ID, OCCUR_TIME) values (?, ?)", id, now);
		return id;
	}

	public PagedList queryALertsAsPage(Map params, int page, int pageSize, String orderBy) {
		return page(params, null, page, pageSize, orderBy);
	}

	public PagedList queryALertsByResAsPage(Map params, int page, int pageSize, String orderBy) {
		String[] resIds = (String[]) params.get("resIds");
		return page(params, resIds == null ? new String[0] : resIds, page, pageSize, orderBy);
	}

	public PagedList queryALertsByEntitysAsPage(String[] entityIds, Map params, int page, int pageSize, String orderBy) {
		return page(params, entityIds, page, pageSize, orderBy);
	}

	public Alert[] queryAlerts(Map params) {
		List<Object> args = new ArrayList<Object>();
		String sql = COLUMNS + where(params, null, args) + " order by a.FIRST_OCCURTIME desc";
		List<Alert> alerts = db.query(sql, ALERT, args.toArray());
		return alerts.toArray(new Alert[alerts.size()]);
	}

	public Event[] queryEventByTime(Date start, Date end) {
		List<Event> events = db.query("select * from ARBITER_EVENT where OCCUR_TIME >= ? and OCCUR_TIME <= ? order by OCCUR_TIME",
				new RowMapper<Event>() {
					public Event mapRow(ResultSet rs, int row) throws SQLException {
						return new Event(rs.getInt("ALERT_ID"), rs.getTimestamp("OCCUR_TIME"));
					}
				}, start, end);
		return events.toArray(new Event[events.size()]);
	}

	public Alert getAlertById(int id) {
		List<Alert> alerts = db.query(COLUMNS + " and a.ID = ?", ALERT, id);
		return alerts.isEmpty() ? null : alerts.get(0);
	}

	public synchronized AlertType[] getAllAlertType() {
		return types.values().toArray(new AlertType[types.size()]);
	}

	public String getAlertDomainInfo() {
		try {
			return alertPermisionService == null ? null : alertPermisionService.getNaviDomainInfo();
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}

	public void markAsInProcessing(int alertId, String userId, String userName) throws AlertStateCanNotChangeException {
		change(alertId, AlertState.PROGRESSING, userName);
	}

	public void markAsProcessed(int alertId, String userId, String userName, int resolvedCode, String message)
			throws AlertStateCanNotChangeException {
		change(alertId, AlertState.RESOLVED, userName + "(" + resolvedCode + "): " + message);
	}

	public boolean confirmByUID(String uid, String userId, String userName, String message) throws AlertStateCanNotChangeException {
		List<Integer> ids = db.queryForList("select ID from ARBITER_ALERT where ALERT_UID = ?", Integer.class, uid);
		if (ids.isEmpty())
			return false;
		change(ids.get(0), AlertState.ACKNOWLEDGED, userName + ": " + message);
		return true;
	}

	/** an alert moves only forward: new, confirmed, in process, resolved */
	private synchronized void change(int alertId, AlertState to, String info) throws AlertStateCanNotChangeException {
		List<Integer> states = db.queryForList("select STATE from ARBITER_ALERT where ID = ?", Integer.class, alertId);
		if (states.isEmpty())
			throw new AlertStateCanNotChangeException("no alert " + alertId);
		if (states.get(0) >= to.getState())
			throw new AlertStateCanNotChangeException("alert " + alertId + " is in state " + states.get(0) + ", past " + to);
		db.update("update ARBITER_ALERT set STATE = ?, STATE_CHANGED_INFO = ? where ID = ?", to.getState(), info, alertId);
	}

	private PagedList page(Map params, String[] entityIds, int page, int pageSize, String orderBy) {
		List<Object> args = new ArrayList<Object>();
		String where = where(params, entityIds, args);
		int count = db.queryForObject("select count(*) from ARBITER_ALERT a where 1=1" + where, Integer.class, args.toArray());
		args.add(page * pageSize);
		args.add(pageSize);
		List<Alert> rows = db.query(COLUMNS + where + " " + (orderBy == null ? "" : orderBy) + " offset ? rows fetch next ? rows only",
				ALERT, args.toArray());
		return new DefaultPagedList(rows, page, pageSize, count);
	}

	/** the conditions of the query parameters; entityIds, when given, take the place of its entity */
	private static String where(Map params, String[] entityIds, List<Object> args) {
		StringBuilder where = new StringBuilder();
		Object process = params.get("process");
		if (process != null) {
			int p = ((Integer) process).intValue();
			where.append(p == 0 ? " and a.STATE < ?" : " and a.STATE = ?");
			args.add((p == 2 ? AlertState.RESOLVED : AlertState.PROGRESSING).getState());
		}
		condition(where, args, " and a.SEVERITY = ?", params.get("serverity"));
		condition(where, args, " and a.FIRST_OCCURTIME >= ?", params.get("startTime"));
		condition(where, args, " and a.FIRST_OCCURTIME <= ?", params.get("endTime"));
		if (entityIds == null)
			condition(where, args, " and a.ENTITY_ID = ?", params.get("entityId"));
		else {
			where.append(" and a.ENTITY_ID in (null");
			for (String id : entityIds) {
				where.append(", ?");
				args.add(id);
			}
			where.append(')');
		}
		Object keyword = params.get("keyword");
		if (keyword != null && keyword.toString().length() > 0) {
			where.append(" and (a.DISCRIMINATION like ? or a.DESCRIPTION like ? or a.ENTITY_NAME like ?)");
			for (int i = 0; i < 3; i++)
				args.add("%" + keyword + "%");
		}
		return where.toString();
	}

	private static void condition(StringBuilder where, List<Object> args, String condition, Object value) {
		if (value != null) {
			where.append(condition);
			args.add(value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
		}
	}

	private static final RowMapper<Alert> ALERT = new RowMapper<Alert>() {
		public Alert mapRow(ResultSet rs, int row) throws SQLException {
			Alert alert = new Alert();
			alert.setId(rs.getInt("ID"));
			alert.setUid(rs.getString("ALERT_UID"));
			alert.setDicrimination(rs.getString("DISCRIMINATION"));
			alert.setType(rs.getString("INDICTOR_CODE"));
			alert.setSeverity(rs.getInt("SEVERITY"));
			alert.setCount(rs.getInt("COUNT"));
			alert.setDescription(rs.getString("DESCRIPTION"));
			alert.setEntityId(rs.getString("ENTITY_ID"));
			alert.setEntityName(rs.getString("ENTITY_NAME"));
			alert.setEntityAddr(rs.getString("ENTITY_ADDR"));
			alert.setFirstOccurtime(rs.getTimestamp("FIRST_OCCURTIME"));
			alert.setState(rs.getInt("STATE"));
			return alert;
		}
	};
}

package com.callaria.itil.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.core.spring.remote.axis.AxisBeanMapServicePostProcessor;
import com.callaria.infoshare.bizcode.entity.BizCode;
import com.callaria.infoshare.change.entity.ChangeInfo;
import com.callaria.infoshare.incident.entity.IncidentInfo;
import com.callaria.infoshare.incident.entity.StartStatusInfo;
import com.callaria.infoshare.user.entity.UserInfo;
import com.callaria.coss.sitemgr.logic.SiteFacade;
import com.callaria.itil.change.logic.ChangeFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.TicketTrend;
import com.callaria.itil.webservice.bean.IncidentInfoPagedList;
import com.callaria.itil.webservice.client.WSCaller;
import com.callaria.itil.webservice.client.support.WSContextMgr;
import com.callaria.itil.webservice.service.IncidentWebserviceInterface;
import com.callaria.test.WebApp;

import java.net.URL;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;
import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.ServiceFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.transport.http.HTTPConstants;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.remoting.jaxrpc.JaxRpcPortProxyFactoryBean;
import org.springframework.remoting.jaxrpc.JaxRpcServicePostProcessor;

/**
 * The SOAP services under /itsm/webservices/* as Axis serves them from WEB-INF/server-config.wsdd, called
 * by an Axis client as another system calls them; an alias of WebserviceProvider.xml called by the program.
 */
public class WebservicesJobsTest {
	static final String NS = "http://www.vendor.example/itil";
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/** a call of an operation of the service at /itsm/webservices/name, with the beans it sends and answers mapped */
	static Call call(String service, String operation, Class<?>... beans) throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(new URL(WebApp.url("/itsm/webservices/" + service)));
		call.setOperationName(new QName(NS, operation));
		for (Class<?> bean : beans) {
			// the type's namespace is its package's, as the WSDD maps it: com.callaria.a.b.c -> http://c.b.a.vendor.example
			String[] pkg = bean.getPackage().getName().split("\\.");
			QName type = new QName("http://" + pkg[4] + "." + pkg[3] + "." + pkg[2] + ".vendor.example", bean.getSimpleName());
			call.registerTypeMapping(bean, type, new BeanSerializerFactory(bean, type), new BeanDeserializerFactory(bean, type));
		}
		return call;
	}

	/** the call sent with the session cookie of the client WebApp signed in */
	static Call signedIn(Call call) throws Exception {
		call.setMaintainSession(true);
		call.setProperty(HTTPConstants.HEADER_COOKIE, "JSESSIONID=" + WebApp.cookie("JSESSIONID"));
		return call;
	}

	/** what startIncidentProcess takes: an incident of category c, occurring now, submitted from the root domain's start */
	static Map<String, Object> incident(String title, String detail, String alertId, String priority) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("incident.title", title);
		map.put("incident.detail", detail);
		map.put("incident.outId", alertId);
		map.put("incident.category", "c");
		map.put("incident.priority", priority);
		map.put("incident.occurTime", new Date());
		map.put("transitionId", "submit");
		map.put("domain", "rootDomain");
		map.put("processId", "incident");
		map.put("startNodeId", "Start");
		return map;
	}

	@Test
	public void anIncidentStartedOverSoapIsFoundByItsAlert() throws Exception {
		IncidentInfo started = (IncidentInfo) call("incidentWS", "startIncidentProcess", IncidentInfo.class)
				.invoke(new Object[] { incident("核心交换机告警", "端口down", "5401", "2") });
		assertEquals(null, started.getMessage());
		assertEquals("未受理", started.getStatus());
		assertTrue(started.getFlowNo(), started.getFlowNo().matches("SJ-\\d{8}-\\d{4}"));

		IncidentInfoPagedList found = (IncidentInfoPagedList) call("incidentWS", "getIncidentsForAlert", IncidentInfo.class, IncidentInfoPagedList.class)
				.invoke(new Object[] { "rootDomain", "5401", 0, 10 });
		assertEquals(1, found.getRecordCount());
		IncidentInfo incident = found.getResult()[0];
		assertEquals(started.getId(), incident.getId());
		assertEquals(started.getFlowNo(), incident.getFlowNo());
		assertEquals("核心交换机告警", incident.getName());
	}

	/** the RFCs the change trend counts as created since yesterday (its portlet is refused with Change Management) */
	static int createdSinceYesterday() {
		int created = 0;
		long now = System.currentTimeMillis();
		for (Object day : ((ChangeFacade) AppContextMgr.getAppContext().getBean("changeFacade")).getTicketTrendList(new Date(now - 86400000L),
				new Date(now + 60000L)))
			if ("创建".equals(((TicketTrend) day).getStatus()))
				created += ((TicketTrend) day).getSummation().intValue();
		return created;
	}

	@Test
	public void aChangeStartedOverSoapIsAnRfcInItsTicketsProcess() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "防火墙策略调整");
		map.put("content", "开放 443 端口");
		// the engine is the caller's domain's: a client signed in (its session cookie)
		WebApp.signIn("admin", "admin");
		int created = createdSinceYesterday();
		ChangeInfo started = (ChangeInfo) signedIn(call("chgReleaseWS", "startChangeProcess", ChangeInfo.class)).invoke(new Object[] { map });
		assertEquals("the change trend counts it by its record time", created + 1, createdSinceYesterday());
		assertEquals(null, started.getMessage());
		assertTrue(started.getFlowNo(), started.getFlowNo().matches("RFC-\\d{8}-\\d{4}"));
		String rfc = db.queryForObject("select bizobjid from dynabiz_bizobject where processobjid = ?", String.class, started.getId());
		String view = WebApp.get("/itsm/change/viewRfc.action?command=view&rfc.id=" + rfc).body;
		assertTrue(view, view.contains("<td class=\"title\">防火墙策略调整</td>") && view.contains("<td class=\"content\">开放 443 端口</td>"));
		String json = WebApp.get("/itsm/change/queryRfc.action?json=true&rfc.chgTitle=%E9%98%B2%E7%81%AB%E5%A2%99").body;
		assertTrue(json, json.contains("totalCount:1,") && json.contains("status:'经理审核'"));
	}

	@Test
	public void aChangeIsNotStartedOverSoapForACallerWhoMayNotRaiseOne() throws Exception {
		// SHA-256 of "secret"; a user of the root domain who holds no role
		db.update("insert into acm_user (id, account, password, name, status) values ('u_ws_eve', 'ws_eve', ?, '伊芙', 0)",
				"2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b");
		db.update("insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'u_ws_eve')");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "核心路由切换");
		map.put("content", "切换到备用路由");
		WebApp.signIn("ws_eve", "secret");
		ChangeInfo started = (ChangeInfo) signedIn(call("chgReleaseWS", "startChangeProcess", ChangeInfo.class)).invoke(new Object[] { map });
		assertEquals("没有创建变更的权限！", started.getMessage());
	}

	@Test
	public void theRotaWatchersAndAUsersSignInComeBackOverSoap() throws Exception {
		long now = System.currentTimeMillis(), hour = 3600000L;
		// the rota of the caller's domain: a client signed in (its session cookie) in the root domain; a rota type the
		// administrator added on the code screen is listed to him
		WebApp.signIn("admin", "admin");
		WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", "ds.dsBusinessName", "rota_category", "parentCode", "", "ds.dsLabel", "主机值班");
		String type = db.queryForObject("select ds_id from biz_code where ds_business_name = 'rota_category' and ds_label = '主机值班'",
				String.class);
		String code = db.queryForObject("select ds_code from biz_code where ds_id = ?", String.class, type);
		// the bean has no setters: the client fills it through its constructor, with the code where the id and label go
		StringBuilder listed = new StringBuilder();
		for (Object listedType : (Object[]) signedIn(call("rotaWS", "getRotaTypes", BizCode.class)).invoke(new Object[0]))
			listed.append(((BizCode) listedType).getLabel()).append(';');
		assertTrue(listed.toString(), (";" + listed).contains(";" + code + ";"));
		db.update("insert into itil_rota (id, module, type, starttime, endtime, dutyid, dutytype, domainid) values ('ws_r1', 'rota', ?, ?, ?, 'id_admin', '1', 'rootDomain')",
				type, new Timestamp(now - hour), new Timestamp(now + hour));
		Map<String, Object> who = new HashMap<String, Object>();
		who.put("account", "admin");
		who.put("clientIp", "127.0.0.1");
		assertEquals(1, call("userWS", "isLogged").invoke(new Object[] { who }));
		who.put("clientIp", "192.0.2.1");
		assertEquals("not from that address", 0, call("userWS", "isLogged").invoke(new Object[] { who }));
		Call watchers = signedIn(call("rotaWS", "getRotaWatchers", UserInfo.class));
		Object[] onDuty = (Object[]) watchers.invoke(new Object[] { new String[] { type }, new Date(now) });
		assertEquals(1, onDuty.length);
		assertEquals("系统管理员", ((UserInfo) onDuty[0]).getName());
		assertEquals(0, ((Object[]) watchers.invoke(new Object[] { new String[] { type }, new Date(now + 2 * hour) })).length);
	}

	@Test
	public void anOutboundAliasCallReachesThisProgramsIncidentService() throws Exception {
		// the site COSS (this program, ${COSS} in WebserviceProvider.xml) moved to the port the tests serve on, as the
		// site facade saves it: the row, then the aliases re-pointed
		String port = String.valueOf(WebApp.port());
		db.update("update coss_site set port = ?, local_port = ? where id = 'COSS'", port, port);
		WSContextMgr.siteUpdate(((SiteFacade) AppContextMgr.getAppContext().getBean("siteFacade")).loadSite("COSS"));

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("in0", incident("机房温度过高", "空调停机", "5701", "1"));
		IncidentInfo started = (IncidentInfo) WSCaller.call("incidentWS", args);
		assertEquals(null, started.getMessage());
		assertEquals(started.getId(), db.queryForObject("select b.processobjid from dynabiz_bizobj_incident i, dynabiz_bizobject b"
				+ " where b.bizobjid = i.id and i.outid = '5701'", String.class));
	}

	/**
	 * Spring's JAX-RPC proxy of the incident service, as the program's clients make one, its beans mapped by two
	 * AxisBeanMapServicePostProcessors whose mappings add up; the service's answers to a start it refuses
	 */
	@Test
	public void aProxyReadsTheIncidentServicesBeansAndItsRefusals() throws Exception {
		AxisBeanMapServicePostProcessor entities = new AxisBeanMapServicePostProcessor();
		entities.setTypeNamespaceUri("http://entity.incident.infoshare.vendor.example");
		Properties types = new Properties();
		types.setProperty(IncidentInfo.class.getName(), "IncidentInfo");
		types.setProperty(StartStatusInfo.class.getName(), "StartStatusInfo");
		entities.setTypeBeanMapping(types);
		AxisBeanMapServicePostProcessor pages = new AxisBeanMapServicePostProcessor();
		pages.setTypeNamespaceUri("http://bean.webservice.itil.vendor.example");
		types = new Properties();
		types.setProperty(IncidentInfoPagedList.class.getName(), "IncidentInfoPagedList");
		pages.setTypeBeanMapping(types);
		JaxRpcPortProxyFactoryBean proxy = new JaxRpcPortProxyFactoryBean();
		proxy.setServiceFactoryClass(ServiceFactory.class);
		proxy.setWsdlDocumentUrl(new URL(WebApp.url("/itsm/webservices/incidentWS?wsdl")));
		proxy.setNamespaceUri(NS);
		proxy.setServiceName("IncidentWebserviceService");
		proxy.setPortName("incidentWS");
		proxy.setServiceInterface(IncidentWebserviceInterface.class);
		proxy.setServicePostProcessors(new JaxRpcServicePostProcessor[] { entities, pages });
		// the engine and its starters are the caller's domain's: a client signed in (its session cookie)
		WebApp.signIn("admin", "admin");
		proxy.setMaintainSession(true);
		proxy.setCustomPropertyMap(java.util.Collections.singletonMap(HTTPConstants.HEADER_COOKIE, "JSESSIONID=" + WebApp.cookie("JSESSIONID")));
		proxy.afterPropertiesSet();
		IncidentWebserviceInterface incidents = (IncidentWebserviceInterface) proxy.getObject();

		StartStatusInfo[] starters = incidents.getIncidentProcessStarters();
		assertEquals(1, starters.length);
		assertEquals("Start;incident", starters[0].getId());
		assertEquals(Arrays.asList("submit,提交"), Arrays.asList(starters[0].getDownTransitions()));

		// refused while a value it needs is missing, each in turn
		Map<String, Object> map = incident("磁盘满", "/var 100%", "5402", "3");
		map.remove("incident.occurTime");
		map.remove("incident.outId");
		map.remove("transitionId");
		assertEquals("发生时间不能为空！", incidents.startIncidentProcess(map).getMessage());
		map.put("incident.occurTime", new Date());
		assertEquals("事件属性[outId]值为空.", incidents.startIncidentProcess(map).getMessage());
		map.put("incident.outId", "5402");
		assertEquals("启动节点迁移路径不能为空!", incidents.startIncidentProcess(map).getMessage());
		assertEquals(null, incidents.getIncidentsForAlert("rootDomain", "5402", 0, 10));
		map.put("transitionId", "submit");
		String id = incidents.startIncidentProcess(map).getId();
		assertEquals(id, incidents.getIncidentsForAlert("rootDomain", "5402", 0, 10).getResult()[0].getId());
	}
}

/*
 * Checks two remote objects that the running web app exposes and that a client looks up by name.
 * The first test adds an article through the shared AIS fixture and reads it back, together with a
 * user's display name, through the knowledge-base service. The second writes a two-level domain
 * chain straight into the database and asks the incident service for each domain's start links.
 * Both need the web app running, since the lookups and the data source come from it.
 */
package com.callaria.coss.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.ais.AisJobsTest;
import com.callaria.coss.ais.service.KbDataService;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.webservice.service.DomainIncidentWebserviceInterface;
import com.callaria.test.WebApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The RMI services that the web app's RmiServiceServer binds at its start, read by RmiServiceClient on the
 * port coss.remote.rmi.port: an audited article and a user's name from KbDataService, the incident process's
 * start statuses of a domain from domainIncidentService.
 */
public class RmiServicesJobsTest {

	@Test
	public void aClientReadsKbDataAndTheDomainsIncidentStarters() throws Exception {
		// AisJobsTest.start also brings the web app up, and the article must exist before
		// selectKnowledge runs, since the loop below only searches for its title.
		AisJobsTest.start();
		WebApp.signIn("admin", "admin");
		AisJobsTest.article("交换机风扇告警", "<p>更换风扇</p>");

		KbDataService kb = (KbDataService) RmiServiceClient.getRmiService("KbDataService");
		boolean found = false;
		// Both filters are null, so the call lists everything; found ORs in each match, so the
		// position of the article in the result does not matter.
		for (Knowledge k : (List<Knowledge>) kb.selectKnowledge(null, null))
			found |= "交换机风扇告警".equals(k.getTitle());
		assertTrue(found);
		assertEquals("系统管理员", kb.getUserNameById("id_admin"));

		DomainIncidentWebserviceInterface domains = (DomainIncidentWebserviceInterface) RmiServiceClient.getRmiService("domainIncidentService");
		String xml = domains.getIncidentProcessStartersXML("rootDomain");
		// The whole XML is the assertion message, so a failure shows what came back.
		assertTrue(xml, xml.startsWith("<root>") && xml.contains("<domain id='rootDomain' name='根域'><path id='Start;incident;rootDomain' name='create-草拟'>"
				+ "<link id='submit' name='提交'/></path></domain>"));
	}

	/** a domain's starters come with those of each domain below it, and not those above */
	@Test
	public void theStartersOfADomainTakeInItsSubDomains() throws Exception {
		WebApp.start();
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// The parent row goes in first so that rmi_beijing's parent_id names a domain that already
		// exists.
		db.update("insert into acm_domain (id, name, parent_id) values ('rmi_north', '华北', 'rootDomain')");
		db.update("insert into acm_domain (id, name, parent_id) values ('rmi_beijing', '北京', 'rmi_north')");
		DomainIncidentWebserviceInterface domains = (DomainIncidentWebserviceInterface) RmiServiceClient.getRmiService("domainIncidentService");
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("domainId", "rmi_north");
		Map<?, ?> starters = domains.getIncidentProcessStarters(query);
		// Comparing as sets ignores the order of the returned domains; rootDomain, above
		// rmi_north, must not appear.
		assertEquals(new HashSet<String>(Arrays.asList("rmi_north,华北", "rmi_beijing,北京")), starters.keySet());
		assertEquals(Arrays.asList("submit,提交"), ((Map<?, ?>) starters.get("rmi_beijing,北京")).get("Start;incident;rmi_beijing,create-草拟"));
		// another process type: the bulletins'
		query.put("type", "bulletin");
		assertTrue(((Map<?, ?>) domains.getIncidentProcessStarters(query).get("rmi_north,华北")).keySet().toString().contains(";bulletin;rmi_north,"));
		query.put("domainId", "no_such_domain");
		// An unknown domain id gives an empty map rather than an error.
		assertTrue(domains.getIncidentProcessStarters(query).isEmpty());
	}
}

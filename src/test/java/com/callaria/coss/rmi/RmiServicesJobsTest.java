package com.callaria.coss.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.ais.AisJobsTest;
import com.callaria.coss.ais.service.KbDataService;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.webservice.service.DomainIncidentWebserviceInterface;
import com.callaria.test.WebApp;

import java.util.List;

import org.junit.Test;

/**
 * J56: the RMI services that the web app's RmiServiceServer binds at its start, read by RmiServiceClient on the
 * port coss.remote.rmi.port: an audited article and a user's name from KbDataService, the incident process's
 * start statuses of a domain from domainIncidentService.
 */
public class RmiServicesJobsTest {

	@Test
	public void aClientReadsKbDataAndTheDomainsIncidentStarters() throws Exception {
		AisJobsTest.start();
		WebApp.signIn("admin", "admin");
		AisJobsTest.article("打印机卡纸", "<p>取出硒鼓</p>");

		KbDataService kb = (KbDataService) RmiServiceClient.getRmiService("KbDataService");
		boolean found = false;
		for (Knowledge k : (List<Knowledge>) kb.selectKnowledge(null, null))
			found |= "打印机卡纸".equals(k.getTitle());
		assertTrue(found);
		assertEquals("系统管理员", kb.getUserNameById("id_admin"));

		DomainIncidentWebserviceInterface domains = (DomainIncidentWebserviceInterface) RmiServiceClient.getRmiService("domainIncidentService");
		assertEquals("<root><domain id='rootDomain' name='根域'><path id='Start;incident;rootDomain' name='create-草拟'>"
				+ "<link id='submit' name='提交'/></path></domain></root>", domains.getIncidentProcessStartersXML("rootDomain"));
	}
}

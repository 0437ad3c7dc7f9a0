package com.callaria.coss.user.acm.logic;

import static com.callaria.coss.user.acm.AcmEventJobsTest.db;
import static com.callaria.coss.user.acm.AcmEventJobsTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.coss.user.acm.AcmEventJobsTest;

import java.util.Arrays;

import org.junit.Test;

/**
 * The domain tasks run one at a time, in the order of ACM's events: a domain's removal waits for
 * its creation, and a creation still waiting is cancelled by the domain's removal.
 */
public class DomainTaskOrderTest {
	private static Domain domain(String id) {
		Domain domain = new Domain();
		domain.setId(id);
		domain.setName(id);
		return domain;
	}

	private static int engineLinks(String domainId) {
		return db.queryForObject("select count(*) from acm_domain_association where domain_id = ? and type = 'joinworkEngineDomomain'", Integer.class, domainId);
	}

	@Test
	public void aRemovalWaitsForItsDomainsCreationAndARemovalCancelsACreationStillWaiting() throws Exception {
		// Starts the web app and sets the shared db handle, as the static imports need.
		AcmEventJobsTest.start();
		Domain early = domain("dm_early"), brief = domain("dm_brief"), last = domain("dm_last");
		// dm_last starts with an engine link, so its removal shows as the link count dropping to
		// 0.
		db.update("insert into acm_domain_association (domain_id, object_id, type) values ('dm_last', 'Engine_none', 'joinworkEngineDomomain')");
		// the removal of a domain whose creation hasn't run holds the queue behind it
		EventListenerManager.fire(new Event<Domain>(Event.DELETE, Arrays.asList(early), Domain.class));
		try {
			// These queue behind the removal of dm_early, whose creation has not run.
			EventListenerManager.fire(new Event<Domain>(Event.ADD, brief));
			EventListenerManager.fire(new Event<Domain>(Event.DELETE, Arrays.asList(brief), Domain.class));
			EventListenerManager.fire(new Event<Domain>(Event.DELETE, Arrays.asList(last), Domain.class));
			// Half a second on, dm_last's removal must still be waiting in the queue.
			Thread.sleep(500);
			assertEquals("waiting", 1, engineLinks("dm_last"));
		} finally {
			// Running dm_early's creation releases the queue; it sits in finally so the queue is
			// never left blocked, and the callback does nothing.
			DomainTaskExecution.create(early).executeCreate(d -> {});
		}
		waitFor(20, () -> engineLinks("dm_last") == 0 ? true : null);
		// dm_brief's creation was cancelled before it ran, so it made neither an engine link nor
		// roles.
		assertEquals("the creation cancelled with its removal", 0, engineLinks("dm_brief"));
		assertEquals(0, (int) db.queryForObject("select count(*) from acm_role where domain_id = 'dm_brief'", Integer.class));
	}
}

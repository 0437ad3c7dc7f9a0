package com.callaria.coss.user.acm.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.common.util.SystemProperties;
import com.callaria.coss.user.acm.entity.DomainAssociation;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one execution per domain id so create and remove on the same domain share one lock and one
 * created flag.
 */
public class DomainTaskExecution {
	/**
	 * A plain HashMap guarded by the class monitor; create, destroy and destroyAll are synchronized so
	 * one id gets one execution.
	 */
	private static Map<String, DomainTaskExecution> map = new HashMap<>();

	static synchronized DomainTaskExecution create(Domain domain) {
		if (domain == null)
			return null;
		if (map.containsKey(domain.getId()))
			return map.get(domain.getId());
		DomainTaskExecution execution = new DomainTaskExecution(domain);
		map.put(domain.getId(), execution);
		return execution;
	}

	static synchronized void destroy(String domainId) {
		map.remove(domainId);
	}

	static synchronized void destroyAll() {
		map.clear();
	}

	interface DomainTask {
		void execute(Domain domain);
	}

	private boolean created = false;
	private Domain domain;
	/**
	 * The zero-length array only serves as a monitor object.
	 */
	private Byte[] lock = new Byte[0];

	private DomainTaskExecution(Domain domain) {
		this.domain = domain;
	}

	public void executeCreate(DomainTask task) {
		if (domain == null)
			return;
		synchronized (lock) {
			try {
				task.execute(domain);
			} finally {
				created = true;
				lock.notifyAll();
			}
		}
	}

	public void executeRemove(DomainTask task) {
		if (domain == null)
			return;
		// Remove holds the lock, so it never overlaps a running create; it also waits for the created
		// flag when no engine association exists yet. With the per-domain engine turned off no
		// association ever shows the domain created, so it does not wait.
		synchronized (lock) {
			if (SystemProperties.getBoolean("system.onProcessEnginePerDomain", true) && !checkDomainCreated()) {
				while (!created) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			task.execute(domain);
		}
	}

	private boolean checkDomainCreated() {
		if (domain == null)
			return false;
		DomainAssociation domainAsso = LogicManager.getInstance().getDomainAssoLogic()
				.getDomainAssociation(domain.getId(), null, "joinworkEngineDomomain");
		return domainAsso != null && domainAsso.getObjectId() != null;
	}

	public static void main(String[] args) {
		Domain domain = new Domain();
		domain.setId("1");

		final DomainTaskExecution dte = new DomainTaskExecution(domain);
		Thread t1 = new Thread(new Runnable() {
			@Override
			public void run() {
				dte.executeCreate(new DomainTask() {
					@Override
					public void execute(Domain domain) {
						System.out.println("do create");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						System.out.println("created");
					}

				});
			}
		});
		// run is called directly, so both tasks execute in sequence on the calling thread.
		t1.run();
		Thread t2 = new Thread(new Runnable() {
			@Override
			public void run() {
				dte.executeRemove(new DomainTask() {

					@Override
					public void execute(Domain domain) {
						System.out.println("do remove");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						System.out.println("removed");
					}

				});
			}
		});
		t2.run();
	}
}

/*
 * Bridges OSCache events to the workflow engine's organization change listeners: every cache
 * callback, whether for one entry, a group, a pattern or the whole cache, goes to
 * notifyOrgManagerUpdate. That method logs the event at debug level and calls
 * OrgManagementImpl.notifyListenerOnChanged with the fixed org id Org_1. The event's key and
 * content are not inspected, so any cache change triggers a full notification.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import com.opensymphony.oscache.base.events.CacheEntryEvent;
import com.opensymphony.oscache.base.events.CacheEntryEventListener;
import com.opensymphony.oscache.base.events.CacheEvent;
import com.opensymphony.oscache.base.events.CacheGroupEvent;
import com.opensymphony.oscache.base.events.CachePatternEvent;
import com.opensymphony.oscache.base.events.CachewideEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserCacheEntryEventListener implements CacheEntryEventListener {

	private static Log log = LogFactory.getLog(UserCacheEntryEventListener.class);
	private static final String KEYS = "rlCache,atCache,dtCache,gpCache,pwCache,urCache,";

	public UserCacheEntryEventListener() {
	}

	public void cacheEntryAdded(CacheEntryEvent event) {
		notifyOrgManagerUpdate(event);
	}

	public void cacheEntryFlushed(CacheEntryEvent event) {
		notifyOrgManagerUpdate(event);
	}

	public void cacheEntryRemoved(CacheEntryEvent event) {
		notifyOrgManagerUpdate(event);
	}

	public void cacheEntryUpdated(CacheEntryEvent event) {
		notifyOrgManagerUpdate(event);
	}

	public void cacheFlushed(CachewideEvent event) {
		notifyOrgManagerUpdate(event);
	}

	public void cacheGroupFlushed(CacheGroupEvent event) {
		notifyOrgManagerUpdate(event);
	}

	public void cachePatternFlushed(CachePatternEvent event) {
		notifyOrgManagerUpdate(event);
	}

	/**
	 * Listener work in OrgManagementImpl runs synchronously inside this callback, and the debug
	 * check skips the log call when debug logging is off.
	 */
	private void notifyOrgManagerUpdate(CacheEvent event) {
		if (log.isDebugEnabled())
			log.debug(event);
		OrgManagementImpl.notifyListenerOnChanged("Org_1");
	}
}

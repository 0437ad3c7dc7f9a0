/*
 * Adapts OSCache cluster events to a JavaGroups broadcasting listener, which is created only when
 * clustering is switched on. The switch is read once in the constructor, first from a system
 * property and then from application configuration. When it is not "on", the wrapped listener
 * stays null and every cache, lifecycle and notification callback does nothing; getCache then
 * returns null. When it is on, each callback is forwarded unchanged to the JavaGroups listener,
 * which handles both the local cache events and the notifications arriving from other cluster
 * members.
 */
package com.callaria.itil.common.oscache.cluster;

import com.callaria.itil.common.AppContextMgr;
import com.opensymphony.oscache.base.Cache;
import com.opensymphony.oscache.base.Config;
import com.opensymphony.oscache.base.FinalizationException;
import com.opensymphony.oscache.base.InitializationException;
import com.opensymphony.oscache.base.LifecycleAware;
import com.opensymphony.oscache.base.events.CacheEntryEvent;
import com.opensymphony.oscache.base.events.CacheEntryEventListener;
import com.opensymphony.oscache.base.events.CacheGroupEvent;
import com.opensymphony.oscache.base.events.CachePatternEvent;
import com.opensymphony.oscache.base.events.CachewideEvent;
import com.opensymphony.oscache.plugins.clustersupport.JavaGroupsBroadcastingListener;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.Address;
import org.jgroups.blocks.NotificationBus;

public class JGBroadcastingListenerBridge implements CacheEntryEventListener,
		LifecycleAware, NotificationBus.Consumer {
	private static final transient Log log = LogFactory
			.getLog(JGBroadcastingListenerBridge.class);
	public static final String KEY_OSCACHE_CLUSTER_SWITCH = "itil.oscache.cluster.switch";
	public static final String VALUE_OSCACHE_CLUSTER_ENABLE = "on";
	/**
	 * Null exactly when clustering is off; every method checks it before forwarding.
	 */
	protected JavaGroupsBroadcastingListener jgbl = null;

	public JGBroadcastingListenerBridge() {
		// A system property takes precedence; application configuration is consulted only when the
		// property is unset.
		String configValue = System.getProperty(KEY_OSCACHE_CLUSTER_SWITCH);
		if (configValue == null && AppContextMgr.isTextExist(KEY_OSCACHE_CLUSTER_SWITCH)) {
			configValue = AppContextMgr.getText(KEY_OSCACHE_CLUSTER_SWITCH);
		}
		// Case-sensitive, so "ON" or "On" leaves clustering disabled.
		if (VALUE_OSCACHE_CLUSTER_ENABLE.equals(configValue)) {
			jgbl = new JavaGroupsBroadcastingListener();
		} else {
			if (log.isDebugEnabled())
				log.debug("ITIL：cluster is not suppoted!");
		}
	}

	/**
	 * Synchronized so overlapping initialization calls reach the wrapped listener one at a time.
	 */
	public synchronized void initialize(Cache cache, Config config) throws InitializationException {
		if (jgbl != null)
			jgbl.initialize(cache, config);
	}

	public void cacheEntryAdded(CacheEntryEvent event) {
		if (jgbl != null)
			jgbl.cacheEntryAdded(event);
	}

	public void cacheEntryFlushed(CacheEntryEvent event) {
		if(jgbl != null)
			jgbl.cacheEntryFlushed(event);
	}

	public void cacheEntryRemoved(CacheEntryEvent event) {
		if(jgbl != null)
			jgbl.cacheEntryRemoved(event);
	}

	public void cacheEntryUpdated(CacheEntryEvent event) {
		if(jgbl != null)
			jgbl.cacheEntryUpdated(event);
	}

	public void cacheFlushed(CachewideEvent event) {
		if (jgbl != null)
			jgbl.cacheFlushed(event);
	}

	public void cacheGroupFlushed(CacheGroupEvent event) {
		if(jgbl != null)
			jgbl.cacheGroupFlushed(event);
	}

	public void cachePatternFlushed(CachePatternEvent event) {
		if(jgbl != null)
			jgbl.cachePatternFlushed(event);		
	}

	public void finialize() throws FinalizationException {
		if(jgbl != null)
			jgbl.finialize();		
	}

	/**
	 * Null when clustering is off, with a debug log entry.
	 */
	public Serializable getCache() {
		if(jgbl != null)
			return jgbl.getCache();
		else{
			if(log.isDebugEnabled())
				log.debug("ITIL：cluster not supported ****!");
			return null;
		}
	}

	/**
	 * NotificationBus.Consumer callback for messages from other nodes; ignored when clustering is
	 * off.
	 */
	public void handleNotification(Serializable serializable) {
		if(jgbl != null)
			jgbl.handleNotification(serializable);		
	}

	public void memberJoined(Address address) {
		if(jgbl != null)
			jgbl.memberJoined(address);		
	}

	public void memberLeft(Address address) {
		if(jgbl != null)
			jgbl.memberLeft(address);		
	}
}

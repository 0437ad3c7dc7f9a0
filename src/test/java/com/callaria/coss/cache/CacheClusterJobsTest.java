package com.callaria.coss.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.callaria.test.WebApp;
import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * Two nodes' caches made from the shipped oscache.properties, whose listeners it names; a flush on one node
 * reaches the other over the message broker (JMSBroadcastingListener, the mq client handing on to ActiveMQ).
 */
public class CacheClusterJobsTest {

	/** a node's cache administrator as OSCache makes it from oscache.properties, under the node's name */
	static GeneralCacheAdministrator node(String name) throws Exception {
		Properties config = new Properties();
		InputStream in = CacheClusterJobsTest.class.getResourceAsStream("/oscache.properties");
		config.load(in);
		in.close();
		// Only the node name differs between the administrators; everything else, listeners
		// included, comes from the shipped file.
		config.setProperty("cache.cluster.jms.node.name", name);
		return new GeneralCacheAdministrator(config);
	}

	/**
	 * OSCache throws NeedsRefreshException for a missing or stale entry and holds an update lock
	 * on the key; cancelUpdate releases it so later gets on the key do not block.
	 */
	static boolean cached(GeneralCacheAdministrator node, String key) {
		try {
			node.getFromCache(key);
			return true;
		} catch (NeedsRefreshException e) {
			node.cancelUpdate(key);
			return false;
		}
	}

	@Test
	public void aFlushOnOneNodeReachesTheOther() throws Exception {
		WebApp.start();
		GeneralCacheAdministrator a = node("node-a"), b = node("node-b");
		try {
			a.putInCache("urCache.admin", "系统管理员");
			b.putInCache("urCache.admin", "系统管理员");
			b.putInCache("urCache.other", "二线");
			a.flushEntry("urCache.admin");
			// The flush reaches b asynchronously over the broker, so b is polled every 100 ms for
			// up to 10 s.
			for (long end = System.currentTimeMillis() + 10000; cached(b, "urCache.admin"); Thread.sleep(100))
				if (System.currentTimeMillis() > end)
					fail("the flush did not reach node-b");
			// The flush removes only the named entry; b's other key stays.
			assertEquals("二线", b.getFromCache("urCache.other"));
		} finally {
			a.destroy();
			b.destroy();
		}
	}

	/** with the system property cache.listener.enable=false a node neither tells its flushes nor hears the others' */
	@Test
	public void aNodeWithTheListenerOffNeitherTellsNorHears() throws Exception {
		WebApp.start();
		GeneralCacheAdministrator a = node("node-a"), off;
		// The property is set only while node-off is built and is cleared even if that fails, so
		// node a, built earlier, keeps its listener.
		System.setProperty("cache.listener.enable", "false");
		try {
			off = node("node-off");
		} finally {
			System.clearProperty("cache.listener.enable");
		}
		try {
			a.putInCache("gpCache.g1", "夜班组");
			off.putInCache("gpCache.g1", "夜班组");
			off.flushEntry("gpCache.g1");
			// An absence can only be shown by waiting, so each direction gets one second for a
			// stray message.
			Thread.sleep(1000);
			assertEquals("夜班组", a.getFromCache("gpCache.g1"));
			// Node-off's entry went with its own flush and is put back, so the check below shows
			// that a's flush does not reach it.
			off.putInCache("gpCache.g1", "夜班组");
			a.flushEntry("gpCache.g1");
			Thread.sleep(1000);
			assertEquals("夜班组", off.getFromCache("gpCache.g1"));
		} finally {
			a.destroy();
			off.destroy();
		}
	}
}

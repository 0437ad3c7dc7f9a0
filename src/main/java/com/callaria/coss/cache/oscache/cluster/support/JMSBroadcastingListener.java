/*
 * Links OSCache cluster invalidation to a JMS topic. initialize reads connection settings from the
 * cache Config, creates a publisher and a subscriber on one failover connection, then connects.
 * sendNotification publishes notifications as object messages stamped with this node's name, and
 * processMessage drops incoming messages carrying that same name and hands the rest to
 * handleClusterNotification. When the listener is disabled by system property no JMS objects are
 * created and sendNotification does nothing; finialize closes the publisher and subscriber.
 */
package com.callaria.coss.cache.oscache.cluster.support;

import com.callaria.mq.client.FailoverConnection;
import com.callaria.mq.client.FailoverTopicPublisher;
import com.callaria.mq.client.FailoverTopicSubscriber;
import com.opensymphony.oscache.base.Cache;
import com.opensymphony.oscache.base.Config;
import com.opensymphony.oscache.base.FinalizationException;
import com.opensymphony.oscache.base.InitializationException;
import com.opensymphony.oscache.plugins.clustersupport.AbstractBroadcastingListener;
import com.opensymphony.oscache.plugins.clustersupport.ClusterNotification;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 缓存通过JMS集群刷新监听器
 */
public class JMSBroadcastingListener extends AbstractBroadcastingListener {
	private static final Log log = LogFactory
			.getLog(JMSBroadcastingListener.class);

	private FailoverTopicPublisher publisher;

	private FailoverTopicSubscriber subscriber;

	private FailoverConnection connection;

	/**
	 * Name stamped on every outgoing message and compared against incoming ones; nodes sharing a
	 * name would ignore each other's notifications.
	 */
	private String clusterNode;

	public JMSBroadcastingListener() {
	}

	/**
	 * @see com.opensymphony.oscache.plugins.clustersupport.AbstractBroadcastingListener#initialize(com.opensymphony.oscache.base.Cache,
	 *      com.opensymphony.oscache.base.Config)
	 */
	@Override
	public void initialize(Cache cache, Config config)
			throws InitializationException {
		// The superclass is initialised first, even when the listener then turns out to be
		// disabled.
		super.initialize(cache, config);

		// 判断是否启用缓存监听器
		boolean enable = true;
		String enableText = System.getProperty("cache.listener.enable", "true");
		try {
			// Boolean.parseBoolean returns true only for "true" in any letter case, so a value
			// such as "yes" or "1" disables the listener.
			enable = Boolean.parseBoolean(enableText);
		} catch (Exception e) {
			log.warn(String
					.format(
							"配置项cache.listener.enable值[%s]无法解析，将使用默认值[%b]。错误：%s",
							enableText, enable, e));
			log.debug("堆栈：", e);
		}
		// Returning here leaves publisher null, which sendNotification checks to skip publishing.
		if (!enable)
			return;

		// Load the configuration
		clusterNode = config.getProperty("cache.cluster.jms.node.name");
		String url = config.getProperty("cache.cluster.jms.url");
		String user = config.getProperty("cache.cluster.jms.user");
		String password = config.getProperty("cache.cluster.jms.password");
		String topic = config.getProperty("cache.cluster.jms.topic.name");

		if (log.isDebugEnabled()) {
			log.debug("Starting JMS clustering (node name=" + clusterNode
					+ ", topic=" + topic + ", user=" + user + ")");
		}

		// Check for mandatory parameters
		if (url == null)
			throw new IllegalArgumentException("OSCache缓存刷新监听器的JMS服务url必须指定。");
		// The password is masked in this and later log text; a missing url has already failed with
		// IllegalArgumentException before any connection attempt.
		log.debug("OSCache缓存刷新监听器的JMS连接参数：user=" + user + " password="
				+ "******" + " url=" + url);
		try {
			// Create a Session

			connection = new FailoverConnection(url, clusterNode, user,
					password);

			publisher = new FailoverTopicPublisher(connection, topic);
			// Non-persistent delivery means the provider need not write notifications to stable
			// storage, so they can be lost if it fails.
			publisher.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

			subscriber = new FailoverTopicSubscriber(connection, topic,
					clusterNode);
			subscriber.setMessageListener(new MessageListener() {
				public void onMessage(Message message) {
					// some messages may be from ourselves =>
					// we should ignore them
					processMessage(message);
				}
			});
			connection.connect();
		} catch (JMSException e) {
			StringBuilder sb = new StringBuilder(
					"连接JMS消息总线失败，将无法通过JMS刷新OSCache集群缓存：");
			sb.append(String.format("JMS连接参数：user=%s password=%s url=%s", user,
					"******", url));
			sb.append("\n错误：").append(e);
			log.warn(String.format("连接JMS消息总线失败。错误：%s", e));
			log.debug("堆栈：", e);
			// A JMS failure is rethrown as InitializationException carrying masked connection
			// details; any other failure is wrapped with its message only.
			throw new InitializationException(sb.toString());
		} catch (Exception e) {
			log.warn(String.format("连接JMS消息总线失败。错误：%s", e));
			log.debug("堆栈：", e);
			throw new InitializationException(
					"Initialization of the JMSBroadcastingListener failed: " + e);
		}
	}

	private void processMessage(Message message) {
		try {
			ObjectMessage objectMessage = null;
			// Non-object messages and payloads that are not ClusterNotification are logged and
			// dropped.
			if (!(message instanceof ObjectMessage)) {
				log.error("Cannot handle message of type (class="
						+ message.getClass().getName()
						+ "). Notification ignored.");
				return;
			}
			objectMessage = (ObjectMessage) message;
			if (!(objectMessage.getObject() instanceof ClusterNotification)) {
				log.error("An unknown cluster notification message received (class="
						+ objectMessage.getObject().getClass().getName()
						+ "). Notification ignored.");
				return;
			}

			if (log.isDebugEnabled()) {
				log.debug("缓存消息来源："
						+ objectMessage.getStringProperty("nodeName"));
			}
			if (log.isDebugEnabled()) {
				log.debug(objectMessage.getObject());
			}
			// Messages whose nodeName equals clusterNode were published by this node and are
			// skipped.
			if (!objectMessage.getStringProperty("nodeName").equals(clusterNode)) {
				// not from ourself (in fact of the publisher node name property
				// that we added to the message)

				ClusterNotification notification = (ClusterNotification) objectMessage
						.getObject();
				this.handleClusterNotification(notification);
			}
		} catch (JMSException jmsEx) {
			// JMS errors while reading a message are logged, not rethrown, so the subscriber's
			// listener never sees them.
			log.error("Cannot handle cluster Notification", jmsEx);
		}
	}

	/**
	 * Finalize JMS resources.
	 * 
	 * @throws FinalizationException
	 */
	public void finialize() throws FinalizationException {
		try {
			if (log.isDebugEnabled())
				log.debug("Shutting down JMS clustering...");

			// Null checks cover a listener that was disabled or failed during initialize; a
			// JMSException from either close is logged rather than thrown.
			if (publisher != null) {
				publisher.close();
			}
			if (subscriber != null) {
				subscriber.close();
			}
			if (log.isDebugEnabled())
				log.debug("JMS clustering shutdown complete.");
		} catch (JMSException e) {
			log
					.warn(
							"A problem was encountered when closing the JMS connection",
							e);
		}
	}

	/**
	 * Notifies the cluster about the invalidation of a cache group or a cache
	 * key.
	 * 
	 * @param message
	 *            the cluster notification.
	 */
	protected void sendNotification(ClusterNotification message) {
		// A null publisher means initialize was disabled or did not complete, so the notification
		// is dropped silently.
		if (publisher == null) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("更新缓存：" + message.getData() + "，消息来源：" + clusterNode);
		}
		try {
			ObjectMessage objectMessage = publisher.getSession()
					.createObjectMessage();
			objectMessage.setObject(message);
			// The nodeName property lets receivers, including this node's own subscriber,
			// recognise and skip the sender's messages.
			objectMessage.setStringProperty("nodeName", clusterNode);
			publisher.publish(objectMessage);
		} catch (Exception e) {
			// Publish errors are logged and swallowed, so other nodes may keep stale cache entries
			// after a failed send.
			log.warn(String.format(
					"发送oscache通知失败，可能引起各模块内的数据不一致。错误：%s", e));
			log.debug("堆栈：", e);
		}
	}
}

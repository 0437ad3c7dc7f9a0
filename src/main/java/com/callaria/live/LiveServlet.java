/*
 * Starts a WebAppDataPoolListener on its own thread when the web application starts, so context
 * startup does not wait for it, and stops it when the context is destroyed. The liveListener field
 * is shared between the container thread and the init thread. A null value means not started or
 * already stopped.
 */
package com.callaria.live;

import com.callaria.live.datapool.WebAppDataPoolListener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LiveServlet implements ServletContextListener {
    private static final Log logger = LogFactory.getLog(LiveServlet.class);

    private WebAppDataPoolListener liveListener;

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        // If the context is destroyed before the init thread has assigned the listener, this check
        // sees null and nothing is stopped.
        if (liveListener != null) {
            liveListener.contextDestroyed(event);
            liveListener = null;
        }
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        // contextInitialized returns right after start() without waiting for the listener to come
        // up.
        if (liveListener == null) {
            Thread thread = new InitThread(event);
            thread.start();
        } else {
            logger.warn(String.format("Live已经启动，不需要再次初始化"));
        }
    }

    private class InitThread extends Thread {
        private ServletContextEvent event;

        public InitThread(ServletContextEvent event) {
            super("LiveInitialize");
            this.event = event;
        }

        @Override
        public void run() {
            if (liveListener == null) {
                try {
                    // The field is set before contextInitialized runs, so if that call throws,
                    // liveListener stays non-null and contextDestroyed will still call it.
                    liveListener = new WebAppDataPoolListener();
                    liveListener.contextInitialized(event);
                } catch (Throwable e) {
                    // Catching Throwable keeps any failure, including an Error, on this thread; it
                    // is only logged and the application keeps running.
                    logger.error(String.format("Live启动失败，将无法使用灵动平台功能。错误："), e);
                }
            } else {
                logger.warn(String.format("Live已经启动，不需要再次初始化"));
            }
        }
    }
}

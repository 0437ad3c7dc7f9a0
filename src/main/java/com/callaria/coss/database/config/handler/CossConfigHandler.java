/*
 * Reads and writes the main JDBC properties file and, after a write, passes the same DbConfig to a
 * chain of DbConfSaveHandler instances so that other configurations follow it. read turns the ip,
 * port, instance, username and password keys into a DbConfig and falls back to DbConfig.EMPTY when
 * the file cannot be loaded. write loads the file first so unrelated keys are kept, overwrites the
 * connection keys and stores the file. It then runs the handlers in order and stops at the first
 * error message. Errors are reported through modal message boxes, except where loadProperties
 * throws.
 */
package com.callaria.coss.database.config.handler;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.impl.ArbiterDbConfSaveHandler;
import com.callaria.coss.database.config.handler.impl.DwDataSourceConnConfSaver;
import com.callaria.coss.database.config.handler.impl.FineReportDbConfSaveHandler;
import com.callaria.coss.database.config.handler.impl.JoinworkDbConfSaveHandler;
import com.callaria.coss.database.config.util.DatabaseConfig;
import com.callaria.coss.database.config.util.DatabaseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

public class CossConfigHandler {

    /**
     * Resolved once at class load from the work.dir property, or user.dir when that is unset,
     * joined with the configured relative path; for example, user.dir /opt/app/bin gives
     * /opt/app/bin/../conf/jdbc.properties.
     */
    protected static final String MAIN_CONF_FILE = System.getProperty("work.dir", System.getProperty("user.dir")) + "/"
            + DatabaseConfig.getProperty("db.conf.filePath", "../conf/jdbc.properties");

    private List<DbConfSaveHandler> saveHandlers = new ArrayList<DbConfSaveHandler>();

    /**
     * The four built-in handlers always run first, then any extra handlers in argument order; a
     * null or empty varargs array adds nothing.
     */
    public CossConfigHandler(DbConfSaveHandler... saveHandles) {
        saveHandlers.add(new ArbiterDbConfSaveHandler());
        saveHandlers.add(new JoinworkDbConfSaveHandler());
        saveHandlers.add(new FineReportDbConfSaveHandler("COSSDB"));
        saveHandlers.add(new DwDataSourceConnConfSaver());
        if (saveHandles != null && saveHandles.length > 0) {
            for (DbConfSaveHandler hander : saveHandles) {
                saveHandlers.add(hander);
            }
        }
    }

    public final DbConfig read() {
        Properties props = null;
        try {
            props = loadProperties(MAIN_CONF_FILE);
        } catch (Exception e) {
            showErrorMessage(e.getMessage());
            return DbConfig.EMPTY;
        }
        if (props == null) {
            return DbConfig.EMPTY;
        }

        String address = props.getProperty("jdbc.database.ip");
        String port = props.getProperty("jdbc.database.port");
        String sid = props.getProperty("jdbc.database.instance");
        String username = props.getProperty("jdbc.username");
        String password = props.getProperty("jdbc.password");

        // The username is passed through DatabaseUtil.replaceIfEmpty with carrier as the
        // replacement value.
        username = DatabaseUtil.replaceIfEmpty(username, "carrier");

        // A missing or non-numeric port, such as null or 15x1, makes parseInt throw, so 1521 is
        // kept.
        int portNum = 1521;
        try {
            portNum = Integer.parseInt(port);
        } catch (Exception ex) {
            // ignored
        }

        return new DbConfig(address, portNum, sid, username, password);
    }

    public final boolean write(DbConfig conf) {
        FileOutputStream fOut = null;
        try {
            // Loading the existing file first keeps every key not set below. If the file is
            // absent, loadProperties throws a RuntimeException that the catch blocks here do not
            // handle.
            Properties props = loadProperties(MAIN_CONF_FILE);

            props.setProperty("jdbc.database.ip", conf.getHost());
            props.setProperty("jdbc.database.port", String.valueOf(conf.getPort()));
            props.setProperty("jdbc.database.instance", conf.getInstance());
            props.setProperty("jdbc.username", conf.getUsername());
            props.setProperty("jdbc.password", conf.getPassword());
            props.setProperty("jdbc.url", conf.getUrl());

            fOut = new FileOutputStream(MAIN_CONF_FILE);

            // store rewrites the whole file from the Properties map, so the original comments and
            // key order are not kept.
            props.store(fOut, null);
        } catch (FileNotFoundException ex) {
            showErrorMessage("指定的文件[ " + MAIN_CONF_FILE + " ]不存在。");
            return false;
        } catch (IOException ex) {
            showErrorMessage("数据库配置文件写入错误:" + MAIN_CONF_FILE);
            return false;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                }
            }
        }

        // Runs only after the main file is saved, so a handler error leaves the main file already
        // updated.
        String message = doOtherSave(conf);
        if (message != null) {
            showErrorMessage(message);
            return false;
        }

        return true;
    }

    /**
     * Returns the first non-null message; handlers after a failing one are not called.
     */
    protected String doOtherSave(DbConfig conf) {
        if (saveHandlers == null || saveHandlers.isEmpty()) {
            return null;
        }
        String message = null;
        for (DbConfSaveHandler handler : saveHandlers) {
            message = handler.save(conf);
            if (message != null) {
                return message;
            }
        }

        return null;
    }

    protected Properties loadProperties(String propFile) {
        File file = new File(propFile);

        // Checked before opening so a missing file gets its own message; the FileNotFoundException
        // branch still covers paths that exist but cannot be opened, such as a directory.
        if (!file.exists()) {
            throw new RuntimeException("指定的配置文件[ " + propFile + " ]不存在。");
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            Properties prop = new Properties();
            prop.load(fis);
            return prop;
        } catch (FileNotFoundException ex) {
            throw new RuntimeException("指定的配置文件[ " + propFile + " ]不存在。");
        } catch (IOException ex) {
            throw new RuntimeException("读取配置文件[ " + propFile + " ]时出错：" + ex.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * A null parent centers the modal box on the screen, and the call blocks until the box is
     * closed.
     */
    protected void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(null, message, "错误", JOptionPane.ERROR_MESSAGE);
    }

    protected void showInfoMessage(String message) {
        JOptionPane.showMessageDialog(null, message, "提示", JOptionPane.INFORMATION_MESSAGE);
    }
}

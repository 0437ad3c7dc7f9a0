/*
 * Static helpers that read the data warehouse connection from the connection manager and save an
 * edited DbConfig back in two steps: first the warehouse connection itself, then a second saver
 * handler. A failure in either step, whether an exception or a returned message, is shown in a
 * modal error box and makes writeConnInfo return false.
 */
package com.callaria.coss.database.config.handler;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.impl.DwConnConfSaver;
import com.callaria.coss.database.config.handler.impl.FineReportDbConfSaveHandler;
import com.callaria.coss.etl.kettle.DBConnection;
import com.callaria.coss.etl.kettle.KettleDBConnetionMgr;

import javax.swing.JOptionPane;

public class DwConfigHandler {

    public static DbConfig readConnInfo() {
        DBConnection conn = KettleDBConnetionMgr.getInstance().getDWConnection();
        // Kept when the stored port is missing or not numeric, since any parse exception is
        // swallowed.
        int port = 1521;

        try {
            port = Integer.parseInt(conn.getPort());
        } catch (Exception e) {
        }

        return new DbConfig(conn.getServer(), port, conn.getDatabase(), conn.getUsername(), conn.getPassword());
    }

    public static boolean writeConnInfo(DbConfig conf) {
        String message = null;

        try {
            // Saved under the connection name the manager currently uses for the warehouse.
            message = new DwConnConfSaver(KettleDBConnetionMgr.getInstance().getDwConnName()).save(conf);
        } catch (Exception e) {
            message = "保存数据仓库连接失败：\n" + e.getMessage();
            showErrorMessage(message);
            return false;
        }

        if (message != null) {
            showErrorMessage(message);
            return false;
        }

        // Runs only after the first save succeeded, so a failure here leaves the warehouse
        // connection already changed.
        try {
            message = doOtherSave(conf);
        } catch (Exception e) {
            message = "保存报表的数据仓库连接失败：\n" + e.getMessage();
        }

        if (message != null) {
            showErrorMessage(message);
            return false;
        }

        return true;
    }

    private static String doOtherSave(DbConfig conf) {
        return new FineReportDbConfSaveHandler("CallariaDW").save(conf);
    }

    public static void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(null, message, "错误", JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfoMessage(String message) {
        JOptionPane.showMessageDialog(null, message, "提示", JOptionPane.INFORMATION_MESSAGE);
    }
}

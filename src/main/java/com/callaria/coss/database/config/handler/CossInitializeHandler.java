/*
 * Decides how to initialize the database account described by a DbConfig and then hands that
 * choice to CossInitializeDialog. It first test-connects with the given credentials. A login
 * failure offers to create the user, a successful login offers to drop and recreate the user or
 * keep it, and any other failure stops with a message. Creating or recreating first asks for DBA
 * credentials and then for tablespace settings, and a null result from either dialog aborts.
 */
package com.callaria.coss.database.config.handler;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.bean.TablespaceConfig;
import com.callaria.coss.database.config.gui.CossInitializeDialog;
import com.callaria.coss.database.config.gui.CossTablespaceConfigDialog;
import com.callaria.coss.database.config.gui.DbaInfoInputDialog;
import com.callaria.coss.database.config.util.DatabaseUtil;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CossInitializeHandler {

    private JFrame owner;

    public CossInitializeHandler(JFrame owner) {
        this.owner = owner;
    }

    public void init(DbConfig config) {
        // A null message means the connection succeeded; any text is the failure reason.
        String message = DatabaseUtil.tryConnect(config.getUrl(), config.getUsername(), config.getPassword());

        // 0：保留用户，1：新建用户，2：删除并重建用户
        int userOption = 0;

        if (message != null) {
            // Only the ORA-01017 login error, which the prompt reports as a missing user or wrong
            // password, leads to user creation; any other error ends here.
            if (!message.contains("ORA-01017")) {
                message = "测试数据库连接失败：\n" + message;
                JOptionPane.showMessageDialog(this.owner, message, "提示", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            int flag = JOptionPane.showConfirmDialog(this.owner, String.format("用户[ %s ]不存在或密码错误，是否新建用户？", config.getUsername()), "提示",
                    JOptionPane.YES_NO_OPTION);
            if (JOptionPane.NO_OPTION == flag) {
                return;
            }
            userOption = 1;

        } else {
            // Yes selects recreation and Cancel aborts; No, or closing the prompt, keeps the
            // existing user with option 0.
            int flag = JOptionPane.showConfirmDialog(this.owner, String.format("用户[ %s ]已经存在，是否删除？", config.getUsername()), "提示",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (JOptionPane.YES_OPTION == flag) {
                userOption = 2;
            } else if (JOptionPane.CANCEL_OPTION == flag) {
                return;
            } else {
                userOption = 0;
            }
        }

        DbConfig dbaConfig = null;
        TablespaceConfig tbConfig = null;

        // Option 0 skips both dialogs, so doInit receives a null dbaConfig and a null tbConfig.
        if (userOption == 2 || userOption == 1) {
            DbaInfoInputDialog dialog = DbaInfoInputDialog.show(this.owner, config);
            dbaConfig = dialog.getConfig();
            dialog.dispose();

            // A null result stops the whole initialization; the tablespace result is checked the
            // same way below.
            if (dbaConfig == null) {
                return;
            }

            CossTablespaceConfigDialog tbConfigDialog = CossTablespaceConfigDialog.show(this.owner, dbaConfig);
            tbConfig = tbConfigDialog.getTbConfig();
            tbConfigDialog.dispose();

            if (tbConfig == null) {
                return;
            }
        }

        doInit(dbaConfig, config, tbConfig, userOption);
    }

    private void doInit(DbConfig dbaConfig, DbConfig config, TablespaceConfig tbConfig, int option) {
        CossInitializeDialog dialog = CossInitializeDialog.show(this.owner, dbaConfig, config, tbConfig, option);
        dialog.dispose();
    }
}

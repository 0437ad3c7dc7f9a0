/*
 * Drives the interactive setup of a data-warehouse database. It first tests the connection from
 * the given config, then asks the user whether to keep, create or drop the target user. For create
 * or drop it also collects DBA credentials and a tablespace config through modal dialogs. A cancel
 * or a failed step returns without doing any more work; otherwise all collected values go to the
 * initialization dialog, which is disposed once its show call returns.
 */
package com.callaria.coss.database.config.handler;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.bean.TablespaceConfig;
import com.callaria.coss.database.config.gui.DbaInfoInputDialog;
import com.callaria.coss.database.config.gui.DwInitializeDialog;
import com.callaria.coss.database.config.gui.DwTablespaceConfigDialog;
import com.callaria.coss.database.config.util.DatabaseUtil;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DwInitializeHandler {

	private JFrame owner;
	
	public DwInitializeHandler(JFrame owner) {
		this.owner = owner;
	}
	
	public void init(DbConfig config) {
		// 测试数据库连接
		String message = DatabaseUtil.tryConnect(config.getUrl(), config.getUsername(), config.getPassword());
		int userOption = 0; // 0:保留已有用户 1:新建用户 2:删除已有用户
		// A non-null message means the connection failed. Only a failure whose text contains
		// ORA-01017 is treated as a missing user or wrong password and leads to the offer to
		// create the user; any other failure is shown and ends the flow.
		if (message != null) {
			if (!message.contains("ORA-01017")) {
				message = "测试数据库连接失败：\n" + message;
				JOptionPane.showMessageDialog(owner, message, "提示",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			String msg = String.format("用户[ %s ]不存在或密码错误，是否新建用户？", config.getUsername());
			int flag = JOptionPane.showConfirmDialog(owner, msg, "提示",
					JOptionPane.YES_NO_OPTION);
			if (JOptionPane.NO_OPTION == flag) {
				return;
			}
			userOption = 1;
		} else {
			String msg = String.format("用户[ %s ]已经存在，是否删除？", config.getUsername());
			int flag = JOptionPane.showConfirmDialog(owner, msg, "提示",
					JOptionPane.YES_NO_CANCEL_OPTION);
			// Yes drops the existing user (2) and Cancel aborts. No, or closing the box
			// (CLOSED_OPTION, -1), falls to the else branch and keeps the user (0).
			if (JOptionPane.YES_OPTION == flag) {
				userOption = 2;
			} else if (JOptionPane.CANCEL_OPTION == flag) {
				return;
			} else {
				userOption = 0;
			}
		}
		// 输入dba账号信息及表空间配置
		DbConfig dbaConfig = null;
		TablespaceConfig tbConfig = null;
		// Keeping the user (0) needs neither a DBA login nor tablespace settings, so both stay
		// null and are passed to doInit as null.
		if (userOption > 0) {
			DbaInfoInputDialog dbaInfoInputDialog = DbaInfoInputDialog.show(owner, config);
			dbaConfig = dbaInfoInputDialog.getConfig();
			dbaInfoInputDialog.dispose();
			// A null result ends the flow before the tablespace dialog is shown.
			if (dbaConfig == null) {
				return;
			}
			DwTablespaceConfigDialog dwTablespaceConfigDialog = DwTablespaceConfigDialog.show(owner);
			tbConfig = dwTablespaceConfigDialog.getTablespaceConfig();
			dwTablespaceConfigDialog.dispose();
			if (tbConfig == null) {
				return;
			}
		}
		doInit(dbaConfig,config,tbConfig,userOption);
	}

	private void doInit(DbConfig dbaConfig, DbConfig config,
			TablespaceConfig tbUserConfig, int userOption) {
		DwInitializeDialog dialog = DwInitializeDialog.show(owner,
				dbaConfig, config, tbUserConfig, userOption);
		dialog.dispose();
	}

}

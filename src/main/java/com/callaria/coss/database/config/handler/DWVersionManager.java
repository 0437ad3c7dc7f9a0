/*
 * Adapts the shared version-management logic to the data warehouse schema reached through one
 * caller-supplied JDBC connection. Every VersionManager method first calls initStubIfNeed and then
 * delegates to the instance it built. On first use, that step makes sure the SYS_VERSION table
 * exists and builds a VersionManagerImpl for the dw id from the warehouse SQL script. It also
 * inserts a baseline version row when the schema needs no init but has no dw row. The connection
 * is kept for the object's life and never closed here, and getDWConnection separately opens such a
 * connection from a given or stored configuration.
 */
package com.callaria.coss.database.config.handler;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.dao.DWVersionDao;
import com.callaria.coss.database.config.util.DatabaseUtil;
import com.callaria.coss.etl.kettle.DBConnection;
import com.callaria.coss.etl.kettle.KettleDBConnetionMgr;
import com.callaria.module.version.dao.VersionDao;
import com.callaria.module.version.entity.ConfigParameter;
import com.callaria.module.version.logic.ExecLogger;
import com.callaria.module.version.logic.VersionManager;
import com.callaria.module.version.logic.enhanced.VersionManagerImpl;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;

/**
 * 功能：数据仓库版本管理器
 */
public class DWVersionManager implements VersionManager {

    private final static Logger logger = LoggerFactory.getLogger(DWVersionManager.class);

    private VersionManager vm;

    /**
     * Owned by the caller and used for the metadata lookup, the DDL, the seed insert and by
     * DWVersionDao.
     */
    private Connection conn;

    public DWVersionManager(Connection conn) {
        this.conn = conn;
    }

    /**
     * @see com.callaria.module.version.logic.VersionManager#getBuildDate()
     */
    @Override
    public Date getBuildDate() {
        initStubIfNeed();

        return vm.getBuildDate();
    }

    /**
     * @see com.callaria.module.version.logic.VersionManager#getDBBuildDate()
     */
    @Override
    public Date getDBBuildDate() {
        initStubIfNeed();

        return vm.getDBBuildDate();
    }

    /**
     * @see com.callaria.module.version.logic.VersionManager#getDBVersionNum()
     */
    @Override
    public String getDBVersionNum() {
        initStubIfNeed();

        return vm.getDBVersionNum();
    }

    /**
     * @see com.callaria.module.version.logic.VersionManager#getVersionNum()
     */
    @Override
    public String getVersionNum() {
        initStubIfNeed();

        return vm.getVersionNum();
    }

    /**
     * @see com.callaria.module.version.logic.VersionManager#isNeedInit()
     */
    @Override
    public boolean isNeedInit() {
        initStubIfNeed();

        return vm.isNeedInit();
    }

    /**
     * @see com.callaria.module.version.logic.VersionManager#isNeedUpdate()
     */
    @Override
    public boolean isNeedUpdate() {
        initStubIfNeed();

        return vm.isNeedUpdate();
    }

    /**
     * @see com.callaria.module.version.logic.VersionManager#setLogger(com.callaria.module.version.logic.ExecLogger)
     */
    @Override
    public void setLogger(ExecLogger logger) {
        // Even setting a logger triggers initialization, so this call can hit the database and
        // throw.
        initStubIfNeed();

        vm.setLogger(logger);
    }

    /**
     * @see com.callaria.module.version.logic.VersionManager#smartUpdate()
     */
    @Override
    public void smartUpdate() throws Exception {
        initStubIfNeed();

        this.vm.smartUpdate();
    }

    /**
     * If any step throws, vm stays null, and the next call repeats the whole sequence, including
     * the table check.
     */
    private void initStubIfNeed() {
        if (vm != null) {
            return;
        }

        createVersionTableIfNeed();

        ConfigParameter config = new ConfigParameter("dw");
        config.setSqlFileCharsetName("UTF-8");

        // The script is located under the carrier.etl.home property, or ../etl when that is unset;
        // a missing file fails before any version manager is built.
        File allScriptFile = new File(System.getProperty("carrier.etl.home", "../etl") + "/sql/all script.sql");
        if (!allScriptFile.exists()) {
            throw new RuntimeException("指定的数据仓库SQL文件[" + allScriptFile.getAbsolutePath() + "]不存在。");
        }

        VersionDao versionDao = new DWVersionDao(conn);
        try {
            vm = new VersionManagerImpl(config, versionDao, new FileSystemResource(allScriptFile));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        // Runs when the schema needs no initialization but has no dw row, and inserts a fixed
        // baseline version row for dw.
        if (!vm.isNeedInit() && versionDao.getVersionInfo("dw") == null) {
            Statement stmt = null;
            try {
                stmt = conn.createStatement();
                stmt.executeUpdate("insert into sys_version (ID, VERSION_NUM, BUILD_DATE) values ('dw', '6.0.2', to_date('2012-07-12', 'yyyy-mm-dd'))");
                // The commit is explicit only when the connection is not in auto-commit mode;
                // otherwise the insert is already committed.
                if (!conn.getAutoCommit()) {
                    conn.commit();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                DatabaseUtil.close(stmt);
            }
        }
    }

    private void createVersionTableIfNeed() {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            // The names are upper case because Oracle stores unquoted identifiers that way, and
            // the schema pattern is the connected user, so only that user's table counts.
            rs = conn.getMetaData().getColumns(null, conn.getMetaData().getUserName(), "SYS_VERSION", "ID");
            String idColumn = null;
            while (rs.next()) {
                idColumn = rs.getString("COLUMN_NAME");
            }

            // Any row naming the ID column means the table exists, so nothing is created.
            if (idColumn != null) {
                return;
            }
        } catch (SQLException e) {
            throw new RuntimeException("升级表[ SYS_VERSION ]时发生错误：" + e.getMessage(), e);
        } finally {
            DatabaseUtil.close(rs);
        }

        logger.info("sys_version 表不存在，将创建sys_version");

        try {
            stmt = conn.createStatement();

            // Both statements run in one batch: the table first, then its primary key on ID.
            stmt.addBatch("create table SYS_VERSION (ID VARCHAR2(36), VERSION_NUM VARCHAR2(16) not null, BUILD_DATE DATE)");
            stmt.addBatch("alter table sys_version add constraint PK_SYS_VERSION primary key(ID)");

            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            DatabaseUtil.close(stmt);
        }
    }

    public static Connection getDWConnection(DbConfig dbConfig) {
        if (dbConfig == null) {
            // With no config given, the stored warehouse connection is used; a missing or
            // non-numeric port falls back to 1521.
            DBConnection dbc = KettleDBConnetionMgr.getInstance().getDWConnection();
            int port = 1521;
            try {
                port = Integer.parseInt(dbc.getPort());
            } catch (NumberFormatException e) {
            }
            dbConfig = new DbConfig(dbc.getServer(), port, dbc.getDatabase(), dbc.getUsername(), dbc.getPassword());
        }

        return DatabaseUtil.getConnection(dbConfig.getUrl(), dbConfig.getUsername(), dbConfig.getPassword());
    }
}

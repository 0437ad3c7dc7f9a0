/*
 * Starts Kitchen in this JVM after initializing Kettle and opening a pooled connection for each
 * database in repositories.xml. The arguments pass to Kitchen unchanged.
 */
package com.callaria.coss.etl.kettle.kitchen;

import org.pentaho.di.core.KettleEnvironment;
import org.pentaho.di.core.database.ConnectionPoolUtil;
import org.pentaho.di.core.logging.LogChannel;
import org.pentaho.di.kitchen.Kitchen;
import org.pentaho.di.repository.RepositoriesMeta;

public class KitchenLauncher {
    public static void main(String[] args) {
        try {
            KettleEnvironment.init();
            initDbConnection();
            Kitchen.main(args);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 预先建立repositories.xml中配置的数据库连接。
     */
    private static void initDbConnection() throws Exception {
        RepositoriesMeta repsinfo = new RepositoriesMeta();
        repsinfo.readData();
        // With no databases this only prints a warning and Kitchen still runs. Connections
        // obtained below are not used here; they are only created ahead through the pool.
        int size = repsinfo.nrDatabases();
        if (size == 0) {
            System.out.println("WARN ： repositories.xml中没有配置数据库连接");
            return;
        }
        for (int i = 0; i < size; i++) {
            ConnectionPoolUtil.getConnection(new LogChannel("preCreateDbConnection"), repsinfo.getDatabase(i), null);
        }
    }
}

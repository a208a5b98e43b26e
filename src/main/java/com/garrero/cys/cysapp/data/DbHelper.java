/*
 * Holds one xUtils DbManager for the database "cys", schema version 6, with transactions allowed.
 * The configuration sits in a nested holder class, so it is built the first time buildDaoConfig
 * reads it. When the stored version is older than the code's version, the upgrade listener drops
 * the whole database, so stored rows are discarded rather than migrated.
 */
package com.garrero.cys.cysapp.data;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 使用xutils对数据库操作的配置初使化
 */
public class DbHelper {

    /**
     * 所以使用的数据库全在这建
     *
     */
    private static DbManager db = x.getDb(buildDaoConfig());

    private static DbManager.DaoConfig buildDaoConfig() {
        return DaoConfigHolder.daoConfig;
    }

    /**
     * The static field is filled when the class loads; this null check rebuilds it from the same
     * config if it is ever null.
     */
    public static DbManager getDb() {
        if (db == null) {
            db = x.getDb(buildDaoConfig());
        }
        return db;
    }


    /**
     * The JVM loads the holder class, and so builds the config, only on first access to daoConfig.
     */
    private static class DaoConfigHolder {//配置数据库信息
        private static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("cys")
                .setDbVersion(6)
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // 版本升级时直接删除旧库
                        if (newVersion > oldVersion) {
                            try {
                                // dropDb deletes every table, so after an upgrade all entities
                                // start empty.
                                db.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}

/*
 * Room database implementation backed by a single LogData table. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops, validates and opens the schema, and passes it to
 * the open-helper factory from the configuration. Each raw SQL statement is sent through
 * SqliteExecutor.execSql when the database object is an SQLiteDatabase, and through execSQL
 * otherwise. The invalidation tracker watches LogData, clearAllTables empties that table, and
 * getLogDataDao lazily builds one DAO that is shared per database instance.
 */
package com.zennolor.onboardingmanager.log.model.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.SqliteExecutor;

import app.log.db.LogDataDao;
import app.log.db.LogDataDaoImpl;

public final class LogDatabase_Impl extends LogDatabase {
  /**
   * Volatile so that the double-checked locking in getLogDataDao publishes a fully constructed DAO
   * to other threads.
   */
  private volatile LogDataDao _logDataDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 1. The first trailing string is the same identity
    // hash that createAllTables writes into room_master_table, and RoomOpenHelper checks the
    // stored value against it when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // operation_start_time is the primary key, so two rows with the same start time collide.
        // rssi and retry_num are the only nullable columns, and the validation below expects
        // exactly this layout.
        if ((Object) _db instanceof SQLiteDatabase) {
          SqliteExecutor.execSql((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `LogData` (`operation_start_time` TEXT NOT NULL, `operation_end_time` TEXT NOT NULL, `member_user_id` TEXT NOT NULL, `app_name` TEXT NOT NULL, `app_ver` TEXT NOT NULL, `lib_ver` TEXT NOT NULL, `device_name` TEXT NOT NULL, `device_os_version` TEXT NOT NULL, `device_os_build` TEXT NOT NULL, `module_version` TEXT NOT NULL, `product_num` TEXT NOT NULL, `serial_num` TEXT NOT NULL, `shared_ssid_type` INTEGER NOT NULL, `use_shared_ssid` INTEGER NOT NULL, `connect_type` TEXT NOT NULL, `rssi` INTEGER, `result` TEXT NOT NULL, `error_detail_data` TEXT NOT NULL, `api` TEXT NOT NULL, `log` TEXT NOT NULL, `log_send_time` TEXT NOT NULL, `retry_num` INTEGER, PRIMARY KEY(`operation_start_time`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `LogData` (`operation_start_time` TEXT NOT NULL, `operation_end_time` TEXT NOT NULL, `member_user_id` TEXT NOT NULL, `app_name` TEXT NOT NULL, `app_ver` TEXT NOT NULL, `lib_ver` TEXT NOT NULL, `device_name` TEXT NOT NULL, `device_os_version` TEXT NOT NULL, `device_os_build` TEXT NOT NULL, `module_version` TEXT NOT NULL, `product_num` TEXT NOT NULL, `serial_num` TEXT NOT NULL, `shared_ssid_type` INTEGER NOT NULL, `use_shared_ssid` INTEGER NOT NULL, `connect_type` TEXT NOT NULL, `rssi` INTEGER, `result` TEXT NOT NULL, `error_detail_data` TEXT NOT NULL, `api` TEXT NOT NULL, `log` TEXT NOT NULL, `log_send_time` TEXT NOT NULL, `retry_num` INTEGER, PRIMARY KEY(`operation_start_time`))");
        }
        // room_master_table keeps one row at id 42 that holds the identity hash, and INSERT OR
        // REPLACE keeps it a single row when tables are created again.
        if ((Object) _db instanceof SQLiteDatabase) {
          SqliteExecutor.execSql((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SqliteExecutor.execSql((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e5db791c234a38800a0d9a950ef823b9')");
        } else {
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e5db791c234a38800a0d9a950ef823b9')");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only LogData is dropped here, and room_master_table stays. Registered callbacks are then
        // notified through onDestructiveMigration.
        if ((Object) _db instanceof SQLiteDatabase) {
          SqliteExecutor.execSql((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `LogData`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `LogData`");
        }
        // mCallbacks is null when no callbacks were registered, so the loop is skipped in that
        // case.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set up before the user callbacks
        // run, so those callbacks see a fully initialized database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step, while onPostMigrate does nothing afterwards.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema mirrors the CREATE TABLE statement. Each Column records the column
        // name, SQL type, not-null flag and primary-key position: 1 for operation_start_time and 0
        // for every other column. The map is sized for the 22 columns.
        final HashMap<String, TableInfo.Column> _columnsLogData = new HashMap<String, TableInfo.Column>(22);
        _columnsLogData.put("operation_start_time", new TableInfo.Column("operation_start_time", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("operation_end_time", new TableInfo.Column("operation_end_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("member_user_id", new TableInfo.Column("member_user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("app_name", new TableInfo.Column("app_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("app_ver", new TableInfo.Column("app_ver", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("lib_ver", new TableInfo.Column("lib_ver", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("device_os_version", new TableInfo.Column("device_os_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("device_os_build", new TableInfo.Column("device_os_build", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("module_version", new TableInfo.Column("module_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("product_num", new TableInfo.Column("product_num", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("serial_num", new TableInfo.Column("serial_num", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("shared_ssid_type", new TableInfo.Column("shared_ssid_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("use_shared_ssid", new TableInfo.Column("use_shared_ssid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("connect_type", new TableInfo.Column("connect_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("rssi", new TableInfo.Column("rssi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("result", new TableInfo.Column("result", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("error_detail_data", new TableInfo.Column("error_detail_data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("api", new TableInfo.Column("api", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("log", new TableInfo.Column("log", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("log_send_time", new TableInfo.Column("log_send_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("retry_num", new TableInfo.Column("retry_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so any present in the file make the comparison
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogData = new TableInfo("LogData", _columnsLogData, _foreignKeysLogData, _indicesLogData);
        final TableInfo _existingLogData = TableInfo.read(_db, "LogData");
        // TableInfo equality covers columns, foreign keys and indices. On any difference, the
        // result is invalid and carries both descriptions, so the mismatch can be read from the
        // message.
        if (! _infoLogData.equals(_existingLogData)) {
          return new RoomOpenHelper.ValidationResult(false, "LogData(com.zennolor.onboardingmanager.log.model.db.entity.LogData).\n"
                  + " Expected:\n" + _infoLogData + "\n"
                  + " Found:\n" + _existingLogData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e5db791c234a38800a0d9a950ef823b9", "0a1cb65f637f71bf48626372ba676c68");
    // The helper configuration takes the context and file name from the Room configuration and
    // installs the RoomOpenHelper as its callback. The factory supplied in the configuration
    // decides which helper implementation is created.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty shadow-table and view maps mean the tracker observes only the LogData table itself.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LogData");
  }

  @Override
  public void clearAllTables() {
    // Deleting the rows and running VACUUM both block, so calling this on the main thread is
    // rejected.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs inside a transaction. If it throws before setTransactionSuccessful,
      // endTransaction in the finally block leaves the deletion uncommitted.
      beginTransaction();
      if ((Object) _db instanceof SQLiteDatabase) {
        SqliteExecutor.execSql((SQLiteDatabase) (Object) _db, "DELETE FROM `LogData`");
      } else {
        _db.execSQL("DELETE FROM `LogData`");
      }
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // A full WAL checkpoint moves logged pages into the main database file first. VACUUM runs
      // only when no outer transaction is still open, because SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        if ((Object) _db instanceof SQLiteDatabase) {
          SqliteExecutor.execSql((SQLiteDatabase) (Object) _db,"VACUUM");
        } else {
          _db.execSQL("VACUUM");
        }
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are defined for this database.
    return Arrays.asList();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is registered with an empty list because it needs no type converters.
    _typeConvertersMap.put(LogDataDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public LogDataDao getLogDataDao() {
    // The fast path skips locking once the DAO exists. Inside the lock, the null check runs again
    // so that two threads racing here build only one LogDataDaoImpl.
    if (_logDataDao != null) {
      return _logDataDao;
    } else {
      synchronized(this) {
        if(_logDataDao == null) {
          _logDataDao = new LogDataDaoImpl(this);
        }
        return _logDataDao;
      }
    }
  }
}

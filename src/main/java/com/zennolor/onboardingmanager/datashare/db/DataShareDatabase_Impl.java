/*
 * Builds the SQLite open helper for a database of two tables, wifi_network and wifi_network_ext,
 * which have the same columns, and hands out one DAO per table. createOpenHelper passes a
 * RoomOpenHelper delegate to the helper factory from the configuration; the delegate's callbacks
 * create, drop, validate and announce the schema. onOpen stores the opened handle and starts the
 * invalidation tracker, which watches the tables listed in createInvalidationTracker. Each DAO
 * getter builds its implementation on first use, bound to this database. clearAllTables empties
 * both tables in one transaction, then checkpoints the write-ahead log and vacuums the file.
 */
package com.zennolor.onboardingmanager.datashare.db;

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

import com.zennolor.onboardingmanager.datashare.db.dao.WiFiNetworkDao;
import com.zennolor.onboardingmanager.datashare.db.dao.WiFiNetworkDao_Impl;
import com.zennolor.onboardingmanager.datashare.db.dao.WiFiNetworkExtDao;
import com.zennolor.onboardingmanager.datashare.db.dao.WiFiNetworkExtDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation of DataShareDatabase (schema version 3: wifi_network and
 * wifi_network_ext, each with a unique index on frequency).
 */
public final class DataShareDatabase_Impl extends DataShareDatabase {
  /**
   * Set at most once by wifiNetworkDao. It is volatile so that the getter's unlocked first read
   * sees a fully built instance.
   */
  private volatile WiFiNetworkDao _wiFiNetworkDao;

  /**
   * Set at most once by wifiNetworkExtDao, under the same volatile publication rule as
   * _wiFiNetworkDao.
   */
  private volatile WiFiNetworkExtDao _wiFiNetworkExtDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the delegate's version 3 with the version stored in the file. It
    // also compares the two identical hash strings passed after the delegate with the hash that
    // createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every text column is NOT NULL, and _id gets the next AUTOINCREMENT value whenever a row
        // is inserted with a NULL id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wifi_network` (`ssid` TEXT NOT NULL, `key` TEXT NOT NULL, `frequency` TEXT NOT NULL, `encryption` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Because this index is unique, two rows cannot share a frequency string. In the DAO,
        // inserting a duplicate frequency skips the row and updating to one aborts.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_wifi_network_frequency` ON `wifi_network` (`frequency`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wifi_network_ext` (`ssid` TEXT NOT NULL, `key` TEXT NOT NULL, `frequency` TEXT NOT NULL, `encryption` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_wifi_network_ext_frequency` ON `wifi_network_ext` (`frequency`)");
        // INSERT OR REPLACE on the fixed id keeps a single row here, so running createAllTables
        // again overwrites the stored hash instead of adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ab8698b2a985a1fb0c05b7dcb4e9cdbe')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `wifi_network`");
        _db.execSQL("DROP TABLE IF EXISTS `wifi_network_ext`");
        // The registered callbacks are told about the destructive migration in list order. Nothing
        // is called when no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker setup and the callbacks run, so both of them
        // work against the database that has just opened.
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
        // This schema declares no FTS tables, so there are normally no sync triggers to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected shape of each table (five columns, no foreign keys, one unique
      // ascending index on frequency) and compares it with what TableInfo.read finds in the file.
      // The first mismatch returns a failed result that prints both shapes; if wifi_network
      // already fails, wifi_network_ext is not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsWiFiNetwork = new HashMap<String, TableInfo.Column>(5);
        _columnsWiFiNetwork.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiFiNetwork.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiFiNetwork.put("frequency", new TableInfo.Column("frequency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiFiNetwork.put("encryption", new TableInfo.Column("encryption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The 1 is _id's position in the primary key; the 0 on the other columns marks them as
        // outside it.
        _columnsWiFiNetwork.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWiFiNetwork = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWiFiNetwork = new HashSet<TableInfo.Index>(1);
        _indicesWiFiNetwork.add(new TableInfo.Index("index_wifi_network_frequency", true, Arrays.asList("frequency"), Arrays.asList("ASC")));
        final TableInfo _infoWiFiNetwork = new TableInfo("wifi_network", _columnsWiFiNetwork, _foreignKeysWiFiNetwork, _indicesWiFiNetwork);
        final TableInfo _existingWiFiNetwork = TableInfo.read(_db, "wifi_network");
        if (! _infoWiFiNetwork.equals(_existingWiFiNetwork)) {
          return new RoomOpenHelper.ValidationResult(false, "wifi_network(com.zennolor.onboardingmanager.datashare.model.WiFiNetwork).\n"
                  + " Expected:\n" + _infoWiFiNetwork + "\n"
                  + " Found:\n" + _existingWiFiNetwork);
        }
        final HashMap<String, TableInfo.Column> _columnsWiFiNetworkExt = new HashMap<String, TableInfo.Column>(5);
        _columnsWiFiNetworkExt.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiFiNetworkExt.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiFiNetworkExt.put("frequency", new TableInfo.Column("frequency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiFiNetworkExt.put("encryption", new TableInfo.Column("encryption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiFiNetworkExt.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWiFiNetworkExt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWiFiNetworkExt = new HashSet<TableInfo.Index>(1);
        _indicesWiFiNetworkExt.add(new TableInfo.Index("index_wifi_network_ext_frequency", true, Arrays.asList("frequency"), Arrays.asList("ASC")));
        final TableInfo _infoWiFiNetworkExt = new TableInfo("wifi_network_ext", _columnsWiFiNetworkExt, _foreignKeysWiFiNetworkExt, _indicesWiFiNetworkExt);
        final TableInfo _existingWiFiNetworkExt = TableInfo.read(_db, "wifi_network_ext");
        if (! _infoWiFiNetworkExt.equals(_existingWiFiNetworkExt)) {
          return new RoomOpenHelper.ValidationResult(false, "wifi_network_ext(com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt).\n"
                  + " Expected:\n" + _infoWiFiNetworkExt + "\n"
                  + " Found:\n" + _existingWiFiNetworkExt);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ab8698b2a985a1fb0c05b7dcb4e9cdbe", "ab8698b2a985a1fb0c05b7dcb4e9cdbe");
    // The file name comes from the configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are watched, so a write to either one notifies observers of queries
    // that read it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wifi_network","wifi_network_ext");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, if one statement
      // throws, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wifi_network`");
      _db.execSQL("DELETE FROM `wifi_network_ext`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in the finally block, so it also runs when a DELETE threw. The full checkpoint
      // copies WAL pages into the main file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when clearAllTables was called
      // while an outer transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // WiFiNetworkDao_Impl returns an empty list here, so its entry requires no provided
    // converters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WiFiNetworkDao.class, WiFiNetworkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WiFiNetworkExtDao.class, WiFiNetworkExtDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, and getAutoMigrations below returns an empty list to
    // match.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public WiFiNetworkDao wifiNetworkDao() {
    // Double-checked locking: once the DAO exists, the volatile fast path skips the lock. The
    // second check under the lock stops two threads that both saw null from building two
    // instances.
    if (_wiFiNetworkDao != null) {
      return _wiFiNetworkDao;
    } else {
      synchronized(this) {
        if(_wiFiNetworkDao == null) {
          _wiFiNetworkDao = new WiFiNetworkDao_Impl(this);
        }
        return _wiFiNetworkDao;
      }
    }
  }

  @Override
  public WiFiNetworkExtDao wifiNetworkExtDao() {
    // Uses the same double-checked pattern as wifiNetworkDao, locking on this database.
    if (_wiFiNetworkExtDao != null) {
      return _wiFiNetworkExtDao;
    } else {
      synchronized(this) {
        if(_wiFiNetworkExtDao == null) {
          _wiFiNetworkExtDao = new WiFiNetworkExtDao_Impl(this);
        }
        return _wiFiNetworkExtDao;
      }
    }
  }
}

/*
 * Maps WiFiNetwork objects to rows of wifi_network and back. One shared Converter encrypts the key
 * column on write and decrypts it on read. The constructor builds the insert, update and delete
 * adapters and the two shared delete statements once, and every call reuses them. Each public
 * method passes a Callable to CoroutinesRoom.execute and returns that suspend call's result. The
 * reads bind their arguments before the hand-off and release the pooled query in the Callable's
 * finally block. The two upsert overloads run the interface's default logic inside withTransaction
 * against this same implementation.
 */
package com.zennolor.onboardingmanager.datashare.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennolor.onboardingmanager.datashare.db.Converter;
import com.zennolor.onboardingmanager.datashare.db.CryptString;
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import crypto.CryptException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-backed DAO for `wifi_network`. All work runs through coroutines, and every write is
 * committed in its own transaction.
 */
public final class WiFiNetworkDao_Impl implements WiFiNetworkDao {
  /**
   * Every adapter and statement is bound to this database, and every transaction below begins and
   * ends on it.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter<WiFiNetwork> insertionAdapter;

  /**
   * One Converter serves all rows: encryptToDB runs in both the insert and update binds, and
   * decryptFromDB runs in both selects.
   */
  private final Converter converter = new Converter();

  private final EntityDeletionOrUpdateAdapter<WiFiNetwork> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<WiFiNetwork> updateAdapter;

  /**
   * acquire hands out the compiled statement for reuse, and each acquire below is paired with a
   * release in a finally block.
   */
  private final SharedSQLiteStatement deleteWithIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public WiFiNetworkDao_Impl(final RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<WiFiNetwork>(__db) {
      @Override
      public String createQuery() {
        // With the unique frequency index, OR IGNORE skips a row whose frequency already exists,
        // and insertAndReturnId then returns -1 instead of throwing. nullif(?, 0) turns an id of 0
        // into NULL, so a new network with id 0 gets the next AUTOINCREMENT value (1 on a fresh
        // table); any other id is inserted as given.
        return "INSERT OR IGNORE INTO `wifi_network` (`ssid`,`key`,`frequency`,`encryption`,`_id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WiFiNetwork entity) {
        // A null field is bound as SQL NULL. Because every text column is NOT NULL, such a row is
        // skipped on insert under OR IGNORE and makes the update abort with a constraint error.
        if (entity.getSsid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSsid());
        }
        final String _tmp;
        // The key is written in its encrypted form, never as plain text from the entity.
        _tmp = converter.encryptToDB(entity.getKey());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getFrequency() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFrequency());
        }
        if (entity.getEncryption() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEncryption());
        }
        // An id of 0 here is what nullif in the query turns into a fresh id.
        statement.bindLong(5, entity.getId());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<WiFiNetwork>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by primary key only, so the passed entity's other fields play no part.
        return "DELETE FROM `wifi_network` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WiFiNetwork entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<WiFiNetwork>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including _id, and the old row is matched by the same id. OR
        // ABORT makes a clash with another row's frequency throw instead of skipping the update.
        return "UPDATE OR ABORT `wifi_network` SET `ssid` = ?,`key` = ?,`frequency` = ?,`encryption` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WiFiNetwork entity) {
        if (entity.getSsid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSsid());
        }
        final String _tmp;
        _tmp = converter.encryptToDB(entity.getKey());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getFrequency() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFrequency());
        }
        if (entity.getEncryption() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEncryption());
        }
        statement.bindLong(5, entity.getId());
        // Parameter 6 is the WHERE id; because it equals parameter 5, the row keeps its id.
        statement.bindLong(6, entity.getId());
      }
    };
    this.deleteWithIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Does the same as deletionAdapter but takes a bare id, so callers need no entity.
        final String _query = "DELETE FROM wifi_network WHERE _id  = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wifi_network";
        return _query;
      }
    };
  }

  /**
   * The list is empty because this DAO builds its own Converter rather than needing one provided
   * to the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final WiFiNetwork data, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      public Long call() {
        db.beginTransaction();
        try {
          // Returns the new row id, or -1 when OR IGNORE skipped the row, for example because of a
          // duplicate frequency.
          long _result = insertionAdapter.insertAndReturnId(data);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final WiFiNetwork data, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        int _total = 0;
        db.beginTransaction();
        try {
          // handle returns the number of rows changed: 1 when the id exists and 0 when it does
          // not.
          _total += updateAdapter.handle(data);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final WiFiNetwork data, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        int _total = 0;
        db.beginTransaction();
        try {
          // The result is 1 when a row with the entity's id existed and 0 otherwise.
          _total += deletionAdapter.handle(data);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteWithId(final long id, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        // The id is bound on the acquired statement before the transaction begins. The release in
        // finally returns the statement for the next caller even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteWithIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        db.beginTransaction();
        try {
          // Returns the count of deleted rows, which is 0 or 1 because _id is the primary key.
          final Integer _result = _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
          deleteWithIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
          // Returns the count of all rows removed. AUTOINCREMENT still does not reuse the old ids
          // afterwards.
          final Integer _result = _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object selectAll(final Continuation<? super List<WiFiNetwork>> $completion) {
    final String _sql = "SELECT * FROM wifi_network";
    // The query takes no arguments. It is pooled and released in the Callable's finally block, so
    // it is used for this one call only.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets a cancelled coroutine stop the query while it is running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a plain read that runs outside a transaction.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<WiFiNetwork>>() {
      @Override
      public List<WiFiNetwork> call() throws CryptException {
        // false means the cursor is not copied into memory, so it stays open until the finally
        // block closes it.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop, and the lookup throws if a
          // column is missing.
          final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "encryption");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          // The list is sized to the row count; an empty table gives an empty list, never null.
          final List<WiFiNetwork> _result = new ArrayList<WiFiNetwork>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WiFiNetwork _item;
            final String _tmpSsid;
            if (_cursor.isNull(_cursorIndexOfSsid)) {
              _tmpSsid = null;
            } else {
              _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
            }
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final CryptString _tmpKey_1;
            // decryptFromDB may throw CryptException, which call() declares, so a single key that
            // cannot be decrypted fails the whole select.
            _tmpKey_1 = converter.decryptFromDB(_tmpKey);
            final String _tmpFrequency;
            if (_cursor.isNull(_cursorIndexOfFrequency)) {
              _tmpFrequency = null;
            } else {
              _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
            }
            final String _tmpEncryption;
            if (_cursor.isNull(_cursorIndexOfEncryption)) {
              _tmpEncryption = null;
            } else {
              _tmpEncryption = _cursor.getString(_cursorIndexOfEncryption);
            }
            // The constructor takes the four fields; the id is set afterwards from the _id column.
            _item = new WiFiNetwork(_tmpSsid,_tmpKey_1,_tmpFrequency,_tmpEncryption);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object selectWithId(final long id, final Continuation<? super WiFiNetwork> $completion) {
    final String _sql = "SELECT * FROM wifi_network WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<WiFiNetwork>() {
      @Override
      public WiFiNetwork call() throws CryptException {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "encryption");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final WiFiNetwork _result;
          // Only the first row is read, and the unique _id means there is at most one. With no
          // match the result is null.
          if(_cursor.moveToFirst()) {
            final String _tmpSsid;
            if (_cursor.isNull(_cursorIndexOfSsid)) {
              _tmpSsid = null;
            } else {
              _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
            }
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final CryptString _tmpKey_1;
            _tmpKey_1 = converter.decryptFromDB(_tmpKey);
            final String _tmpFrequency;
            if (_cursor.isNull(_cursorIndexOfFrequency)) {
              _tmpFrequency = null;
            } else {
              _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
            }
            final String _tmpEncryption;
            if (_cursor.isNull(_cursorIndexOfEncryption)) {
              _tmpEncryption = null;
            } else {
              _tmpEncryption = _cursor.getString(_cursorIndexOfEncryption);
            }
            _result = new WiFiNetwork(_tmpSsid,_tmpKey_1,_tmpFrequency,_tmpEncryption);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object selectIdWithFrequency(final String freq,
      final Continuation<? super Long> $completion) {
    // Because frequency is unique, at most one id matches. A null freq binds NULL, and "= NULL" is
    // never true in SQL, so that call returns null.
    final String _sql = "SELECT _id FROM wifi_network WHERE frequency  = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (freq == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, freq);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            // No row with this frequency makes the result null instead of throwing.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final WiFiNetwork data, final Continuation<? super Long> $completion) {
    // This implementation is passed to the interface's default upsert, so every DAO call that
    // upsert makes runs inside one surrounding transaction.
    return RoomDatabaseKt.withTransaction(db, (__cont) -> {
          return WiFiNetworkDao.DefaultImpls.upsert(WiFiNetworkDao_Impl.this, data, __cont);
        },$completion);
  }

  @Override
  public Object upsert(final List<WiFiNetwork> data,
      final Continuation<? super Unit> $completion) {
    // The whole list is handled in one transaction, so an exception partway through commits none
    // of it.
    return RoomDatabaseKt.withTransaction(db, (__cont) -> {
          return WiFiNetworkDao.DefaultImpls.upsert(WiFiNetworkDao_Impl.this, data, __cont);
        },$completion);
  }
}

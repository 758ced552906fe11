/*
 * Implements the LogDataDao contract for the LogData table on a Room database. An insertion
 * adapter binds each entity's 22 fields into an INSERT OR IGNORE. Three reusable prepared
 * statements update a retry count, delete rows by operation_start_time, or delete all but the
 * latest rows. Two raw queries count rows or read every row back into LogData objects. Each write
 * runs in a transaction that is marked successful only after its statement completes, and one
 * Converter instance turns the api and log lists into strings on insert and back into lists on
 * read.
 */
package app.log.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennolor.onboardingmanager.log.model.data.APILogData;
import com.zennolor.onboardingmanager.log.model.data.TextLogData;
import com.zennolor.onboardingmanager.log.model.db.Converter;
import com.zennolor.onboardingmanager.log.model.db.entity.LogData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDataDaoImpl implements LogDataDao {
    // Database every statement and query runs against; its beginTransaction,
    // setTransactionSuccessful and endTransaction calls bracket each write method.
    public final RoomDatabase __db;

    // Compiles the insert statement once and binds a LogData into it for each call; because the
    // SQL uses OR IGNORE, a row that would break a table constraint is skipped instead of raising
    // an error.
    public final EntityInsertionAdapter<LogData> __insertionAdapterOfLogData;

    // Shared by the insert binder and getAll, so the string it writes for the api and log columns
    // must be the same format its to-list methods parse back.
    public final Converter __converter = new Converter();

    // Reusable statement handed out by acquire and returned by release; updateRetryNum must pair
    // the two calls, which its finally block does.
    public final SharedSQLiteStatement __preparedStmtOfUpdateRetryNum;

    // Reusable DELETE keyed by a single start-time argument; acquired and released around each
    // deleteByStartTime call.
    public final SharedSQLiteStatement __preparedStmtOfDeleteByStartTime;

    // Parameterless DELETE that keeps only the newest rows; acquired and released around each
    // deleteExceptLatest call.
    public final SharedSQLiteStatement __preparedStmtOfDeleteExceptLatest;

    public LogDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogData = new EntityInsertionAdapter<LogData>(__db) {
            @Override
            public String createQuery() {
                // Column order here fixes the bind indexes below, 1 for operation_start_time
                // through 22 for retry_num; adding or moving a column means changing this list,
                // the placeholder count and every bind index together.
                return "INSERT OR IGNORE INTO `LogData` (`operation_start_time`,`operation_end_time`,`member_user_id`,`app_name`,`app_ver`,`lib_ver`,`device_name`,`device_os_version`,`device_os_build`,`module_version`,`product_num`,`serial_num`,`shared_ssid_type`,`use_shared_ssid`,`connect_type`,`rssi`,`result`,`error_detail_data`,`api`,`log`,`log_send_time`,`retry_num`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogData value) {
                // Nullable string fields bind SQL NULL explicitly, because bindString does not
                // take a null value; the same pattern repeats for each string column.
                if (value.getOperation_start_time() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getOperation_start_time());
                }
                if (value.getOperation_end_time() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getOperation_end_time());
                }
                if (value.getMember_user_id() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMember_user_id());
                }
                if (value.getApp_name() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getApp_name());
                }
                if (value.getApp_ver() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getApp_ver());
                }
                if (value.getLib_ver() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLib_ver());
                }
                if (value.getDevice_name() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDevice_name());
                }
                if (value.getDevice_os_version() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDevice_os_version());
                }
                if (value.getDevice_os_build() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDevice_os_build());
                }
                if (value.getModule_version() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getModule_version());
                }
                if (value.getProduct_num() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getProduct_num());
                }
                if (value.getSerial_num() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSerial_num());
                }
                // These two getters return primitive ints, so they are bound without a null check
                // and this insert path never stores NULL in these columns.
                stmt.bindLong(13, value.getShared_ssid_type());
                stmt.bindLong(14, value.getUse_shared_ssid());
                if (value.getConnect_type() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getConnect_type());
                }
                // Rssi is a boxed Integer: null becomes NULL, otherwise its int value is widened
                // to the long that bindLong expects.
                if (value.getRssi() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getRssi().intValue());
                }
                if (value.getResult() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getResult());
                }
                if (value.getError_detail_data() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getError_detail_data());
                }
                final String _tmp;
                // The api list is stored as one string column; whatever string the converter
                // returns is bound, and a null result is stored as NULL.
                _tmp = __converter.fromApiList(value.getApi());
                if (_tmp == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp);
                }
                final String _tmp_1;
                // Same treatment for the log list, stored as a single string in column 20.
                _tmp_1 = __converter.fromTextLogList(value.getLog());
                if (_tmp_1 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tmp_1);
                }
                if (value.getLog_send_time() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getLog_send_time());
                }
                // Retry_num is a nullable Integer, unlike the two primitive ssid fields, so a
                // missing count is stored as NULL rather than 0.
                if (value.getRetry_num() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.getRetry_num().intValue());
                }
            }
        };
        this.__preparedStmtOfUpdateRetryNum = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes every row whose start time equals the argument, not just one, so
                // duplicate start times all receive the same retry count.
                final String _query = "UPDATE LogData SET retry_num=? WHERE operation_start_time =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByStartTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose start time matches, including duplicates.
                final String _query = "DELETE FROM LogData WHERE operation_start_time = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteExceptLatest = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The subquery picks the single largest start time by SQLite ordering, and rows
                // with any other value are deleted; with start times "a", "b" and "c" only "c"
                // survives, and all rows sharing that top value are kept. A row whose start time
                // is NULL makes NOT IN evaluate to NULL, so it is never deleted here.
                final String _query = "DELETE FROM LogData where operation_start_time NOT IN (SELECT operation_start_time from LogData ORDER BY operation_start_time DESC LIMIT 1)";
                return _query;
            }
        };
    }

    @Override
    public long insert(LogData insertNodeInfo) {
        // Rejects this blocking call when it is made while a suspending Room transaction is open
        // on the thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id that the insert statement reports for the new row.
            long _result = __insertionAdapterOfLogData.insertAndReturnId(insertNodeInfo);
            // Marking success before returning lets endTransaction commit; if the insert throws,
            // this line is skipped and endTransaction rolls the transaction back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateRetryNum(final String operation_start_time, final int reTryNum) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and its arguments bound before the transaction opens; only the
        // execute step runs inside it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRetryNum.acquire();
        int _argIndex = 1;
        // Argument 1 is the new retry value and argument 2 the start time, matching the
        // placeholder order in the UPDATE text.
        _stmt.bindLong(_argIndex, reTryNum);
        _argIndex = 2;
        // A null start time binds NULL, and since "= NULL" never matches in SQL, the update then
        // changes no rows.
        if (operation_start_time == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, operation_start_time);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release sits in the finally block so the shared statement is returned for reuse even
            // when the update throws.
            __preparedStmtOfUpdateRetryNum.release(_stmt);
        }
    }

    @Override
    public void deleteByStartTime(final String operation_start_time) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStartTime.acquire();
        int _argIndex = 1;
        // As in updateRetryNum, a null argument binds NULL and the delete matches nothing.
        if (operation_start_time == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, operation_start_time);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returned after the transaction ends so the next call can reuse the compiled
            // statement.
            __preparedStmtOfDeleteByStartTime.release(_stmt);
        }
    }

    @Override
    public void deleteExceptLatest() {
        __db.assertNotSuspendingTransaction();
        // No arguments to bind; the statement's own subquery decides which rows remain.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExceptLatest.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released even when the delete fails, keeping later calls able to acquire it.
            __preparedStmtOfDeleteExceptLatest.release(_stmt);
        }
    }

    @Override
    public int getCount() {
        // COUNT on a column counts only non-null values, so rows with a NULL start time are left
        // out: three rows with one NULL start time give 2.
        final String _sql = "SELECT COUNT(operation_start_time) FROM LogData";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs outside any transaction, without copying the cursor and without a cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate query returns one row, so the 0 fallback covers only a cursor with no
            // rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query object in finally happen whether
            // reading succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LogData> getAll() {
        final String _sql = "SELECT * FROM LogData";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by column name once before the loop; a renamed or missing
            // column throws here instead of reading the wrong field.
            final int _cursorIndexOfOperationStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_start_time");
            final int _cursorIndexOfOperationEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_end_time");
            final int _cursorIndexOfMemberUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_user_id");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfAppVer = CursorUtil.getColumnIndexOrThrow(_cursor, "app_ver");
            final int _cursorIndexOfLibVer = CursorUtil.getColumnIndexOrThrow(_cursor, "lib_ver");
            final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _cursorIndexOfDeviceOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_os_version");
            final int _cursorIndexOfDeviceOsBuild = CursorUtil.getColumnIndexOrThrow(_cursor, "device_os_build");
            final int _cursorIndexOfModuleVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "module_version");
            final int _cursorIndexOfProductNum = CursorUtil.getColumnIndexOrThrow(_cursor, "product_num");
            final int _cursorIndexOfSerialNum = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_num");
            final int _cursorIndexOfSharedSsidType = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_ssid_type");
            final int _cursorIndexOfUseSharedSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "use_shared_ssid");
            final int _cursorIndexOfConnectType = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_type");
            final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
            final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
            final int _cursorIndexOfErrorDetailData = CursorUtil.getColumnIndexOrThrow(_cursor, "error_detail_data");
            final int _cursorIndexOfApi = CursorUtil.getColumnIndexOrThrow(_cursor, "api");
            final int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
            final int _cursorIndexOfLogSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "log_send_time");
            final int _cursorIndexOfRetryNum = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_num");
            // Sized to the cursor's row count so the list does not grow while rows are added.
            final List<LogData> _result = new ArrayList<LogData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LogData _item;
                final String _tmpOperation_start_time;
                // Each nullable column is tested with isNull first so a stored NULL becomes a Java
                // null instead of a default value.
                if (_cursor.isNull(_cursorIndexOfOperationStartTime)) {
                    _tmpOperation_start_time = null;
                } else {
                    _tmpOperation_start_time = _cursor.getString(_cursorIndexOfOperationStartTime);
                }
                final String _tmpOperation_end_time;
                if (_cursor.isNull(_cursorIndexOfOperationEndTime)) {
                    _tmpOperation_end_time = null;
                } else {
                    _tmpOperation_end_time = _cursor.getString(_cursorIndexOfOperationEndTime);
                }
                final String _tmpMember_user_id;
                if (_cursor.isNull(_cursorIndexOfMemberUserId)) {
                    _tmpMember_user_id = null;
                } else {
                    _tmpMember_user_id = _cursor.getString(_cursorIndexOfMemberUserId);
                }
                final String _tmpApp_name;
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _tmpApp_name = null;
                } else {
                    _tmpApp_name = _cursor.getString(_cursorIndexOfAppName);
                }
                final String _tmpApp_ver;
                if (_cursor.isNull(_cursorIndexOfAppVer)) {
                    _tmpApp_ver = null;
                } else {
                    _tmpApp_ver = _cursor.getString(_cursorIndexOfAppVer);
                }
                final String _tmpLib_ver;
                if (_cursor.isNull(_cursorIndexOfLibVer)) {
                    _tmpLib_ver = null;
                } else {
                    _tmpLib_ver = _cursor.getString(_cursorIndexOfLibVer);
                }
                final String _tmpDevice_name;
                if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                    _tmpDevice_name = null;
                } else {
                    _tmpDevice_name = _cursor.getString(_cursorIndexOfDeviceName);
                }
                final String _tmpDevice_os_version;
                if (_cursor.isNull(_cursorIndexOfDeviceOsVersion)) {
                    _tmpDevice_os_version = null;
                } else {
                    _tmpDevice_os_version = _cursor.getString(_cursorIndexOfDeviceOsVersion);
                }
                final String _tmpDevice_os_build;
                if (_cursor.isNull(_cursorIndexOfDeviceOsBuild)) {
                    _tmpDevice_os_build = null;
                } else {
                    _tmpDevice_os_build = _cursor.getString(_cursorIndexOfDeviceOsBuild);
                }
                final String _tmpModule_version;
                if (_cursor.isNull(_cursorIndexOfModuleVersion)) {
                    _tmpModule_version = null;
                } else {
                    _tmpModule_version = _cursor.getString(_cursorIndexOfModuleVersion);
                }
                final String _tmpProduct_num;
                if (_cursor.isNull(_cursorIndexOfProductNum)) {
                    _tmpProduct_num = null;
                } else {
                    _tmpProduct_num = _cursor.getString(_cursorIndexOfProductNum);
                }
                final String _tmpSerial_num;
                if (_cursor.isNull(_cursorIndexOfSerialNum)) {
                    _tmpSerial_num = null;
                } else {
                    _tmpSerial_num = _cursor.getString(_cursorIndexOfSerialNum);
                }
                final int _tmpShared_ssid_type;
                // The two ssid columns are read as primitives without a null check, matching the
                // primitive fields they were bound from.
                _tmpShared_ssid_type = _cursor.getInt(_cursorIndexOfSharedSsidType);
                final int _tmpUse_shared_ssid;
                _tmpUse_shared_ssid = _cursor.getInt(_cursorIndexOfUseSharedSsid);
                final String _tmpConnect_type;
                if (_cursor.isNull(_cursorIndexOfConnectType)) {
                    _tmpConnect_type = null;
                } else {
                    _tmpConnect_type = _cursor.getString(_cursorIndexOfConnectType);
                }
                // Rssi is kept boxed so a stored NULL stays null rather than turning into 0.
                final Integer _tmpRssi;
                if (_cursor.isNull(_cursorIndexOfRssi)) {
                    _tmpRssi = null;
                } else {
                    _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
                }
                final String _tmpResult;
                if (_cursor.isNull(_cursorIndexOfResult)) {
                    _tmpResult = null;
                } else {
                    _tmpResult = _cursor.getString(_cursorIndexOfResult);
                }
                final String _tmpError_detail_data;
                if (_cursor.isNull(_cursorIndexOfErrorDetailData)) {
                    _tmpError_detail_data = null;
                } else {
                    _tmpError_detail_data = _cursor.getString(_cursorIndexOfErrorDetailData);
                }
                final List<APILogData> _tmpApi;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfApi)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfApi);
                }
                // The raw string, or null, goes to the converter, which rebuilds the api list;
                // what a null column yields depends on the converter.
                _tmpApi = __converter.toApiList(_tmp);
                final List<TextLogData> _tmpLog;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLog)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfLog);
                }
                // Same rebuilding for the log list from column 20.
                _tmpLog = __converter.toTextLogList(_tmp_1);
                final String _tmpLog_send_time;
                if (_cursor.isNull(_cursorIndexOfLogSendTime)) {
                    _tmpLog_send_time = null;
                } else {
                    _tmpLog_send_time = _cursor.getString(_cursorIndexOfLogSendTime);
                }
                // Retry_num stays boxed so a row that never got a retry count reads back as null.
                final Integer _tmpRetry_num;
                if (_cursor.isNull(_cursorIndexOfRetryNum)) {
                    _tmpRetry_num = null;
                } else {
                    _tmpRetry_num = _cursor.getInt(_cursorIndexOfRetryNum);
                }
                // Arguments follow the same 22-column order as the insert, so this call must
                // change whenever LogData's constructor parameters change.
                _item = new LogData(_tmpOperation_start_time, _tmpOperation_end_time, _tmpMember_user_id, _tmpApp_name, _tmpApp_ver, _tmpLib_ver, _tmpDevice_name, _tmpDevice_os_version, _tmpDevice_os_build, _tmpModule_version, _tmpProduct_num, _tmpSerial_num, _tmpShared_ssid_type, _tmpUse_shared_ssid, _tmpConnect_type, _tmpRssi, _tmpResult, _tmpError_detail_data, _tmpApi, _tmpLog, _tmpLog_send_time, _tmpRetry_num);
                _result.add(_item);
            }
            // An empty table yields an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

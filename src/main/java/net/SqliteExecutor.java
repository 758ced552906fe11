package net;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs one SQL statement without result on a framework database handle (the Room code's path for
 * a SQLiteDatabase).
 */
public final class SqliteExecutor {
    private SqliteExecutor() {
    }

    public static void execSql(SQLiteDatabase db, String sql) {
        // SQL errors surface as SQLException; execSQL is not for statements that return rows.
        db.execSQL(sql);
    }
}

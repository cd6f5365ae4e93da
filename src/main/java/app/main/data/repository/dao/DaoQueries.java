/*
 * Builds the observable queries and shared write statements that the DAO implementations use,
 * along with null-aware binding and reading columns by name.
 */
package app.main.data.repository.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a query whenever its table changes, through Room's invalidation tracker.
 */
final class DaoQueries {

    interface RowReader<T> {
        T read(Cursor cursor);
    }

    private DaoQueries() {
    }

    /** The first row read by reader, or null when there is none. */
    static <T> LiveData<T> first(RoomDatabase db, String table, RowReader<T> reader, String sql, Object... args) {
        // The false flag means the query does not run inside a transaction. Each time the table is
        // invalidated, the callable runs again, and the cursor is closed after reading even if the
        // reader throws.
        return db.getInvalidationTracker().createLiveData(new String[]{table}, false, () -> {
            try (Cursor cursor = db.query(sql, args)) {
                return cursor.moveToFirst() ? reader.read(cursor) : null;
            }
        });
    }

    static <T> LiveData<List<T>> all(RoomDatabase db, String table, RowReader<T> reader, String sql, Object... args) {
        return db.getInvalidationTracker().createLiveData(new String[]{table}, false, () -> {
            // A new list is made on every run, so a later refresh never changes a list observers
            // already hold; no rows gives an empty list.
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = db.query(sql, args)) {
                while (cursor.moveToNext()) {
                    rows.add(reader.read(cursor));
                }
            }
            return rows;
        });
    }

    static SharedSQLiteStatement statement(RoomDatabase db, String sql) {
        // Each call makes its own SharedSQLiteStatement, which compiles the SQL once and reuses it
        // while no other caller holds it.
        return new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return sql;
            }
        };
    }

    static void bind(SupportSQLiteStatement statement, int index, String value) {
        // bindString does not take null, so a missing value becomes SQL NULL through bindNull.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}

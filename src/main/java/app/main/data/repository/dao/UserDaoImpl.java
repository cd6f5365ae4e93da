/*
 * Holds the user table's SQL: a replacing insert adapter and single-column update statements that
 * callers run, plus two LiveData queries built with DaoQueries that refresh whenever the user
 * table changes.
 */
package app.main.data.repository.dao;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltarix.talkspace.data.database.UserEntry;

import static app.main.data.repository.dao.DaoQueries.text;

/**
 * The user table's statements, which ContactRepository runs itself, and its queries.
 */
public class UserDaoImpl implements UserDao {

    public final RoomDatabase db;

    public final EntityInsertionAdapter<UserEntry> userEntryInsertionAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement updateUserStatement;

    public final SharedSQLiteStatement updateUserFieldsStatement;

    public final SharedSQLiteStatement updateContactPhoneStatement;

    public UserDaoImpl(RoomDatabase db) {
        this.db = db;
        userEntryInsertionAdapter = new EntityInsertionAdapter<UserEntry>(db) {
            @Override
            public String createQuery() {
                // OR REPLACE swaps out the whole row for an existing id, so every column, token
                // included, takes the new entry's values; the contact table's insert instead
                // ignores such rows.
                return "INSERT OR REPLACE INTO `user` (`id`,`name`,`phoneNumber`,`statusMessage`,`token`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserEntry user) {
                // Positions 1 to 5 follow the column list above, and null strings become SQL NULL.
                DaoQueries.bind(statement, 1, user.getId());
                DaoQueries.bind(statement, 2, user.getName());
                DaoQueries.bind(statement, 3, user.getPhoneNumber());
                DaoQueries.bind(statement, 4, user.getStatusMessage());
                DaoQueries.bind(statement, 5, user.getToken());
            }
        };
        deleteAllStatement = DaoQueries.statement(db, "DELETE FROM `user`");
        // Each update sets one column of the row with the given id, with the value first and the
        // id second, so callers bind in that order.
        updateUserStatement = DaoQueries.statement(db, "UPDATE `user` SET `name` = ? WHERE `id` = ?");
        updateUserFieldsStatement = DaoQueries.statement(db, "UPDATE `user` SET `statusMessage` = ? WHERE `id` = ?");
        updateContactPhoneStatement = DaoQueries.statement(db, "UPDATE `user` SET `phoneNumber` = ? WHERE `id` = ?");
    }

    @Override
    public LiveData<UserEntry> getUser(String id) {
        // Columns are read by name, in the order the UserEntry constructor takes them; when no row
        // matches, the result is null.
        return DaoQueries.first(db, "user", cursor -> new UserEntry(text(cursor, "id"), text(cursor, "name"),
                        text(cursor, "phoneNumber"), text(cursor, "statusMessage"), text(cursor, "token")),
                "SELECT * FROM `user` WHERE `id` = ?", id);
    }

    @Override
    public LiveData<String> getUserToken(String id) {
        // Gives null both for a missing user and for a stored NULL token.
        return DaoQueries.first(db, "user", cursor -> cursor.getString(0), "SELECT `token` FROM `user` WHERE `id` = ?", id);
    }
}

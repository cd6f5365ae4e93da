/*
 * Holds the contact table's SQL for Room: an insertion adapter and shared update statements that
 * callers run on their own, plus LiveData queries built on DaoQueries that re-run whenever the
 * contact table changes. Writes go through run, which binds string arguments in order and executes
 * them inside a transaction. Reads map rows with read, which looks up columns by name. The badge
 * query and markMissedRequest work together: a non-null token marks a contact, and only marked
 * rows add their kind to the sum.
 */
package app.main.data.repository.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltarix.talkspace.data.database.ContactEntry;

import java.util.List;

import static app.main.data.repository.dao.DaoQueries.text;

/**
 * The contact table's statements, which ContactRepository runs itself, and its queries.
 */
public class ContactDaoImpl implements ContactDao {

    public final RoomDatabase db;

    public final EntityInsertionAdapter<ContactEntry> contactEntryInsertionAdapter;

    public final SharedSQLiteStatement deleteContactStatement;

    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement updateContactTypeStatement;

    public final SharedSQLiteStatement updateContactKindStatement;

    public final SharedSQLiteStatement updateContactDateStatement;

    public final SharedSQLiteStatement updateContactNameStatement;

    public final SharedSQLiteStatement clearUserTokenStatement;

    public final SharedSQLiteStatement markMissedRequestStatement;

    public ContactDaoImpl(RoomDatabase db) {
        this.db = db;
        contactEntryInsertionAdapter = new EntityInsertionAdapter<ContactEntry>(db) {
            // A stored contact is kept as it is (its chat date, missed requests and status): the
            // contact observer stores every found contact again and then renames it.
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `contact` (`id`,`name`,`phoneNumber`,`statusMessage`,`status`,`chatId`,`kind`,`date`,`token`)"
                        + " VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContactEntry contact) {
                // Indices follow the column list in createQuery and start at 1; string fields may
                // be null and become SQL NULL, while status, kind and date are bound as longs.
                DaoQueries.bind(statement, 1, contact.getId());
                DaoQueries.bind(statement, 2, contact.getName());
                DaoQueries.bind(statement, 3, contact.getPhoneNumber());
                DaoQueries.bind(statement, 4, contact.getStatusMessage());
                statement.bindLong(5, contact.getStatus());
                DaoQueries.bind(statement, 6, contact.getChatId());
                statement.bindLong(7, contact.getKind());
                statement.bindLong(8, contact.getDate());
                DaoQueries.bind(statement, 9, contact.getToken());
            }
        };
        deleteContactStatement = DaoQueries.statement(db, "DELETE FROM `contact` WHERE `id` = ?");
        deleteAllStatement = DaoQueries.statement(db, "DELETE FROM `contact`");
        updateContactTypeStatement = DaoQueries.statement(db, "UPDATE `contact` SET `status` = ? WHERE `id` = ?");
        updateContactKindStatement = DaoQueries.statement(db, "UPDATE `contact` SET `kind` = ? WHERE `id` = ?");
        updateContactDateStatement = DaoQueries.statement(db, "UPDATE `contact` SET `date` = ? WHERE `id` = ?");
        updateContactNameStatement = DaoQueries.statement(db, "UPDATE `contact` SET `name` = ? WHERE `id` = ?");
        clearUserTokenStatement = DaoQueries.statement(db, "UPDATE `contact` SET `token` = NULL WHERE `id` = ?");
        // Writes the request id into token, and any non-null token puts the row into
        // getBadgeCount's sum.
        markMissedRequestStatement = DaoQueries.statement(db, "UPDATE `contact` SET `token` = ? WHERE `id` = ?");
    }

    /** Deletes every contact. */
    public void deleteAll() {
        run(deleteAllStatement);
    }

    /**
     * Marks the contact with the id of a request it missed; the badge counts the misses of the
     * marked contacts, and a call back (clearUserToken) takes the mark off.
     */
    public void markMissedRequest(String id, String requestId) {
        // The request id comes first because it fills the SET placeholder and the contact id fills
        // the WHERE one; for example, markMissedRequest("c1", "r9") runs SET token = 'r9' WHERE id
        // = 'c1'.
        run(markMissedRequestStatement, requestId, id);
    }

    /**
     * Binds each argument to placeholder i + 1 in order, so callers must pass arguments in the
     * order the SQL uses them. The update runs in its own transaction, and the finally block ends
     * that transaction and releases the statement back to its shared holder even when execution
     * throws, so the next caller can use it.
     */
    private void run(SharedSQLiteStatement shared, String... args) {
        SupportSQLiteStatement statement = shared.acquire();
        for (int i = 0; i < args.length; i++) {
            DaoQueries.bind(statement, i + 1, args[i]);
        }
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            shared.release(statement);
        }
    }

    /**
     * Looks up each column by name, so the column order of SELECT * does not matter; a missing
     * column makes getColumnIndexOrThrow throw. The arguments follow the order the ContactEntry
     * constructor takes.
     */
    private static ContactEntry read(Cursor cursor) {
        return new ContactEntry(text(cursor, "id"), text(cursor, "name"), text(cursor, "phoneNumber"),
                text(cursor, "statusMessage"), cursor.getInt(cursor.getColumnIndexOrThrow("status")),
                text(cursor, "chatId"), cursor.getInt(cursor.getColumnIndexOrThrow("kind")),
                cursor.getLong(cursor.getColumnIndexOrThrow("date")), text(cursor, "token"));
    }

    @Override
    public LiveData<String> getContact(String id) {
        // Gives null both when no row has the id and when the stored name is NULL.
        return DaoQueries.first(db, "contact", cursor -> cursor.getString(0), "SELECT `name` FROM `contact` WHERE `id` = ?", id);
    }

    @Override
    public LiveData<ContactEntry> getContactById(String id) {
        return DaoQueries.first(db, "contact", ContactDaoImpl::read, "SELECT * FROM `contact` WHERE `id` = ?", id);
    }

    @Override
    public LiveData<Integer> getContactCount() {
        // COUNT(*) always returns one row, so an empty table gives 0 rather than null.
        return DaoQueries.first(db, "contact", cursor -> cursor.getInt(0), "SELECT COUNT(*) FROM `contact`");
    }

    @Override
    public LiveData<String> getPhoneNumber(String id) {
        return DaoQueries.first(db, "contact", cursor -> cursor.getString(0), "SELECT `phoneNumber` FROM `contact` WHERE `id` = ?", id);
    }

    @Override
    public LiveData<Integer> getBadgeCount() {
        // In SQL, SUM over no rows is NULL, and COALESCE turns that into 0. With two marked
        // contacts of kind 2 and 3 and one unmarked contact of kind 4, this gives 5.
        return DaoQueries.first(db, "contact", cursor -> cursor.getInt(0), "SELECT COALESCE(SUM(`kind`), 0) FROM `contact` WHERE `token` IS NOT NULL");
    }

    @Override
    public LiveData<List<ContactEntry>> getContacts() {
        // An empty table gives an empty list, not null.
        return DaoQueries.all(db, "contact", ContactDaoImpl::read, "SELECT * FROM `contact` ORDER BY `name`");
    }
}

/*
 * Serves contact and user data by wrapping a user DAO, a contact DAO, a session object and
 * executors, and hands out one shared instance through getInstance. Reads return LiveData straight
 * from the DAOs. Writes cast each DAO to its concrete implementation and drive its prepared
 * statements by hand: acquire a statement, bind values, begin a transaction, execute, mark it
 * successful, end it, then release the statement. Methods ending in Async post that same work to
 * the diskIO executor and return at once, while the others run on the calling thread.
 */
package app.data.repository;

import androidx.lifecycle.LiveData;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.executors.AppExecutors;
import app.main.data.repository.dao.ContactDao;
import app.main.data.repository.dao.ContactDaoImpl;
import app.main.data.repository.dao.UserDao;
import app.main.data.repository.dao.UserDaoImpl;
import app.main.data.repository.session.UserSession;

import com.raltarix.talkspace.data.database.ContactEntry;
import com.raltarix.talkspace.data.database.UserEntry;

public class ContactRepository {

    /**
     * Monitor taken inside getInstance. That method is itself synchronized on the class, so
     * creation is already serialized before this lock is reached.
     */
    public static final Object LOCK = new Object();

    /**
     * Null until the first getInstance call, then the object that every later call returns.
     */
    public static ContactRepository instance;

    /**
     * The DAO fields are typed as interfaces, but each method that uses a DAO casts it to
     * UserDaoImpl or ContactDaoImpl. Any other implementation passed in therefore fails with
     * ClassCastException when such a method is called, not at construction.
     */
    public final UserDao userDao;

    public final ContactDao contactDao;

    public final UserSession userSession;

    /**
     * Only its diskIO executor is used here, both for the Async methods and for the contact purge
     * queued by insertUser.
     */
    public final AppExecutors executors;

    public ContactRepository(UserDao userDao, ContactDao contactDao, UserSession userSession, AppExecutors executors) {
        this.userDao = userDao;
        this.contactDao = contactDao;
        this.userSession = userSession;
        this.executors = executors;
    }

    /**
     * Arguments count only on the first call. Once instance is set, later calls return it and
     * ignore the DAOs, session and executors they pass.
     */
    public static synchronized ContactRepository getInstance(UserDao userDao, ContactDao contactDao, UserSession userSession, AppExecutors executors) {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new ContactRepository(userDao, contactDao, userSession, executors);
            }
        }
        return instance;
    }

    /**
     * The LiveData comes from the DAO with no transaction or executor applied here, so how and on
     * which thread it loads is decided by the DAO.
     */
    public LiveData<String> getContact(String contactId) {
        return ((ContactDaoImpl) contactDao).getContact(contactId);
    }

    public LiveData<UserEntry> getUser(String userId) {
        return ((UserDaoImpl) userDao).getUser(userId);
    }

    public LiveData<Integer> getContactCount() {
        return ((ContactDaoImpl) contactDao).getContactCount();
    }

    /**
     * Runs as two separate transactions with the contact purge queued between them. A failure in
     * the insert leaves the user table already emptied, and the contact delete may still be
     * pending or may finish after this method returns.
     */
    public void insertUser(UserEntry userEntry) {
        // Clear the stored users, clear the contacts in the background, then store the new user.
        UserDaoImpl userDaoImpl = (UserDaoImpl) userDao;
        userDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = userDaoImpl.deleteAllStatement.acquire();
        userDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            userDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            userDaoImpl.db.endTransaction();
            userDaoImpl.deleteAllStatement.release(statement);
            throw e;
        }
        // Success path: the delete is committed and the statement returned before the contact
        // purge is queued.
        userDaoImpl.db.endTransaction();
        userDaoImpl.deleteAllStatement.release(statement);
        // Posted, not run: DaoRunnable calls deleteAll on the contact DAO later on the diskIO
        // executor, so the insert below does not wait for it.
        executors.diskIO.execute(new DaoRunnable(contactDao));
        userDaoImpl.db.assertNotSuspendingTransaction();
        userDaoImpl.db.beginTransaction();
        try {
            // The insertion adapter writes userEntry. The finally ends the transaction on success
            // or failure, and any exception still reaches the caller.
            userDaoImpl.userEntryInsertionAdapter.insert(userEntry);
            userDaoImpl.db.setTransactionSuccessful();
        } finally {
            userDaoImpl.db.endTransaction();
        }
    }

    /**
     * Runs on the calling thread; updateUserAsync posts this same call to diskIO.
     */
    public void updateUser(String id, String name) {
        UserDaoImpl userDaoImpl = (UserDaoImpl) userDao;
        userDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = userDaoImpl.updateUserStatement.acquire();
        // Binding order is the reverse of the parameters: name goes to index 1 and id to index
        // 2. A null value is bound with bindNull.
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        if (id == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, id);
        }
        // Values are bound before beginTransaction, so only executeUpdateDelete and the success
        // mark run inside the transaction.
        userDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            userDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            userDaoImpl.db.endTransaction();
            userDaoImpl.updateUserStatement.release(statement);
            throw e;
        }
        userDaoImpl.db.endTransaction();
        userDaoImpl.updateUserStatement.release(statement);
    }

    /**
     * Same pattern as updateUser, with statusMessage as the first bound value, and this class
     * offers no async form of it.
     */
    public void updateUserFields(String id, String statusMessage) {
        UserDaoImpl userDaoImpl = (UserDaoImpl) userDao;
        userDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = userDaoImpl.updateUserFieldsStatement.acquire();
        // statusMessage binds to index 1 and id to index 2, the reverse of the parameter
        // order.
        if (statusMessage == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, statusMessage);
        }
        if (id == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, id);
        }
        userDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            userDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            userDaoImpl.db.endTransaction();
            userDaoImpl.updateUserFieldsStatement.release(statement);
            throw e;
        }
        userDaoImpl.db.endTransaction();
        userDaoImpl.updateUserFieldsStatement.release(statement);
    }

    /**
     * Returns before the update runs. The caller sees neither its completion nor any exception it
     * throws, since both stay on the diskIO executor.
     */
    public void updateUserAsync(String id, String name) {
        executors.diskIO.execute(() -> updateUser(id, name));
    }

    /**
     * Despite the contact-style name, this works through the user DAO's
     * updateContactPhoneStatement and database.
     */
    public void updateContactPhone(String id, String phoneNumber) {
        UserDaoImpl userDaoImpl = (UserDaoImpl) userDao;
        userDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = userDaoImpl.updateContactPhoneStatement.acquire();
        // phoneNumber binds to index 1 and id to index 2.
        if (phoneNumber == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, phoneNumber);
        }
        if (id == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, id);
        }
        userDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            userDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            userDaoImpl.db.endTransaction();
            userDaoImpl.updateContactPhoneStatement.release(statement);
            throw e;
        }
        userDaoImpl.db.endTransaction();
        userDaoImpl.updateContactPhoneStatement.release(statement);
    }

    /**
     * The whole insert, including the cast, runs on diskIO, so a wrong DAO type or an insert
     * failure surfaces there rather than in the caller. The transaction wraps only this one
     * insert.
     */
    public void insertContactAsync(ContactEntry contact) {
        executors.diskIO.execute(() -> {
            ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
            contactDaoImpl.db.assertNotSuspendingTransaction();
            contactDaoImpl.db.beginTransaction();
            try {
                contactDaoImpl.contactEntryInsertionAdapter.insert(contact);
                contactDaoImpl.db.setTransactionSuccessful();
            } finally {
                contactDaoImpl.db.endTransaction();
            }
        });
    }

    /**
     * Both Async wrappers capture their arguments in the lambda and call the synchronous method on
     * diskIO.
     */
    public void updateContactDateAsync(String code, long timestamp) {
        executors.diskIO.execute(() -> updateContactDate(code, timestamp));
    }

    public void updateContactNameAsync(String code, String name) {
        executors.diskIO.execute(() -> updateContactName(code, name));
    }

    /**
     * code is the only bound value, at index 1, and a null code is bound as NULL rather than
     * skipped.
     */
    public void deleteContact(String code) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = contactDaoImpl.deleteContactStatement.acquire();
        if (code == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, code);
        }
        contactDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            contactDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            contactDaoImpl.db.endTransaction();
            contactDaoImpl.deleteContactStatement.release(statement);
            throw e;
        }
        contactDaoImpl.db.endTransaction();
        contactDaoImpl.deleteContactStatement.release(statement);
    }

    /**
     * Unlike the methods above, cleanup sits in finally. endTransaction and release run on success
     * and failure alike.
     */
    public void updateContactType(String code, int type) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = contactDaoImpl.updateContactTypeStatement.acquire();
        // type is bound as a number at index 1. code goes to index 2, or through bindNull when it
        // is null.
        statement.bindLong(1, type);
        if (code == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, code);
        }
        contactDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            contactDaoImpl.db.setTransactionSuccessful();
        } finally {
            contactDaoImpl.db.endTransaction();
            contactDaoImpl.updateContactTypeStatement.release(statement);
        }
    }

    /**
     * Same shape as updateContactType: kind as a number at index 1, code at index 2, cleanup in
     * finally.
     */
    public void updateContactKind(String code, int kind) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = contactDaoImpl.updateContactKindStatement.acquire();
        statement.bindLong(1, kind);
        if (code == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, code);
        }
        contactDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            contactDaoImpl.db.setTransactionSuccessful();
        } finally {
            contactDaoImpl.db.endTransaction();
            contactDaoImpl.updateContactKindStatement.release(statement);
        }
    }

    /**
     * timestamp is bound exactly as given, with no unit conversion; updateContactDateAsync runs
     * this on diskIO.
     */
    public void updateContactDate(String code, long timestamp) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = contactDaoImpl.updateContactDateStatement.acquire();
        statement.bindLong(1, timestamp);
        if (code == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, code);
        }
        contactDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            contactDaoImpl.db.setTransactionSuccessful();
        } finally {
            contactDaoImpl.db.endTransaction();
            contactDaoImpl.updateContactDateStatement.release(statement);
        }
    }

    /**
     * Cleanup is written out in both the catch and the normal path instead of in finally. On
     * either path the transaction ends and the statement is released once.
     */
    public void updateContactName(String code, String name) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = contactDaoImpl.updateContactNameStatement.acquire();
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        if (code == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, code);
        }
        contactDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            contactDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            contactDaoImpl.db.endTransaction();
            contactDaoImpl.updateContactNameStatement.release(statement);
            throw e;
        }
        contactDaoImpl.db.endTransaction();
        contactDaoImpl.updateContactNameStatement.release(statement);
    }

    /**
     * Runs the contact DAO's clearUserTokenStatement with code as its single parameter, in its own
     * transaction on the calling thread.
     */
    public void clearUserToken(String code) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = contactDaoImpl.clearUserTokenStatement.acquire();
        // A null code goes through bindNull rather than being bound as a value.
        if (code == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, code);
        }
        contactDaoImpl.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            contactDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            contactDaoImpl.db.endTransaction();
            contactDaoImpl.clearUserTokenStatement.release(statement);
            throw e;
        }
        contactDaoImpl.db.endTransaction();
        contactDaoImpl.clearUserTokenStatement.release(statement);
    }

    /**
     * Read from userSession on every call, since nothing is cached in this repository.
     */
    public String getSessionId() {
        return userSession.getSessionId();
    }

    public String getSessionName() {
        return userSession.getSessionName();
    }
}

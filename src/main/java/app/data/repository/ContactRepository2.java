package app.data.repository;

import androidx.lifecycle.LiveData;

import b.w.a.a.g_2;
import b.w.a.d_2;
import b.w.a.f_2;

import app.executors.AppExecutors;
import app.main.data.repository.dao.ContactDao;
import app.main.data.repository.dao.ContactDaoImpl;
import app.main.data.repository.dao.UserDao;
import app.main.data.repository.dao.UserDaoImpl;
import app.main.data.repository.session.UserSession;

import com.raltarix.talkspace.data.database.ContactEntry;
import com.raltarix.talkspace.data.database.UserEntry;

/**
 * Repository over the user and contact DAOs. Every DAO call casts to UserDaoImpl or
 * ContactDaoImpl, so any other DAO implementation throws ClassCastException.
 */
public class ContactRepository2 {

    public static final Object LOCK = new Object();

    public static ContactRepository2 instance;

    public final UserDao userDao;

    public final ContactDao contactDao;

    public final UserSession userSession;

    public final AppExecutors executors;

    public ContactRepository2(UserDao userDao, ContactDao contactDao, UserSession userSession, AppExecutors executors) {
        this.userDao = userDao;
        this.contactDao = contactDao;
        this.userSession = userSession;
        this.executors = executors;
    }

    /**
     * The first call's arguments build the instance, and later calls return it and ignore their
     * arguments. The method is synchronized on the class, so only one thread at a time reaches the
     * null check.
     */
    public static synchronized ContactRepository2 getInstance(UserDao userDao, ContactDao contactDao, UserSession userSession, AppExecutors executors) {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new ContactRepository2(userDao, contactDao, userSession, executors);
            }
        }
        return instance;
    }

    public LiveData<String> getContact(String contactId) {
        return ((ContactDaoImpl) contactDao).getContact(contactId);
    }

    public LiveData<UserEntry> getUser(String contactId) {
        return ((UserDaoImpl) userDao).getUser(contactId);
    }

    public LiveData<Integer> getContactCount() {
        return ((ContactDaoImpl) contactDao).getContactCount();
    }

    /**
     * The delete, the queued contact task and the insert are three separate steps. If the insert
     * throws, the delete has already run. The contact task runs on diskIO at an unknown point
     * relative to the insert.
     */
    public void insertUser(UserEntry userEntry) {
        // Clear the stored users, clear the contacts in the background, then store the new user.
        UserDaoImpl userDaoImpl = (UserDaoImpl) userDao;
        userDaoImpl.db.b();
        f_2 statement = userDaoImpl.deleteAllStatement.a();
        userDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            userDaoImpl.db.m();
        } catch (Throwable e) {
            userDaoImpl.db.e();
            userDaoImpl.deleteAllStatement.a(statement);
            throw e;
        }
        userDaoImpl.db.e();
        b.u.A sharedStatement = userDaoImpl.deleteAllStatement;
        // The shared flag is reset only when the statement is the shared c_4 instance. Other
        // statements are left alone.
        if (frameworkStatement == sharedStatement.c_4) {
            sharedStatement.a.set(false);
        }
        // This is only queued, so it may run before, during or after the insert below. Its
        // exceptions never reach this caller.
        executors.diskIO.execute(new DaoRunnable(contactDao));
        userDaoImpl.db.b();
        userDaoImpl.db.c();
        try {
            userDaoImpl.userEntryInsertionAdapter.a(userEntry);
            userDaoImpl.db.m();
        } finally {
            userDaoImpl.db.e();
        }
    }

    public void updateUser(String token, String eTag) {
        UserDaoImpl userDaoImpl = (UserDaoImpl) userDao;
        userDaoImpl.db.b();
        f_2 statement = userDaoImpl.updateUserStatement.a();
        // Binding order is the reverse of the parameters: eTag goes to index 1 and token to index
        // 2. A null value uses the one-argument call instead of being bound.
        if (eTag == null) {
            statement.a(1);
        } else {
            statement.a(1, eTag);
        }
        if (token == null) {
            statement.a(2);
        } else {
            statement.a(2, token);
        }
        userDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            userDaoImpl.db.m();
        } catch (Throwable e) {
            userDaoImpl.db.e();
            userDaoImpl.updateUserStatement.a(statement);
            throw e;
        }
        userDaoImpl.db.e();
        b.u.A sharedStatement = userDaoImpl.updateUserStatement;
        if (frameworkStatement == sharedStatement.c_4) {
            sharedStatement.a.set(false);
        }
    }

    public void updateUserFields(String sessionName, String locationInfo) {
        UserDaoImpl userDaoImpl = (UserDaoImpl) userDao;
        userDaoImpl.db.b();
        f_2 statement = userDaoImpl.updateUserFieldsStatement.a();
        // locationInfo binds to index 1 and sessionName to index 2, the reverse of the parameter
        // order.
        if (locationInfo == null) {
            statement.a(1);
        } else {
            statement.a(1, locationInfo);
        }
        if (sessionName == null) {
            statement.a(2);
        } else {
            statement.a(2, sessionName);
        }
        userDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            userDaoImpl.db.m();
        } catch (Throwable e) {
            userDaoImpl.db.e();
            userDaoImpl.updateUserFieldsStatement.a(statement);
            throw e;
        }
        userDaoImpl.db.e();
        b.u.A sharedStatement = userDaoImpl.updateUserFieldsStatement;
        if (frameworkStatement == sharedStatement.c_4) {
            sharedStatement.a.set(false);
        }
    }

    public void updateUserAsync(String token, String eTag) {
        executors.diskIO.execute(() -> updateUserAsync(token, eTag));
    }

    public void updateContactPhone(String departmentCode, String phoneNumber) {
        UserDaoImpl userDaoImpl = (UserDaoImpl) userDao;
        userDaoImpl.db.b();
        f_2 statement = userDaoImpl.updateContactPhoneStatement.a();
        // phoneNumber binds to index 1 and departmentCode to index 2.
        if (phoneNumber == null) {
            statement.a(1);
        } else {
            statement.a(1, phoneNumber);
        }
        if (departmentCode == null) {
            statement.a(2);
        } else {
            statement.a(2, departmentCode);
        }
        userDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            userDaoImpl.db.m();
        } catch (Throwable e) {
            userDaoImpl.db.e();
            userDaoImpl.updateContactPhoneStatement.a(statement);
            throw e;
        }
        userDaoImpl.db.e();
        b.u.A sharedStatement = userDaoImpl.updateContactPhoneStatement;
        if (frameworkStatement == sharedStatement.c_4) {
            sharedStatement.a.set(false);
        }
    }

    /**
     * Returns before the insert runs, and exceptions thrown on diskIO are not seen by the caller.
     * Calls keep submission order only if diskIO has a single thread.
     */
    public void insertContactAsync(ContactEntry contact) {
        executors.diskIO.execute(() -> {
            ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
            contactDaoImpl.db.b();
            contactDaoImpl.db.c();
            try {
                contactDaoImpl.contactEntryInsertionAdapter.a(contact);
                contactDaoImpl.db.m();
            } finally {
                contactDaoImpl.db.e();
            }
        });
    }

    public void updateContactDateAsync(String code, long timestamp) {
        // Runs updateContactDate on diskIO, and the caller cannot observe when it finishes.
        executors.diskIO.execute(() -> updateContactDate(code, timestamp));
    }

    public void updateContactNameAsync(String code, String name) {
        executors.diskIO.execute(() -> updateContactNameAsync(code, name));
    }

    public void deleteContact(String code) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.b();
        f_2 statement = contactDaoImpl.deleteContactStatement.a();
        if (code == null) {
            statement.a(1);
        } else {
            statement.a(1, code);
        }
        contactDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            contactDaoImpl.db.m();
        } catch (Throwable e) {
            contactDaoImpl.db.e();
            contactDaoImpl.deleteContactStatement.a(statement);
            throw e;
        }
        contactDaoImpl.db.e();
        b.u.A sharedStatement = contactDaoImpl.deleteContactStatement;
        if (frameworkStatement == sharedStatement.c_4) {
            sharedStatement.a.set(false);
        }
    }

    /**
     * Unlike the methods above, cleanup sits in finally. e and the c_4 flag check run on success
     * and failure alike, and a(statement) is never called.
     */
    public void updateContactType(String code, int type) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.b();
        d_2 statement = contactDaoImpl.updateContactTypeStatement.a();
        // type is bound as a number at index 1. code goes to index 2, or through the one-argument
        // call when it is null.
        statement.a(1, type);
        if (code == null) {
            statement.a(2);
        } else {
            statement.a(2, code);
        }
        contactDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            contactDaoImpl.db.m();
        } finally {
            contactDaoImpl.db.e();
            b.u.A sharedStatement = contactDaoImpl.updateContactTypeStatement;
            if (statement == sharedStatement.c_4) {
                sharedStatement.a.set(false);
            }
        }
    }

    public void updateContactKind(String code, int kind) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.b();
        d_2 statement = contactDaoImpl.updateContactKindStatement.a();
        statement.a(1, kind);
        if (code == null) {
            statement.a(2);
        } else {
            statement.a(2, code);
        }
        contactDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            contactDaoImpl.db.m();
        } finally {
            contactDaoImpl.db.e();
            b.u.A sharedStatement = contactDaoImpl.updateContactKindStatement;
            if (statement == sharedStatement.c_4) {
                sharedStatement.a.set(false);
            }
        }
    }

    public void updateContactDate(String code, long timestamp) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.b();
        d_2 statement = contactDaoImpl.updateContactDateStatement.a();
        statement.a(1, timestamp);
        if (code == null) {
            statement.a(2);
        } else {
            statement.a(2, code);
        }
        contactDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            contactDaoImpl.db.m();
        } finally {
            contactDaoImpl.db.e();
            b.u.A sharedStatement = contactDaoImpl.updateContactDateStatement;
            if (statement == sharedStatement.c_4) {
                sharedStatement.a.set(false);
            }
        }
    }

    public void updateContactName(String code, String name) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.b();
        f_2 statement = contactDaoImpl.updateContactNameStatement.a();
        // name binds to index 1 and code to index 2.
        if (name == null) {
            statement.a(1);
        } else {
            statement.a(1, name);
        }
        if (code == null) {
            statement.a(2);
        } else {
            statement.a(2, code);
        }
        contactDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            contactDaoImpl.db.m();
        } catch (Throwable e) {
            contactDaoImpl.db.e();
            contactDaoImpl.updateContactNameStatement.a(statement);
            throw e;
        }
        contactDaoImpl.db.e();
        b.u.A sharedStatement = contactDaoImpl.updateContactNameStatement;
        if (frameworkStatement == sharedStatement.c_4) {
            sharedStatement.a.set(false);
        }
    }

    public void clearUserToken(String code) {
        ContactDaoImpl contactDaoImpl = (ContactDaoImpl) contactDao;
        contactDaoImpl.db.b();
        f_2 statement = contactDaoImpl.clearUserTokenStatement.a();
        // A null code goes through the one-argument call rather than being bound as a value.
        if (code == null) {
            statement.a(1);
        } else {
            statement.a(1, code);
        }
        contactDaoImpl.db.c();
        g_2 frameworkStatement = (g_2) statement;
        try {
            frameworkStatement.a();
            contactDaoImpl.db.m();
        } catch (Throwable e) {
            contactDaoImpl.db.e();
            contactDaoImpl.clearUserTokenStatement.a(statement);
            throw e;
        }
        contactDaoImpl.db.e();
        b.u.A sharedStatement = contactDaoImpl.clearUserTokenStatement;
        if (frameworkStatement == sharedStatement.c_4) {
            sharedStatement.a.set(false);
        }
    }

    public String getSessionId() {
        return userSession.getSessionId();
    }

    public String getSessionName() {
        return userSession.getSessionName();
    }
}

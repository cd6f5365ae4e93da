/*
 * Exercises `ContactRepository` against the Room database that `ChatHelper.createRepository`
 * builds. `setUp` stores user "me" and contacts c1 and c2. Synchronous repository methods are run
 * through `disk()`, which posts them to the repository's `diskIO` executor and then flushes; async
 * methods are followed by `flushDisk`. Results come back through `valueOf` on the returned values,
 * or through raw COUNT(*) queries.
 */
package com.raltarix.talkspace;

import static com.raltarix.talkspace.TestSupport.valueOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import app.data.repository.ContactRepository;
import app.main.data.repository.dao.ContactDaoImpl;
import app.util.ChatHelper;

import com.raltarix.talkspace.data.database.ContactEntry;
import com.raltarix.talkspace.data.database.TalkspaceDatabase;
import com.raltarix.talkspace.data.database.UserEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** ContactRepository on Room, built as the app builds it, with two contacts and one user. */
@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {

    private ContactRepository repository;

    @Before
    public void setUp() {
        // Clears state from earlier tests, so the counts below start from these three rows only.
        TestSupport.reset();
        repository = ChatHelper.createRepository(RuntimeEnvironment.getApplication());
        // `insertUser` is synchronous, so it runs on the `diskIO` executor rather than the test
        // thread.
        disk(() -> repository.insertUser(new UserEntry("me", "Me", "0612345678", "hello", "t0")));
        repository.insertContactAsync(new ContactEntry("c1", "Ann", "+331", "s1", 1, "chat1", 0, 0, "t1"));
        repository.insertContactAsync(new ContactEntry("c2", "Bob", "+332", "s2", 0, "chat2", 0, 0, "t2"));
        // Waits for the two async contact inserts before any test reads them.
        TestSupport.flushDisk();
    }

    /**
     * Runs `work` on the repository's disk executor and returns only after that executor has been
     * flushed.
     */
    private void disk(Runnable work) {
        repository.executors.diskIO.execute(work);
        TestSupport.flushDisk();
    }

    /**
     * Counts a table's rows with a raw query on the disk executor; try-with-resources closes the
     * cursor, and the table name is concatenated in directly.
     */
    private int rows(String table) {
        AtomicInteger count = new AtomicInteger();
        disk(() -> {
            try (Cursor cursor = TalkspaceDatabase.getInstance(RuntimeEnvironment.getApplication())
                    .query("SELECT COUNT(*) FROM " + table, null)) {
                cursor.moveToFirst();
                count.set(cursor.getInt(0));
            }
        });
        return count.get();
    }

    private ContactEntry contact(String id) {
        return valueOf(((ContactDaoImpl) repository.contactDao).getContactById(id));
    }

    @Test
    public void eachMethodChangesItsRows() {
        // Both contacts from `setUp` are stored.
        assertEquals(2, (int) valueOf(repository.getContactCount()));
        // For an id, `getContact` yields the contact's name.
        assertEquals("Ann", valueOf(repository.getContact("c1")));

        repository.updateUserAsync("me", "New me");
        repository.updateContactNameAsync("c1", "Anna");
        disk(() -> {
            repository.updateUserFields("me", "busy");
            // Called with the user id "me", this changes the user's phone number, as the user
            // assertions below check.
            repository.updateContactPhone("me", "+33612345678");
            repository.updateContactType("c1", 2);
            repository.updateContactKind("c1", 3);
            // c2's kind of 4 is the value the badge count returns further down.
            repository.updateContactKind("c2", 4);
            repository.updateContactDate("c1", 1234L);
            // Only c1 loses its token; c2 keeps "t2".
            repository.clearUserToken("c1");
        });
        UserEntry user = valueOf(repository.getUser("me"));
        assertEquals("New me", user.getName());
        assertEquals("busy", user.getStatusMessage());
        assertEquals("+33612345678", user.getPhoneNumber());
        assertEquals("Anna", valueOf(repository.getContact("c1")));
        ContactEntry ann = contact("c1");
        assertEquals(2, ann.getStatus());
        assertEquals(3, ann.getKind());
        assertEquals(1234L, ann.getDate());
        assertNull(ann.getToken());
        assertEquals("t2", contact("c2").getToken());
        // c1 is called back (no token): only the misses of c2 count
        assertEquals(4, (int) valueOf(((ContactDaoImpl) repository.contactDao).getBadgeCount()));

        // Deleting c2 leaves one contact; the predicate form of `valueOf` waits until the count
        // reads 1.
        disk(() -> repository.deleteContact("c2"));
        assertEquals(1, (int) valueOf(repository.getContactCount(), n -> n == 1));

        // Storing a different user leaves one user row and also empties the contact table, so c1
        // is gone as well.
        disk(() -> repository.insertUser(new UserEntry("you", "You", null, null, null)));
        assertEquals(1, rows("user"));
        assertEquals("You", valueOf(repository.getUser("you")).getName());
        assertEquals(0, rows("contact"));
    }

    /** The contact observer stores each found contact again, then renames it. */
    @Test
    public void storingAContactAgainKeepsItsDateKindAndStatus() {
        // Status, kind and date are set on c1 before it is stored again with status 0 and a new
        // name.
        disk(() -> {
            repository.updateContactType("c1", 2);
            repository.updateContactKind("c1", 3);
            repository.updateContactDate("c1", 1234L);
        });
        repository.insertContactAsync(new ContactEntry("c1", "Annie", "+331", "s1", 0, "chat1", 0, 0, "t1"));
        repository.updateContactNameAsync("c1", "Annie");
        // Both async calls are flushed together; the stored row must take the new name but keep 2,
        // 3 and 1234.
        TestSupport.flushDisk();
        ContactEntry ann = contact("c1");
        assertEquals("Annie", ann.getName());
        assertEquals(2, ann.getStatus());
        assertEquals(3, ann.getKind());
        assertEquals(1234L, ann.getDate());
    }
}

package com.raltarix.talkspace;

import static com.raltarix.talkspace.TestSupport.valueOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import app.client.core.helper.RejectChatHelper;
import app.data.repository.ContactRepository2;
import app.main.data.repository.session.UserSession;
import app.util.ChatHelper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.raltarix.talkspace.data.database.ChatRequest;
import com.raltarix.talkspace.data.database.UserEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The request protocol and the user's remote data, with users A and B on one tree. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSessionTest {

    private UserSession session;

    @Before
    public void setUp() {
        TestSupport.reset();
        session = UserSession.getInstance();
    }

    private static void as(String uid) {
        FirebaseAuth.getInstance().signInWithCustomToken(uid);
    }

    private String request(String from) {
        as(from);
        return valueOf(session.requestChat("B", "chatAB", "token", 30, true, true));
    }

    private static Object read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        ChatHelper.getRootRef().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.waitUntil(() -> value.get() != null);
        return value.get();
    }

    @Test
    public void requestIsAcceptedRejectedAndClosed() {
        assertFalse(valueOf(session.isContactChatting("B")));
        String id = request("A");
        assertEquals(id, read("chats/all/B/queue/A/requestId"));
        assertEquals("A", read("chats/all/B/queue/A/requesterId"));

        as("B");
        assertEquals(0, (int) valueOf(session.getChatStatus(id, "A")));
        assertTrue(valueOf(session.acceptChat(id, 45, false, true)).isSuccessful());
        as("A");
        ChatRequest answer = valueOf(session.getChatAcceptance("B", id));
        assertEquals(45, answer.getDuration());
        assertFalse(answer.getScreenshotPref());
        assertTrue(answer.getRttPref());
        assertTrue(valueOf(session.isContactChatting("B")));

        String second = request("A");
        as("B");
        RejectChatHelper.rejectChat(null, second, 30);
        as("A");
        assertEquals(-1, valueOf(session.getChatAcceptance("B", second)).getDuration());

        String third = request("A");
        RejectChatHelper.closeRequest(null, "B", third);
        as("B");
        assertEquals(-1, (int) valueOf(session.getChatStatus(third, "A"), s -> s == -1));
    }

    @Test
    public void fullQueueRefusesRequests() {
        for (int i = 1; i < 5; i++) {
            request("U" + i);
        }
        assertFalse(valueOf(session.isContactQueueFull("B")));
        request("U5");
        assertTrue(valueOf(session.isContactQueueFull("B")));
        assertEquals("", request("A"));
    }

    @Test
    public void statusAndPictureLandOnTheUser() throws Exception {
        as("A");
        assertTrue(valueOf(session.updateStatus("busy")).isSuccessful());
        assertEquals("busy", read("users/A/statusMessage"));

        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        assertTrue(valueOf(session.uploadProfilePic(Uri.fromFile(picture))).isSuccessful());
        Task<byte[]> stored = ChatHelper.getProfilePicRef("A").getBytes(100);
        TestSupport.waitUntil(stored::isComplete);
        assertArrayEquals(new byte[]{1, 2, 3}, stored.getResult());
    }

    @Test
    public void storedNumberBecomesInternational() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        as("A");
        ContactRepository2 repository = ChatHelper.createRepository(context);
        repository.executors.diskIO.execute(() ->
                repository.insertUser(new UserEntry("A", "Ann", "06 12 34 56 78", null, null)));
        TestSupport.flushDisk();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RejectChatHelper.setUpInternationalization(activity);
        UserEntry user = valueOf(repository.getUser("A"), u -> u.getPhoneNumber().startsWith("+"));
        assertEquals("+33612345678", user.getPhoneNumber());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_key_internationalization_status), false));
    }
}

/*
 * Drives a two-user chat through real activities under Robolectric, with both users sharing one
 * database tree and `as()` switching the signed-in user before each side acts. `setUp` gives A a
 * phone number and B a presence of 1, stores both as contacts of chat c1, and flushes disk work so
 * that the screens find them. The helpers must be used in the order the flow needs: `request`
 * builds A's request screen and sends the request, `accept` builds B's main screen and its
 * `RequestQueueService`, then opens the accept screen that service started, and `chat` opens the
 * chat screen that a finished screen started. Timers advance only when the main looper is idled,
 * and `read` blocks until a single database value arrives.
 */
package com.raltarix.talkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.data.repository.ContactRepository;
import app.util.ChatHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.raltarix.talkspace.data.database.ContactEntry;
import com.raltarix.talkspace.data.network.RequestQueueService;
import com.raltarix.talkspace.engine.PhoneStateReceiver;
import com.raltarix.talkspace.ui.main.MainActivity;
import com.raltarix.talkspace.ui.main.chat.acceptchat.AcceptChatActivity;
import com.raltarix.talkspace.ui.main.chat.conversation.ChatScreenActivity;
import com.raltarix.talkspace.ui.main.chat.requestchat.RequestChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Users A and B on one tree: A asks B for a chat, B answers, they chat until the time is up. */
@RunWith(RobolectricTestRunner.class)
public class ChatFlowTest {

    /**
     * Application context shared by every helper, for system services, strings and the package
     * manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built by `setUp`, and read later to check the contact date written when a chat starts.
     */
    private ContactRepository repository;

    @Before
    public void setUp() {
        // Clears state left by earlier tests before anything new is written.
        TestSupport.reset();
        // Lets the app change the interruption filter, which the chat test expects to switch to
        // NONE during a chat and back to ALL afterwards.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // Reports a connected Wi-Fi network as the active network for the whole test.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A's phone number stored under its user node in the remote tree.
        ChatHelper.getUserRef("A").child("phoneNumber").setValue("+33600000001");
        // B starts with presence 1; the chat test expects the value to be back at 1 after the chat
        // ends, while A's value reads 2 during the chat.
        ChatHelper.getUserPresenceRef("B").setValue(1);
        // Repository built the way the app builds it, so the contacts inserted below land in the
        // same store the screens read.
        repository = ChatHelper.createRepository(context);
        repository.insertContactAsync(new ContactEntry("A", "Alice", "+33600000001", "", 1, "c1", 0, 0, null));
        repository.insertContactAsync(new ContactEntry("B", "Bob", "+441234567890", "", 1, "c1", 0, 0, null));
        // The inserts are async, so without this flush the screens could open before A and B exist
        // as contacts.
        TestSupport.flushDisk();
    }

    /**
     * Signs in with the uid itself as the custom token, so the current user becomes exactly that
     * uid.
     */
    private static void as(String uid) {
        FirebaseAuth.getInstance().signInWithCustomToken(uid);
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Single-value read that waits for the answer: a null snapshot is stored as "none", so a
     * missing node can still end the wait and be asserted as "none".
     */
    private static Object read(DatabaseReference ref) {
        AtomicReference<Object> value = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Object found = snapshot.getValue(Object.class);
                value.set(found == null ? "none" : found);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Polls until the listener has stored a value; until then the reference holds null.
        TestSupport.waitUntil(() -> value.get() != null);
        return value.get();
    }

    /** A's request screen for B. */
    private ActivityController<RequestChatActivity> open() {
        as("A");
        Intent intent = new Intent(context, RequestChatActivity.class).putExtra("contact_id", "B").putExtra("chat_id", "c1");
        ActivityController<RequestChatActivity> screen = Robolectric.buildActivity(RequestChatActivity.class, intent).setup();
        idle();
        return screen;
    }

    /** A's request screen for B, and the request sent with the given duration. */
    private ActivityController<RequestChatActivity> request(String duration) {
        ActivityController<RequestChatActivity> screen = open();
        ((EditText) screen.get().findViewById(R.id.et_duration)).setText(duration);
        screen.get().findViewById(R.id.btn_request).performClick();
        // Clicking only starts the request, so the test waits for the id rather than assuming it
        // is ready.
        TestSupport.waitUntil(() -> !screen.get().requestId.isEmpty());
        return screen;
    }

    /**
     * Stays null until `home` finds the service among those MainActivity started; `accept` uses
     * that null to build B's main screen only on first use.
     */
    private RequestQueueService queue;

    /** The user's main screen, and the request queue service it starts. */
    private ActivityController<MainActivity> home(String uid) {
        as(uid);
        // MainActivity needs a WorkManager instance, which Robolectric does not provide unless it
        // is initialised here.
        TestSupport.initWorkManager();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // `getNextStartedService` removes each intent as it returns it, so the loop ends once the
        // queue is empty and skips services that are not the queue service.
        for (Intent started; (started = shadowOf(main.get()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(RequestQueueService.class.getName())) {
                queue = Robolectric.buildService(RequestQueueService.class, started).create().startCommand(0, 1).get();
            }
        }
        return main;
    }

    /**
     * `updateAndGet` keeps the first intent it finds, so later polls neither pop nor discard
     * another started activity once one is held.
     */
    private Intent nextStarted() {
        AtomicReference<Intent> next = new AtomicReference<>();
        TestSupport.waitUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next.get();
    }

    /** B's accept screen, which the queue service opens while B's main screen is in front. */
    private AcceptChatActivity accept() {
        if (queue == null) {
            home("B");
        }
        as("B");
        // Built from the intent the queue service put on the application's started-activity queue.
        AcceptChatActivity screen = Robolectric.buildActivity(AcceptChatActivity.class, nextStarted()).setup().get();
        idle();
        return screen;
    }

    /**
     * Pops the activity that `from` started, checks it is the chat screen with the expected
     * duration (a missing extra reads 0), and only then opens it as `uid`.
     */
    private static ActivityController<ChatScreenActivity> chat(String uid, Activity from, int duration) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ChatScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(duration, next.getIntExtra("duration", 0));
        as(uid);
        ActivityController<ChatScreenActivity> screen = Robolectric.buildActivity(ChatScreenActivity.class, next).setup();
        idle();
        return screen;
    }

    /**
     * Signs in as the sender before clicking, so the message goes out under that uid.
     */
    private static void send(ChatScreenActivity screen, String uid, String text) {
        as(uid);
        ((EditText) screen.findViewById(R.id.et_message)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
        idle();
    }

    /**
     * The newest message is the adapter's last item, whose text is the message followed by two
     * spaces and the formatted time.
     */
    private static String lastMessage(ChatScreenActivity screen) {
        ListView list = screen.findViewById(R.id.list_messages);
        return (String) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    @Test
    public void acceptedRequestChatsOnBothSidesUntilTheTimeIsUp() {
        // A asks for 60 minutes.
        RequestChatActivity a = request("60").get();
        AcceptChatActivity b = accept();
        assertEquals("Alice asks you for a talk", ((TextView) b.findViewById(R.id.tv_request_info)).getText().toString());
        assertEquals("60", ((EditText) b.findViewById(R.id.et_duration)).getText().toString());
        ((EditText) b.findViewById(R.id.et_duration)).setText("90");
        b.findViewById(R.id.btn_accept).performClick();
        // Accepting closes both the accept screen and A's request screen.
        TestSupport.waitUntil(() -> b.isFinishing() && a.isFinishing());

        ChatScreenActivity chatB = chat("B", b, 90).get();
        ActivityController<ChatScreenActivity> chatScreenA = chat("A", a, 90);
        ChatScreenActivity chatA = chatScreenA.get();
        assertTrue(ChatHelper.isChatting(context));
        assertEquals(2L, read(ChatHelper.getUserPresenceRef("A")));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE,
                context.getSystemService(NotificationManager.class).getCurrentInterruptionFilter());

        TestSupport.flushDisk();
        // Starting the chat writes a positive date on contact A, but only after the disk work is
        // flushed.
        assertTrue(TestSupport.valueOf(repository.contactDao.getContactById("A")).getDate() > 0);
        ((EditText) chatA.findViewById(R.id.et_message)).setText("typ");
        idle();
        assertEquals("typ", ((TextView) chatB.findViewById(R.id.tv_rtt)).getText().toString());

        // Taken before sending so that the expected time stamps can be formatted from the same
        // clock.
        long now = System.currentTimeMillis();
        send(chatA, "A", "hello");
        assertEquals("hello  " + ChatHelper.formatTime(now), lastMessage(chatB));
        send(chatB, "B", "hi");
        assertEquals("hi  " + ChatHelper.formatTime(now), lastMessage(chatA));

        // turning the phone at minute 30 keeps the chat and its end time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        as("A");
        // `recreate` rebuilds A's chat screen after 30 of the 90 minutes; the test then checks
        // that the end time is kept.
        ChatScreenActivity turned = chatScreenA.recreate().get();
        // Both sides' ongoing entries still name c1 after the rebuild.
        assertEquals("c1 c1", read(ChatHelper.getOngoingItemRef("A", "B").child("chatId")) + " "
                + read(ChatHelper.getOngoingItemRef("B", "A").child("chatId")));
        // 30 + 59 = 89 minutes, one short of 90, so neither screen may have closed yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertFalse(turned.isFinishing() || chatB.isFinishing());
        // The last minute reaches 90, and both screens close together even though A's screen was
        // rebuilt midway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(turned.isFinishing() && chatB.isFinishing());
        // The end of the chat undoes every effect of its start: the chat flag, the interruption
        // filter, the `PhoneStateReceiver` component, B's presence, and A's ongoing node, which
        // reads "none".
        assertFalse(ChatHelper.isChatting(context));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL,
                context.getSystemService(NotificationManager.class).getCurrentInterruptionFilter());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, PhoneStateReceiver.class)));
        assertEquals(1L, read(ChatHelper.getUserPresenceRef("B")));
        assertEquals("none", read(ChatHelper.getOngoingRef("A")));
    }

    /**
     * Reads the text of the Material snackbar shown in the given screen.
     */
    private static String snackbar(Activity screen) {
        return ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private void assertToast(int resId) {
        // Compares against the most recent toast only, so an earlier toast with the same text
        // cannot satisfy it.
        assertEquals(context.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans every broadcast sent so far, so the last badge update wins; -1 means no update was
     * sent or it lacked a count.
     */
    private int badge() {
        int count = -1;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void inTheBackgroundRequestsAreNotifiedMissedAndAcceptedFromTheNotification() {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The package manager is made to resolve both the home intent and the badge action to the
        // same fake launcher activity.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "Home";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(home, launcher);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        // B's main screen is paused and stopped, so requests to B arrive while the app is in the
        // background.
        home("B").pause().stop();

        // A gives up twice: the 20 s run out, then A leaves
        for (int miss = 1; miss <= 2; miss++) {
            ActivityController<RequestChatActivity> a = request("60");
            // The request is shown under a fixed notification id on the request channel, which
            // must exist, with A's name as title.
            Notification shown = shadowOf(notifications).getNotification(600000001);
            assertNotNull(notifications.getNotificationChannel(context.getString(R.string.notification_request_channel_id)));
            assertEquals(context.getString(R.string.notification_request_channel_id), shown.getChannelId());
            assertEquals("Alice", shown.extras.getString(Notification.EXTRA_TITLE));
            if (miss == 1) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            } else {
                a.pause().stop();
            }
            // The first miss uses the single text with the name; the second uses the multiple text
            // with count 2 and the name.
            String missed = miss == 1 ? context.getString(R.string.missed_request_notification_text_single, "Alice")
                    : context.getString(R.string.missed_request_notification_text_multiple, 2, "Alice");
            TestSupport.waitUntil(() -> {
                Notification shownNow = shadowOf(notifications).getNotification(600000001);
                return shownNow != null && missed.equals(shownNow.extras.getString(Notification.EXTRA_TEXT));
            });
            // Copy of the loop variable, since the lambda needs an effectively final value; the
            // badge must equal the number of misses so far.
            int expected = miss;
            TestSupport.waitUntil(() -> badge() == expected);
        }

        // B's request back to A takes the notification and A's misses off
        as("B");
        // B only opens a request screen for A and sends nothing; that alone must clear the badge
        // and the notification.
        Robolectric.buildActivity(RequestChatActivity.class, new Intent(context, RequestChatActivity.class)
                .putExtra("contact_id", "A").putExtra("chat_id", "c1")).setup();
        TestSupport.waitUntil(() -> badge() == 0);
        assertNull(shadowOf(notifications).getNotification(600000001));

        RequestChatActivity a = request("45").get();
        // The notification's first action is taken as accept, and its PendingIntent's saved intent
        // is replayed to launch MainActivity as B.
        Notification.Action accept = shadowOf(notifications).getNotification(600000001).actions[0];
        as("B");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(accept.actionIntent).getSavedIntent()).setup().get();
        // MainActivity forwards straight to the accept screen it started from those launch extras.
        AcceptChatActivity b = Robolectric.buildActivity(AcceptChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> b.isFinishing() && a.isFinishing());
        // The chat keeps A's 45 minutes, and B's chat partner is A.
        assertEquals("A", chat("B", b, 45).get().contactId);
        // Accepting from the notification also removes the notification.
        assertNull(shadowOf(notifications).getNotification(600000001));
    }

    /** Each button marks a duration too large for a number with an error, and the screen stays. */
    private void assertOverlongDurationRefused(Activity screen, int... buttons) {
        EditText field = screen.findViewById(R.id.et_duration);
        for (int button : buttons) {
            // Eleven digits exceed the largest int, 2147483647, which has ten digits.
            field.setText("99999999999");
            screen.findViewById(button).performClick();
            // `String.valueOf` turns a missing error into "null", so the assertion fails instead
            // of throwing.
            assertEquals(context.getString(R.string.error_chat_duration_too_long), String.valueOf(field.getError()));
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rejectionAndCancellationReachTheOtherSide() {
        RequestChatActivity a = request("60").get();
        AcceptChatActivity rejecting = accept();
        // The oversized value is checked on all three buttons of the accept screen before B
        // rejects.
        assertOverlongDurationRefused(rejecting, R.id.btn_increase, R.id.btn_decrease, R.id.btn_accept);
        rejecting.findViewById(R.id.btn_reject).performClick();
        // B's rejection reaches A as a finished request screen plus the rejected toast.
        TestSupport.waitUntil(a::isFinishing);
        assertToast(R.string.error_request_chat_rejected);

        ActivityController<RequestChatActivity> again = request("30");
        AcceptChatActivity b = accept();
        as("A");
        // Stopping A's request screen after B's accept screen has opened counts as a cancellation,
        // which closes B's screen with the cancelled toast.
        again.pause().stop();
        TestSupport.waitUntil(b::isFinishing);
        assertToast(R.string.status_chat_cancelled_by_requester);
    }

    @Test
    public void unansweredRequestCountsDownThenCloses() {
        RequestChatActivity a = request("60").get();
        // The countdown starts at 20 seconds, so after 1 second the snackbar shows 19.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Waiting for an answer: 19 s", snackbar(a));
        assertFalse(a.isFinishing());
        // 1 + 19 = 20 seconds, the moment the screen closes with the no-answer toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(a.isFinishing());
        assertToast(R.string.error_request_chat_no_answer);
        // The unanswered request stays in B's queue with status -1.
        assertEquals(-1L, read(ChatHelper.getQueueItemRef("B", "A").child("status")));
    }

    @Test
    public void requestScreenRefusesEmptyDurationAndBusyOrFullContacts() {
        RequestChatActivity a = open().get();
        // Sending with an empty duration only prompts for one.
        a.findViewById(R.id.btn_request).performClick();
        idle();
        assertEquals(context.getString(R.string.prompt_enter_chat_duration), snackbar(a));
        assertOverlongDurationRefused(a, R.id.btn_increase, R.id.btn_decrease, R.id.btn_request);
        // None of the refused attempts above may have written anything into B's queue.
        assertEquals("none", read(ChatHelper.getQueueRef("B")));

        // An ongoing chat between B and another user makes the request screen close at once with
        // the busy toast.
        ChatHelper.getOngoingItemRef("B", "C").child("chatId").setValue("c2");
        assertTrue(open().get().isFinishing());
        assertToast(R.string.error_request_chat_contact_chatting);

        // The ongoing chat is cleared first, so that the full queue is the only reason left for
        // the refusal.
        ChatHelper.getOngoingRef("B").removeValue();
        // Five entries waiting with status 0 are enough for the screen to report B's queue as
        // full.
        for (int i = 0; i < 5; i++) {
            ChatHelper.getQueueItemRef("B", "U" + i).child("status").setValue(0);
        }
        assertTrue(open().get().isFinishing());
        assertToast(R.string.error_request_chat_contact_queue_full);
    }
}

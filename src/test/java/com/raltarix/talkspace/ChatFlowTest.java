package com.raltarix.talkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.data.repository.ContactRepository2;
import app.util.ChatHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.raltarix.talkspace.data.database.ContactEntry;
import com.raltarix.talkspace.engine.PhoneStateReceiver;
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

    private final Context context = RuntimeEnvironment.getApplication();
    private ContactRepository2 repository;

    @Before
    public void setUp() {
        TestSupport.reset();
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ChatHelper.getUserRef("A").child("phoneNumber").setValue("+33600000001");
        ChatHelper.getUserPresenceRef("B").setValue(1);
        repository = ChatHelper.createRepository(context);
        repository.insertContactAsync(new ContactEntry("A", "Alice", "+33600000001", "", 1, "c1", 0, 0, null));
        repository.insertContactAsync(new ContactEntry("B", "Bob", "+441234567890", "", 1, "c1", 3, 0, "old"));
        TestSupport.flushDisk();
    }

    private static void as(String uid) {
        FirebaseAuth.getInstance().signInWithCustomToken(uid);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        TestSupport.waitUntil(() -> !screen.get().requestId.isEmpty());
        return screen;
    }

    /** B's accept screen with the extras MainActivity gives from B's queue item. */
    private AcceptChatActivity accept() {
        as("B");
        Bundle extras = new Bundle();
        java.util.Map<?, ?> request = (java.util.Map<?, ?>) read(ChatHelper.getQueueItemRef("B", "A"));
        for (String key : new String[]{"requestId", "requesterId", "requesterPhone", "recipientId", "chatId"}) {
            extras.putString(key, (String) request.get(key));
        }
        extras.putInt("duration", ((Long) request.get("duration")).intValue());
        extras.putBoolean("screenshotPref", (Boolean) request.get("screenshotPref"));
        extras.putBoolean("rttPref", (Boolean) request.get("rttPref"));
        AcceptChatActivity screen = Robolectric.buildActivity(AcceptChatActivity.class,
                new Intent(context, AcceptChatActivity.class).putExtras(extras)).setup().get();
        idle();
        return screen;
    }

    private static ChatScreenActivity chat(String uid, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ChatScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(90, next.getIntExtra("duration", 0));
        as(uid);
        ChatScreenActivity screen = Robolectric.buildActivity(ChatScreenActivity.class, next).setup().get();
        idle();
        return screen;
    }

    private static void send(ChatScreenActivity screen, String uid, String text) {
        as(uid);
        ((EditText) screen.findViewById(R.id.et_message)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
        idle();
    }

    private static String lastMessage(ChatScreenActivity screen) {
        ListView list = screen.findViewById(R.id.list_messages);
        return (String) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    @Test
    public void acceptedRequestChatsOnBothSidesUntilTheTimeIsUp() {
        RequestChatActivity a = request("60").get();
        AcceptChatActivity b = accept();
        assertEquals("Alice asks you for a talk", ((TextView) b.findViewById(R.id.tv_request_info)).getText().toString());
        assertEquals("60", ((EditText) b.findViewById(R.id.et_duration)).getText().toString());
        ((EditText) b.findViewById(R.id.et_duration)).setText("90");
        b.findViewById(R.id.btn_accept).performClick();
        TestSupport.waitUntil(() -> b.isFinishing() && a.isFinishing());

        ChatScreenActivity chatB = chat("B", b);
        ChatScreenActivity chatA = chat("A", a);
        assertTrue(ChatHelper.isChatting(context));
        assertEquals(2L, read(ChatHelper.getUserPresenceRef("A")));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE,
                context.getSystemService(NotificationManager.class).getCurrentInterruptionFilter());

        TestSupport.flushDisk();
        assertTrue(TestSupport.valueOf(repository.contactDao.getContactById("A")).getDate() > 0);
        ((EditText) chatA.findViewById(R.id.et_message)).setText("typ");
        idle();
        assertEquals("typ", ((TextView) chatB.findViewById(R.id.tv_rtt)).getText().toString());

        long now = System.currentTimeMillis();
        send(chatA, "A", "hello");
        assertEquals("hello  " + ChatHelper.formatTime(now), lastMessage(chatB));
        send(chatB, "B", "hi");
        assertEquals("hi  " + ChatHelper.formatTime(now), lastMessage(chatA));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(89));
        assertFalse(chatA.isFinishing() || chatB.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(chatA.isFinishing() && chatB.isFinishing());
        assertFalse(ChatHelper.isChatting(context));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL,
                context.getSystemService(NotificationManager.class).getCurrentInterruptionFilter());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, PhoneStateReceiver.class)));
        assertEquals(1L, read(ChatHelper.getUserPresenceRef("B")));
        assertEquals("none", read(ChatHelper.getOngoingRef("A")));
    }

    private static String snackbar(Activity screen) {
        return ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private void assertToast(int resId) {
        assertEquals(context.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingRequestClearsContactTokenAndMissedNotificationAndSetsBadge() {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        notifications.notify(234567890, new Notification());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "Home";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(home, launcher);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        open();
        TestSupport.flushDisk();
        assertNull(TestSupport.valueOf(repository.contactDao.getContactById("B")).getToken());
        assertNull(shadowOf(notifications).getNotification(234567890));
        Intent badge = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                badge = sent;
            }
        }
        assertEquals(3, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void rejectionAndCancellationReachTheOtherSide() {
        RequestChatActivity a = request("60").get();
        accept().findViewById(R.id.btn_reject).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertToast(R.string.error_request_chat_rejected);

        ActivityController<RequestChatActivity> again = request("30");
        AcceptChatActivity b = accept();
        as("A");
        again.pause().stop();
        TestSupport.waitUntil(b::isFinishing);
        assertToast(R.string.status_chat_cancelled_by_requester);
    }

    @Test
    public void unansweredRequestCountsDownThenCloses() {
        RequestChatActivity a = request("60").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Waiting for an answer: 19 s", snackbar(a));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(a.isFinishing());
        assertToast(R.string.error_request_chat_no_answer);
        assertEquals(-1L, read(ChatHelper.getQueueItemRef("B", "A").child("status")));
    }

    @Test
    public void requestScreenRefusesEmptyDurationAndBusyOrFullContacts() {
        RequestChatActivity a = open().get();
        a.findViewById(R.id.btn_request).performClick();
        idle();
        assertEquals(context.getString(R.string.prompt_enter_chat_duration), snackbar(a));
        assertEquals("none", read(ChatHelper.getQueueRef("B")));

        ChatHelper.getOngoingItemRef("B", "C").child("chatId").setValue("c2");
        assertTrue(open().get().isFinishing());
        assertToast(R.string.error_request_chat_contact_chatting);

        ChatHelper.getOngoingRef("B").removeValue();
        for (int i = 0; i < 5; i++) {
            ChatHelper.getQueueItemRef("B", "U" + i).child("status").setValue(0);
        }
        assertTrue(open().get().isFinishing());
        assertToast(R.string.error_request_chat_contact_queue_full);
    }
}

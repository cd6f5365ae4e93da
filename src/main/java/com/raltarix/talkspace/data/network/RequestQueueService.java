/*
 * Watches the signed-in user's request queue in the remote database and reacts when a request's
 * status changes. onStartCommand attaches queueListener once a session exists. Every change of the
 * queue sends all of its items to onRequest, which compares each status with the one recorded in
 * seen. A request first seen waiting either opens the accept screen or posts a request
 * notification. A change away from waiting cancels that notification, and a change to closed
 * records a missed request on the contact and refreshes the launcher badge. Contact lookups and
 * the badge count are LiveData values, each read once through the once helper.
 */
package com.raltarix.talkspace.data.network;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.data.repository.ContactRepository;
import app.main.data.repository.dao.ContactDaoImpl;
import app.main.data.repository.session.UserSession;
import app.util.ChatHelper;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.raltarix.talkspace.R;
import com.raltarix.talkspace.data.database.ContactEntry;
import com.raltarix.talkspace.ui.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Carries requests to their recipient, following the signed-in user's queue: a new request opens
 * the accept screen when the main screen is in front, else it shows a notification; a request its
 * requester closes before an answer is a missed request.
 */
public class RequestQueueService extends Service {

    public ContactRepository repository;
    /**
     * Null until a session name is found. Once set, it also shows that queueListener is attached
     * and tells onDestroy which queue to detach from.
     */
    public String myUid;
    /** The last status seen of each request, by request id. */
    public final Map<String, Integer> seen = new HashMap<>();

    /**
     * Firebase calls onDataChange with the whole queue each time any item changes, so items
     * already handled come through again; seen keeps them from being acted on twice.
     */
    public final ValueEventListener queueListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot queue) {
            for (DataSnapshot item : queue.getChildren()) {
                onRequest(item);
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            Crashlytics.logException(error.toException());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        repository = ChatHelper.createRepository(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start commands after the first successful one find myUid set and attach nothing more. If
        // no session exists yet, nothing is attached and the next start command tries again.
        if (myUid == null) {
            myUid = repository.getSessionName();
            if (myUid != null) {
                ChatHelper.getQueueRef(myUid).addValueEventListener(queueListener);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The new object
        // starts with an empty seen map, so a request still waiting in the queue is handled as new
        // once more.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (myUid != null) {
            ChatHelper.getQueueRef(myUid).removeEventListener(queueListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    public final void onRequest(DataSnapshot item) {
        Bundle fields = new Bundle();
        // Copies the request's text fields into the bundle passed on to the accept screen and the
        // notification intents; a missing child gives a null string.
        for (String key : new String[]{"requestId", "requesterId", "recipientId", "requesterPhone", "chatId"}) {
            fields.putString(key, item.child(key).getValue(String.class));
        }
        Integer duration = item.child("duration").getValue(Integer.class);
        // A missing duration becomes 0, and each preference is true only when it is stored as
        // true.
        fields.putInt("duration", duration == null ? 0 : duration);
        fields.putBoolean("screenshotPref", Boolean.TRUE.equals(item.child("screenshotPref").getValue(Boolean.class)));
        fields.putBoolean("rttPref", Boolean.TRUE.equals(item.child("rttPref").getValue(Boolean.class)));
        String requestId = fields.getString("requestId");
        Integer status = item.child("status").getValue(Integer.class);
        // An item without an id or a status is skipped before anything is recorded in seen.
        if (requestId == null || status == null) {
            return;
        }
        // put returns the status recorded before, or null the first time this id appears; the new
        // status is stored in every case.
        Integer before = seen.put(requestId, status);
        String requesterId = fields.getString("requesterId");
        String phone = fields.getString("requesterPhone");
        int notificationId = notificationId(phone);
        // Example: an id first seen waiting posts the request, and seeing it waiting again does
        // nothing. Seeing it closed later cancels the notification and counts a miss. An id first
        // seen in any other status is only recorded.
        if (before == null && status == UserSession.STATUS_WAITING) {
            // When the boolean preference under this key is true, the accept screen opens at once.
            // Otherwise the notification is titled with the requester's stored name, or with the
            // phone number when there is no stored contact.
            if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(getString(R.string.pref_key_mainactivity_foreground_status), false)) {
                ChatHelper.openAcceptChat(this, fields);
            } else {
                withContact(requesterId, contact ->
                        showRequestNotification(fields, contact == null ? phone : contact.getName(), notificationId));
            }
        } else if (before != null && before == UserSession.STATUS_WAITING && status != UserSession.STATUS_WAITING) {
            // The notification id is derived from the same phone number again, so it matches the
            // id used when the request was posted.
            ChatHelper.cancelNotification(this, notificationId);
            if (status == UserSession.STATUS_CLOSED) {
                missedRequest(requesterId, requestId, phone, notificationId);
            }
        }
    }

    /** The id RequestChatActivity cancels: the last 9 digits of the number without '+'. */
    public static int notificationId(String phoneNumber) {
        // Example: "+123456789012" loses the '+', keeps its last 9 characters "456789012" and
        // gives 456789012; a shorter number is used whole. Nine digits always fit in an int. A
        // null or empty number, or one with spaces or letters among the kept characters, makes
        // parseInt throw; the exception is logged and the id is 0.
        String digits = phoneNumber == null ? "" : phoneNumber.replace("+", "");
        try {
            return Integer.parseInt(digits.substring(Math.max(0, digits.length() - 9)));
        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
            return 0;
        }
    }

    public final void showRequestNotification(Bundle fields, String name, int notificationId) {
        ChatHelper.createRequestChannel(this);
        // Tapping the notification and pressing its accept button both open MainActivity and
        // differ only in intent_action. Auto-cancel removes the notification when its body is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.notification_request_channel_id))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(name)
                .setContentText(getString(R.string.info_chat_request, name))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .setContentIntent(openMain(fields, "intent_action_open_request"))
                .addAction(0, getString(R.string.button_accept), openMain(fields, "intent_action_accept_request"));
        // The notification is posted under the id derived from the phone number, so a newer
        // request from the same number replaces the older notification.
        NotificationManagerCompat.from(this).notify(notificationId, builder.build());
    }

    /** MainActivity, in a fresh task, with the request's fields and the given intent_action. */
    public final PendingIntent openMain(Bundle fields, String action) {
        // Android ignores extras when it matches PendingIntents, so setting the action as well as
        // the extra keeps the two PendingIntents apart. Both use request code 0, so
        // FLAG_UPDATE_CURRENT replaces the extras of an existing match with this request's fields.
        Intent intent = new Intent(this, MainActivity.class).setAction(action).putExtras(fields)
                .putExtra("intent_action", action)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Counts the miss on the contact, shows it and sets the launcher badge. */
    public final void missedRequest(String requesterId, String requestId, String phone, int notificationId) {
        // The contact is read first so that the kind and the name are known. The database writes
        // then run on the disk executor, and the badge is read back on the main thread because
        // observeForever may only be called there.
        withContact(requesterId, contact -> {
            // A contact called back since its last miss carries no mark: its misses count from 1.
            int kind = contact == null || contact.getToken() == null ? 1 : contact.getKind() + 1;
            ChatHelper.showMissedRequestNotification(this, contact == null ? phone : contact.getName(), kind, notificationId);
            repository.executors.diskIO.execute(() -> {
                repository.updateContactKind(requesterId, kind);
                ((ContactDaoImpl) repository.contactDao).markMissedRequest(requesterId, requestId);
                repository.executors.mainThread.execute(() -> {
                    LiveData<Integer> badge = ((ContactDaoImpl) repository.contactDao).getBadgeCount();
                    // A null count sets the badge to 0.
                    once(badge, count -> ShortcutBadger.applyCount(getApplicationContext(), count == null ? 0 : count));
                });
            });
        });
    }

    /** The stored contact, or null when there is none. */
    private void withContact(String uid, Observer<ContactEntry> action) {
        // Passes on the lookup's first value, which is null when no contact row matches uid.
        once(((ContactDaoImpl) repository.contactDao).getContactById(uid), action);
    }

    /**
     * Takes the first value the LiveData emits and then detaches. It needs no lifecycle owner,
     * which a plain Service does not have. The observer stays registered if no value ever comes.
     */
    private static <T> void once(LiveData<T> data, Observer<T> action) {
        data.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T value) {
                // Removing the observer before acting keeps a value emitted during the action from
                // reaching it again.
                data.removeObserver(this);
                action.onChanged(value);
            }
        });
    }
}

/*
 * Static helpers for chat requests and the stored user. One answers a queued request with -1
 * through the session. One writes the closed status into the contact's queue entry under the
 * signed-in user's name. The last observes the stored user until a phone number appears, then
 * rewrites it in international form on the disk executor.
 */
package app.client.core.helper;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import app.data.repository.ContactRepository;
import app.main.data.repository.session.UserSession;
import app.util.ChatHelper;

import com.raltarix.talkspace.data.database.UserEntry;

/**
 * Ends requests from either side, and turns the stored user's phone number into its
 * international form once.
 */
public class RejectChatHelper {

    /** Answers a request in the signed-in user's queue with -1. */
    public static void rejectChat(Activity activity, String pushId, int duration) {
        UserSession.getInstance().acceptChat(pushId, -1, false, false);
    }

    /** The requester closes its request in the contact's queue. */
    public static void closeRequest(Activity activity, String contactId, String requestId) {
        String myUid = UserSession.getInstance().getSessionName();
        // The entry is found by the contact and the signed-in user's session name, and only its
        // status child is written.
        ChatHelper.getQueueItemRef(contactId, myUid).child("status").setValue(UserSession.STATUS_CLOSED);
    }

    public static void setUpInternationalization(AppCompatActivity activity) {
        ContactRepository repository = ChatHelper.createRepository(activity);
        String myUid = repository.getSessionName();
        // Without a session name there is no row to look up, so no observer is registered.
        if (myUid == null) {
            return;
        }
        LiveData<UserEntry> user = repository.getUser(myUid);
        user.observe(activity, entry -> {
            // A null entry or an empty number leaves the observer attached, so it waits for a
            // later emission that carries a number.
            if (entry == null || TextUtils.isEmpty(entry.getPhoneNumber())) {
                return;
            }
            // Detaching before the work means the conversion runs at most once per call, even if
            // the row changes again.
            user.removeObservers(activity);
            String phoneNumber = ChatHelper.formatPhoneNumber(activity, entry.getPhoneNumber());
            // A null result leaves both the stored number and the status flag as they were.
            if (phoneNumber != null) {
                repository.executors.diskIO.execute(() -> repository.updateContactPhone(myUid, phoneNumber));
                ChatHelper.setInternationalizationStatus(activity, true);
            }
        });
    }
}

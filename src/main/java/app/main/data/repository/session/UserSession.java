package app.main.data.repository.session;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.raltarix.talkspace.data.database.ChatRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.ChatHelper;

/**
 * The signed-in user's side of the remote data and of the request protocol. A request from A to B
 * lives at B's queue item for A; B answers in it, and A closes it by setting its status to -1.
 */
public class UserSession {

    /** How many waiting requests a user's queue holds at most. */
    public static final int MAX_QUEUE_SIZE = 5;

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_ANSWERED = 1;
    public static final int STATUS_CLOSED = -1;

    public static final Object LOCK = new Object();
    public static UserSession instance;

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new UserSession();
            }
        }
        return instance;
    }

    /** The signed-in user's id, null when signed out. */
    public String getSessionName() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? null : user.getUid();
    }

    /** The sign-in session's id, null when signed out. */
    public String getSessionId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? null : user.getSessionId();
    }

    public LiveData<Boolean> isContactChatting(String contactId) {
        return new SnapshotLiveData<>(ChatHelper.getOngoingRef(contactId), true, DataSnapshot::hasChildren);
    }

    public LiveData<Boolean> isContactQueueFull(String contactId) {
        return new SnapshotLiveData<>(ChatHelper.getQueueRef(contactId), true, UserSession::isQueueFull);
    }

    /**
     * Puts a request in the contact's queue. Gives the request id, "" when the queue is full and
     * null on failure.
     */
    public LiveData<String> requestChat(String contactId, String chatId, String userToken, int duration,
                                        boolean screenshotPref, boolean rttPref) {
        MutableLiveData<String> result = new MutableLiveData<>();
        String myUid = getSessionName();
        if (myUid == null) {
            result.setValue(null);
            return result;
        }
        ChatHelper.getQueueRef(contactId).addListenerForSingleValueEvent(new Listener(result) {
            @Override
            public void onDataChange(DataSnapshot queue) {
                if (isQueueFull(queue)) {
                    result.setValue("");
                    return;
                }
                ChatHelper.getUserRef(myUid).child("phoneNumber").addListenerForSingleValueEvent(new Listener(result) {
                    @Override
                    public void onDataChange(DataSnapshot phone) {
                        String requestId = ChatHelper.getQueueRef(contactId).push().getKey();
                        Map<String, Object> request = new HashMap<>();
                        request.put("requestId", requestId);
                        request.put("requesterId", myUid);
                        request.put("recipientId", contactId);
                        request.put("requesterPhone", phone.getValue(String.class));
                        request.put("token", userToken);
                        request.put("chatId", chatId);
                        request.put("duration", duration);
                        request.put("screenshotPref", screenshotPref);
                        request.put("rttPref", rttPref);
                        request.put("status", STATUS_WAITING);
                        ChatHelper.getQueueItemRef(contactId, myUid).setValue(request)
                                .addOnCompleteListener(task -> result.setValue(task.isSuccessful() ? requestId : null));
                    }
                });
            }
        });
        return result;
    }

    /** Gives the contact's answer to the request once there is one. */
    public LiveData<ChatRequest> getChatAcceptance(String contactId, String requestId) {
        return new SnapshotLiveData<>(ChatHelper.getQueueItemRef(contactId, getSessionName()), false, item -> {
            Long status = item.child("status").getValue(Long.class);
            if (!requestId.equals(item.child("requestId").getValue(String.class)) || status == null
                    || status != STATUS_ANSWERED) {
                return null;
            }
            return toChatRequest(item);
        });
    }

    /** Gives the status of a request in the signed-in user's queue, and each change of it. */
    public LiveData<Integer> getChatStatus(String pushId, String requesterId) {
        return new SnapshotLiveData<>(ChatHelper.getQueueItemRef(getSessionName(), requesterId), false, item -> {
            if (!pushId.equals(item.child("requestId").getValue(String.class))) {
                return null;
            }
            return item.child("status").getValue(Integer.class);
        });
    }

    /**
     * Answers a request in the signed-in user's queue with the duration and this user's
     * preferences. A duration of -1 rejects it; any other answer marks both users as chatting.
     * Gives null when the request is not in the queue.
     */
    public LiveData<Task<Void>> acceptChat(String pushId, int duration, boolean screenshotPref, boolean rttPref) {
        MutableLiveData<Task<Void>> result = new MutableLiveData<>();
        String myUid = getSessionName();
        ChatHelper.getQueueRef(myUid).addListenerForSingleValueEvent(new Listener(result) {
            @Override
            public void onDataChange(DataSnapshot queue) {
                DataSnapshot item = null;
                for (DataSnapshot child : queue.getChildren()) {
                    if (pushId.equals(child.child("requestId").getValue(String.class))) {
                        item = child;
                    }
                }
                if (item == null) {
                    result.setValue(null);
                    return;
                }
                Map<String, Object> answer = new HashMap<>();
                answer.put("duration", duration);
                answer.put("screenshotPref", screenshotPref);
                answer.put("rttPref", rttPref);
                answer.put("status", STATUS_ANSWERED);
                Task<Void> answered = item.getRef().updateChildren(answer);
                if (duration != -1) {
                    String requesterId = item.getKey();
                    String chatId = item.child("chatId").getValue(String.class);
                    answered = Tasks.whenAll(answered,
                            ChatHelper.getOngoingItemRef(myUid, requesterId).child("chatId").setValue(chatId),
                            ChatHelper.getOngoingItemRef(requesterId, myUid).child("chatId").setValue(chatId));
                }
                answered.addOnCompleteListener(result::setValue);
            }
        });
        return result;
    }

    public LiveData<Task<Void>> updateStatus(String statusMessage) {
        return taskLiveData(ChatHelper.getUserRef(getSessionName()).child("statusMessage").setValue(statusMessage));
    }

    public LiveData<Task<Void>> uploadProfilePic(Uri uri) {
        return taskLiveData(ChatHelper.getProfilePicRef(getSessionName()).putFile(uri));
    }

    /**
     * Saves the user's picture from the file store into the file, when the store has one (the crop
     * gives at most 1000x1000 px); a failed download leaves the file as it was.
     */
    public void uploadProfilePicture(File file, String uid) {
        ChatHelper.getProfilePicRef(uid).getBytes(5 * 1024 * 1024).addOnSuccessListener(bytes -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        });
    }

    private static boolean isQueueFull(DataSnapshot queue) {
        int waiting = 0;
        for (DataSnapshot item : queue.getChildren()) {
            Long status = item.child("status").getValue(Long.class);
            if (status != null && status == STATUS_WAITING) {
                waiting++;
            }
        }
        return waiting >= MAX_QUEUE_SIZE;
    }

    private static ChatRequest toChatRequest(DataSnapshot item) {
        Integer duration = item.child("duration").getValue(Integer.class);
        return new ChatRequest(item.child("requestId").getValue(String.class),
                item.child("chatId").getValue(String.class),
                item.child("requesterId").getValue(String.class),
                item.child("recipientId").getValue(String.class),
                duration == null ? 0 : duration,
                item.child("requesterPhone").getValue(String.class),
                Boolean.TRUE.equals(item.child("screenshotPref").getValue(Boolean.class)),
                Boolean.TRUE.equals(item.child("rttPref").getValue(Boolean.class)));
    }

    private static <T> LiveData<Task<T>> taskLiveData(Task<T> task) {
        MutableLiveData<Task<T>> result = new MutableLiveData<>();
        task.addOnCompleteListener(result::setValue);
        return result;
    }

    /** A listener whose failure gives null, which the screens read as an unknown error. */
    private abstract static class Listener implements ValueEventListener {
        private final MutableLiveData<?> result;

        Listener(MutableLiveData<?> result) {
            this.result = result;
        }

        @Override
        public void onCancelled(DatabaseError error) {
            result.setValue(null);
        }
    }

    interface SnapshotReader<T> {
        /** The value to give, or null when the snapshot has nothing to tell yet. */
        T read(DataSnapshot snapshot);
    }

    /**
     * Listens to a path while observed and gives what the reader reads from it; with once, only
     * the first value is given. A failed read gives null.
     */
    private static class SnapshotLiveData<T> extends LiveData<T> implements ValueEventListener {
        private final DatabaseReference ref;
        private final boolean once;
        private final SnapshotReader<T> reader;
        private boolean done;

        SnapshotLiveData(DatabaseReference ref, boolean once, SnapshotReader<T> reader) {
            this.ref = ref;
            this.once = once;
            this.reader = reader;
        }

        @Override
        protected void onActive() {
            if (!done) {
                ref.addValueEventListener(this);
            }
        }

        @Override
        protected void onInactive() {
            ref.removeEventListener(this);
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            T value = reader.read(snapshot);
            if (value != null && !done) {
                done = once;
                if (done) {
                    ref.removeEventListener(this);
                }
                setValue(value);
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            setValue(null);
        }
    }
}

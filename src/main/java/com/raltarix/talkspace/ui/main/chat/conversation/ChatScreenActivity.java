/*
 * Runs one timed chat between the signed-in user and contactId, with the ids and options taken
 * from the launching intent. onCreate marks the user as chatting, starts blocking, sets presence
 * to 2, binds the message list to the user's own copy of the chat and, when RTT is on, mirrors
 * typing both ways. A handler then calls endChat at endTime. endChat undoes those steps once,
 * guarded by ended, and is reached from the timer or from onDestroy; a configuration change only
 * detaches the listeners so the new screen can take over.
 */
package com.raltarix.talkspace.ui.main.chat.conversation;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.repository.ContactRepository;
import app.util.ChatHelper;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.raltarix.talkspace.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat itself. Interruptions are blocked while it runs; it ends after the agreed minutes.
 * Each user keeps a copy of the messages, and with RTT the text being typed shows live.
 */
public class ChatScreenActivity extends AppCompatActivity {

    public String myUid;
    public String contactId;
    public String chatId;
    /**
     * Set before cleanup so that endChat runs only once. It is also set when the intent is
     * unusable, so the onDestroy that follows cleans up nothing.
     */
    public boolean ended;
    /** When the chat ends, in uptime millis; kept when the screen is made again. */
    public long endTime;
    public final Handler handler = new Handler();
    /**
     * Kept as one object so that removeCallbacks can find the posted timer.
     */
    public final Runnable endChatRunnable = this::endChat;
    public ArrayAdapter<String> messagesAdapter;
    public ValueEventListener messagesListener;
    public ValueEventListener rttListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ContactRepository repository = ChatHelper.createRepository(this);
        myUid = repository.getSessionName();
        contactId = extras == null ? null : extras.getString("contactId");
        chatId = extras == null ? null : extras.getString("chatId");
        // With no session or no chat ids, the screen closes before any change to blocking or
        // presence.
        if (myUid == null || TextUtils.isEmpty(contactId) || TextUtils.isEmpty(chatId)) {
            Crashlytics.logException(new IllegalArgumentException("No chat was provided"));
            ended = true;
            finish();
            return;
        }
        // Without screenshot consent the window is secure, which keeps it out of screenshots and
        // screen recordings.
        if (!extras.getBoolean("screenshotPref")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_chat_screen);

        ChatHelper.setChatting(this, true);
        ChatHelper.startBlocking(this);
        ChatHelper.getUserPresenceRef(myUid).setValue(2);
        repository.updateContactDateAsync(contactId, System.currentTimeMillis());

        messagesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_messages)).setAdapter(messagesAdapter);
        // addValueEventListener returns the listener, which is kept so stopListening can detach
        // it. Each change rebuilds the whole list from the snapshot in Firebase's key order; a
        // message without a time shows time 0.
        messagesListener = ChatHelper.getMessagesRef(myUid, chatId).addValueEventListener(new ChatListener() {
            @Override
            public void onDataChange(DataSnapshot messages) {
                messagesAdapter.clear();
                for (DataSnapshot message : messages.getChildren()) {
                    Long time = message.child("time").getValue(Long.class);
                    messagesAdapter.add(message.child("text").getValue(String.class) + "  "
                            + ChatHelper.formatTime(time == null ? 0 : time));
                }
            }
        });

        EditText etMessage = findViewById(R.id.et_message);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String text = etMessage.getText().toString().trim();
            // The text is trimmed first, so blank input sends nothing.
            if (!TextUtils.isEmpty(text)) {
                sendMessage(text);
                // With RTT on, clearing the field also fires the watcher, which writes an empty
                // string and hides the live text on the contact's screen.
                etMessage.setText("");
            }
        });

        TextView tvRtt = findViewById(R.id.tv_rtt);
        if (extras.getBoolean("rttPref")) {
            etMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes the whole field on every edit to the path the contact reads. The
                    // arguments to getRttRef are swapped compared with the listener below, which
                    // reads what the contact types.
                    ChatHelper.getRttRef(contactId, myUid).setValue(s.toString());
                }
            });
            rttListener = ChatHelper.getRttRef(myUid, contactId).addValueEventListener(new ChatListener() {
                @Override
                public void onDataChange(DataSnapshot rtt) {
                    String text = rtt.getValue(String.class);
                    tvRtt.setText(text);
                    // The text view is hidden when the contact's text is empty or absent.
                    tvRtt.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                }
            });
        }

        // Example: a duration of 5 gives the uptime now plus 5 * 60 * 1000 = 300000 ms. A
        // recreated screen takes the saved value instead, so a rotation does not restart the
        // countdown. postAtTime uses the same uptime clock.
        endTime = savedInstanceState != null ? savedInstanceState.getLong("endTime")
                : SystemClock.uptimeMillis() + extras.getInt("duration") * 60 * 1000L;
        handler.postAtTime(endChatRunnable, endTime);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("endTime", endTime);
    }

    /** Writes the message to both users' copies under one key. */
    public final void sendMessage(String text) {
        // Each message stores the sender, the text and the send time in epoch millis; the list
        // shows the text and the time.
        DatabaseReference myCopy = ChatHelper.getMessagesRef(myUid, chatId).push();
        Map<String, Object> message = new HashMap<>();
        message.put("senderId", myUid);
        message.put("text", text);
        message.put("time", System.currentTimeMillis());
        myCopy.setValue(message);
        ChatHelper.getMessagesRef(contactId, chatId).child(myCopy.getKey()).setValue(message);
    }

    public final void endChat() {
        if (ended) {
            return;
        }
        ended = true;
        // Detaches the timer and the listeners before the shared state is reset.
        stopListening();
        ChatHelper.stopBlocking(this);
        ChatHelper.setChatting(this, false);
        ChatHelper.getUserPresenceRef(myUid).setValue(1);
        // The ongoing entry is removed on both sides, with the two ids in each order.
        ChatHelper.getOngoingItemRef(myUid, contactId).removeValue();
        ChatHelper.getOngoingItemRef(contactId, myUid).removeValue();
        finish();
    }

    public final void stopListening() {
        handler.removeCallbacks(endChatRunnable);
        // messagesListener is always set here, because stopListening is only reached after
        // onCreate passes its checks; the RTT listener exists only when RTT is on.
        ChatHelper.getMessagesRef(myUid, chatId).removeEventListener(messagesListener);
        if (rttListener != null) {
            ChatHelper.getRttRef(myUid, contactId).removeEventListener(rttListener);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the screen ends the chat too, so blocking never outlives it; a screen made again
        // after a configuration change goes on with the same chat until its end time.
        if (!isChangingConfigurations()) {
            endChat();
        } else if (!ended) {
            stopListening();
        }
        super.onDestroy();
    }

    /**
     * Shared by both listeners: a cancelled read is logged and the view keeps its last content.
     */
    private abstract static class ChatListener implements ValueEventListener {
        @Override
        public void onCancelled(DatabaseError error) {
            Crashlytics.logException(error.toException());
        }
    }
}

/*
 * Lets the user ask one contact for a chat of a chosen length and waits for the contact's answer.
 * The contact and chat ids come from the launching Intent. onCreate builds the repository and the
 * loading overlay, runs clearUserToken for the contact, cancels that contact's notification and
 * sets the launcher badge. It reveals the form only once the contact is neither chatting nor in a
 * full queue. The request button repeats both checks, then chains LiveData lookups: requester id,
 * user token, request id and finally the contact's acceptance. The status field, shared by these
 * callbacks, onBackPressed and onStop, decides whether back works and whether leaving the screen
 * closes a pending request.
 */
package com.raltarix.talkspace.ui.main.chat.requestchat;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import app.common.ui.snackbar.StringUtils;
import app.data.repository.ContactRepository;
import app.util.ChatHelper;
import app.client.core.ui.main.chat.request.RequestTimer;
import app.client.core.helper.LoadingOverlay;
import app.client.core.helper.RejectChatHelper;
import app.main.data.repository.dao.ContactDaoImpl;
import app.main.data.repository.dao.UserDaoImpl;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.raltarix.talkspace.R;
import com.raltarix.talkspace.ui.main.chat.conversation.ChatScreenActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

public class RequestChatActivity extends AppCompatActivity {

    /**
     * Lifecycle of one request. DEFAULT moves to REQUESTED once requestChat returns a non-empty
     * id, then to ACCEPTED or REJECTED from the acceptance answer.
     */
    private enum RequestStatus {
        DEFAULT, REQUESTED, ACCEPTED, REJECTED
    }

    public RequestStatus status = RequestStatus.DEFAULT;
    public ContactRepository repository;
    public String contactId;
    public String chatId;
    /**
     * Stays empty until requestChat returns a non-empty id. onStop requires it to be non-empty
     * before closing a request.
     */
    public String requestId = "";
    public LoadingOverlay progressHelper;
    /**
     * The RequestTimer started after a request is sent. It is null before that, hence the null
     * check in onStop. It is cancelled on acceptance, on rejection and in onStop.
     */
    public CountDownTimer requestTimer;
    public ViewGroup rootView;

    /**
     * Static accessor for the given activity's contactId. The value is null if onCreate has not
     * yet read the extra.
     */
    public static String getContactId(RequestChatActivity activity) {
        return activity.contactId;
    }

    /**
     * Static accessor for the given activity's requestId, which is "" until a request has been
     * registered.
     */
    public static String getRequestId(RequestChatActivity activity) {
        return activity.requestId;
    }

    @Override
    public void onBackPressed() {
        // Back leaves only while no request is pending or after a rejection. In REQUESTED and
        // ACCEPTED the press is ignored, so a pending request ends only through the acceptance
        // answer or onStop.
        if (status == RequestStatus.DEFAULT || status == RequestStatus.REJECTED) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_chat);

        contactId = getIntent().getStringExtra("contact_id");

        // Both extras are required. A missing or empty one logs a non-fatal exception and finishes
        // before any view, repository or observer is set up.
        if (contactId == null || TextUtils.isEmpty(contactId)) {
            IllegalArgumentException e = new IllegalArgumentException("Contact ID from Intent is null or empty");
            Crashlytics.logException(e);
            finish();
            return;
        }

        chatId = getIntent().getStringExtra("chat_id");

        if (chatId == null || TextUtils.isEmpty(chatId)) {
            IllegalArgumentException e = new IllegalArgumentException("Chat ID from Intent is null or empty");
            Crashlytics.logException(e);
            finish();
            return;
        }

        rootView = findViewById(R.id.root);

        final ProgressBar pb_working = findViewById(R.id.pb_working);
        final EditText et_duration = findViewById(R.id.et_duration);
        final Button btn_request = findViewById(R.id.btn_request);
        final ImageButton btn_increase = findViewById(R.id.btn_increase);
        final ImageButton btn_decrease = findViewById(R.id.btn_decrease);

        // Adds 30 to the duration field. Empty text counts as 0, so the first tap gives 30. Text
        // that does not fit in an int, such as "99999999999", only marks the field with an error
        // and leaves the text unchanged.
        btn_increase.setOnClickListener(v -> {
            String text = et_duration.getText().toString();
            int value;
            if (TextUtils.isEmpty(text)) {
                value = 0;
            } else {
                try {
                    value = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    et_duration.setError(getString(R.string.error_chat_duration_too_long));
                    return;
                }
            }
            value += 30;
            et_duration.setText(String.valueOf(value));
            et_duration.setError(null);
        });

        btn_decrease.setOnClickListener(v -> {
            String text = et_duration.getText().toString();
            int value;
            if (TextUtils.isEmpty(text)) {
                value = 0;
            } else {
                try {
                    value = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    et_duration.setError(getString(R.string.error_chat_duration_too_long));
                    return;
                }
            }
            // A step that would reach zero or below is refused. From 30 the result 0 shows the
            // error and keeps 30, while from 45 the field becomes 15.
            value -= 30;
            if (value <= 0) {
                et_duration.setError(getString(R.string.error_chat_duration_cannot_less_zero));
            } else {
                et_duration.setText(String.valueOf(value));
                et_duration.setError(null);
            }
        });

        // request
        btn_request.setOnClickListener(view -> {
            // The checks run in order: int overflow, then empty (snackbar prompt), then zero or
            // negative, then network. Only a positive int with a connection goes on to the remote
            // checks.
            String duration = et_duration.getText().toString();
            // A number too large for an int marks the field with an error before anything else.
            try {
                if (!TextUtils.isEmpty(duration)) {
                    Integer.parseInt(duration);
                }
            } catch (NumberFormatException e) {
                et_duration.setError(getString(R.string.error_chat_duration_too_long));
                return;
            }
            if (TextUtils.isEmpty(duration)) {
                // show snackbar
                StringUtils.showSnackbar(RequestChatActivity.this, R.string.prompt_enter_chat_duration,
                        rootView, Snackbar.LENGTH_SHORT);
            } else if (Integer.parseInt(duration) <= 0) {
                et_duration.setError(getString(R.string.error_chat_duration_cannot_less_zero));
            } else {
                // check connect
                boolean isNetworkConnected = ChatHelper.isNetworkConnected(RequestChatActivity.this);

                if (! isNetworkConnected) {
                    StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_unable_to_connect,
                            rootView, Snackbar.LENGTH_LONG);
                } else {
                    // The loading state starts here. Every failure branch below calls hideLoading,
                    // while the success paths leave it shown until the activity finishes.
                    progressHelper.showLoading();

                    // The contact's state is looked up again at click time rather than relying on
                    // the result from onCreate. A null answer is reported as an unknown error,
                    // distinct from a contact who is chatting.
                    repository.userSession.isContactChatting(contactId).observe(RequestChatActivity.this, isChatting -> {
                        if (isChatting == null) {
                            StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_request_chat_unknown,
                                    rootView, Snackbar.LENGTH_LONG);
                            progressHelper.hideLoading();
                        } else if (isChatting) {
                            // show snackbar
                            StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_request_chat_contact_chatting,
                                    rootView, Snackbar.LENGTH_LONG);
                            progressHelper.hideLoading();
                        } else {
                            // Same null, true, false split as the chatting check. Only a definite
                            // false reaches the request.
                            repository.userSession.isContactQueueFull(contactId).observe(RequestChatActivity.this, queueFull -> {
                                if (queueFull == null) {
                                    StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_request_chat_unknown,
                                            rootView, Snackbar.LENGTH_LONG);
                                    progressHelper.hideLoading();
                                } else if (queueFull) {
                                    // show snackbar
                                    StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_request_chat_contact_queue_full,
                                            rootView, Snackbar.LENGTH_LONG);
                                    progressHelper.hideLoading();
                                } else {
                                    // request
                                    final int _duration = Integer.parseInt(((EditText) findViewById(R.id.et_duration)).getText().toString());
                                    final boolean _screenshotPref = ChatHelper.isScreenshotsEnabled(RequestChatActivity.this);
                                    final boolean _rttPref = ChatHelper.isRttEnabled(RequestChatActivity.this);
                                    final String _requesterId = repository.getSessionName();

                                    // Without a session name there is no requester to fetch a
                                    // token for, so the flow stops with the unknown-error
                                    // snackbar.
                                    if (_requesterId != null) {
                                        ((UserDaoImpl) repository.userDao).getUserToken(_requesterId).observe(RequestChatActivity.this, userToken -> {
                                            repository.userSession.requestChat(
                                                    contactId,
                                                    chatId,
                                                    userToken,
                                                    _duration,
                                                    _screenshotPref,
                                                    _rttPref
                                            ).observe(RequestChatActivity.this, _requestId -> {
                                                // The two failure values mean different things. Null
                                                // gives the unknown error, while an empty id is
                                                // reported as a full queue.
                                                if (_requestId == null) {
                                                    StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_request_chat_unknown,
                                                            rootView, Snackbar.LENGTH_LONG);
                                                    progressHelper.hideLoading();
                                                    return;
                                                } else if (TextUtils.isEmpty(_requestId)) {
                                                    // show snackbar
                                                    StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_request_chat_contact_queue_full,
                                                            rootView, Snackbar.LENGTH_LONG);
                                                    progressHelper.hideLoading();
                                                    return;
                                                }
                                                // Status and id are set before the timer and the
                                                // acceptance observer. If the user leaves while
                                                // waiting, onStop then sees REQUESTED with a
                                                // non-empty id and closes the request.
                                                status = RequestStatus.REQUESTED;
                                                requestId = _requestId;

                                                // An indefinite snackbar with empty text, handed to
                                                // the RequestTimer below, which receives it along
                                                // with this activity.
                                                final Snackbar requestSnackbar = Snackbar.make(rootView,
                                                        "",
                                                        Snackbar.LENGTH_INDEFINITE);
                                                requestSnackbar.show();

                                                // The timer runs for 20 * 1000 = 20000 ms with a
                                                // 1000 ms interval, which is twenty ticks.
                                                requestTimer = new RequestTimer(RequestChatActivity.this,
                                                        20 * 1000,
                                                        1000,
                                                        requestSnackbar);
                                                requestTimer.start();

                                                // Watches the answer to this specific request id
                                                // from the contact. Every branch below ends by
                                                // finishing the activity.
                                                repository.userSession.getChatAcceptance(contactId, _requestId).observe(RequestChatActivity.this, chatAcceptance -> {
                                                    // A null answer finishes while status is still
                                                    // REQUESTED. The finish passes through onStop, which
                                                    // closes the request.
                                                    if (chatAcceptance == null) {
                                                        StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_request_chat_unknown,
                                                                rootView, Snackbar.LENGTH_LONG);
                                                        progressHelper.hideLoading();
                                                        finish();
                                                        return;
                                                    }

                                                    int accepted = chatAcceptance.getDuration();

                                                    // Status becomes REJECTED before finish, so onStop
                                                    // does not try to close a request the contact
                                                    // already refused.
                                                    if (accepted == -1 || accepted == 0) {
                                                        // -1 and 0 are treated as a rejected request
                                                        requestTimer.cancel();
                                                        status = RequestStatus.REJECTED;
                                                        Toast.makeText(getApplicationContext(),
                                                                getString(R.string.error_request_chat_rejected),
                                                                Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    } else {
                                                        // ACCEPTED is set before startActivity. When
                                                        // ChatScreenActivity covers this screen and onStop
                                                        // runs, the request is not closed.
                                                        status = RequestStatus.ACCEPTED;
                                                        requestTimer.cancel();
                                                        // contactId is stored under both contactId and
                                                        // recipientId. duration is the length the contact
                                                        // accepted, while request_duration_init is what the
                                                        // user asked for. For example, asking for 60 with an
                                                        // accepted 30 gives duration 30 and
                                                        // request_duration_init 60. The two preference flags
                                                        // come from the acceptance, not from the local
                                                        // settings read before the request.
                                                        Bundle args = new Bundle();
                                                        args.putString("contactId", contactId);
                                                        args.putString("requestId", _requestId);
                                                        args.putString("requesterId", _requesterId);
                                                        args.putString("recipientId", contactId);
                                                        args.putInt("duration", accepted);
                                                        args.putInt("request_duration_init", _duration);
                                                        args.putString("chatId", chatId);
                                                        args.putBoolean("screenshotPref", chatAcceptance.getScreenshotPref());
                                                        args.putBoolean("rttPref", chatAcceptance.getRttPref());

                                                        Intent intent = new Intent(RequestChatActivity.this, ChatScreenActivity.class);
                                                        intent.putExtras(args);

                                                        RequestChatActivity.this.startActivity(intent);
                                                        RequestChatActivity.this.finish();
                                                    }
                                                });

                                            });
                                        });
                                    } else {
                                        StringUtils.showSnackbar(RequestChatActivity.this, R.string.error_request_chat_unknown,
                                                rootView, Snackbar.LENGTH_LONG);
                                        progressHelper.hideLoading();
                                    }

                                }
                            });
                        }
                    });
                }
            }
        });

        // Assigned after the click listeners are registered, but still inside onCreate. Repository
        // and overlay are therefore set before any click can run.
        repository = ChatHelper.createRepository(this);

        // The overlay gets the progress bar together with every input, so the field and all three
        // buttons are grouped with the progress indicator.
        progressHelper = new LoadingOverlay(new View[]{pb_working, et_duration, btn_request, btn_increase, btn_decrease});

        // clear old token
        repository.executors.diskIO.execute(() -> repository.clearUserToken(contactId));

        // cancel notification
        LiveData<String> phoneLiveData = ((ContactDaoImpl) repository.contactDao).getPhoneNumber(contactId);
        // Builds the notification id from the phone number. It drops every "+" and keeps at most
        // the last 9 characters so the value fits in an int. For example, "+441234567890" becomes
        // "441234567890", then "234567890", which gives id 234567890. Non-digit characters left in
        // the text make the parse fail, which is only logged.
        phoneLiveData.observe(this, contactPhone -> {
            if (!TextUtils.isEmpty(contactPhone)) {
                contactPhone = contactPhone.replace("+", "");
                if (contactPhone.length() > 9) {
                    contactPhone = contactPhone.substring(contactPhone.length() - 9);
                }
                try {
                    int notificationId = Integer.parseInt(contactPhone);
                    ChatHelper.cancelNotification(this, notificationId);
                } catch (NumberFormatException e) {
                    Crashlytics.logException(e);
                }
            }
            // Observers are removed after the first value, so the notification is cancelled once
            // per creation rather than on every later change.
            phoneLiveData.removeObservers(this);
        });

        LiveData<Integer> notificationCountLiveData = ((ContactDaoImpl) repository.contactDao).getBadgeCount();
        // Badge count is applied once in the same one-shot way. A null count is skipped, but the
        // observers are still removed.
        notificationCountLiveData.observe(this, count -> {
            if (count != null) {
                ShortcutBadger.applyCount(getApplicationContext(), count);
            }
            notificationCountLiveData.removeObservers(this);
        });

        // check client status
        repository.userSession.isContactChatting(contactId).observe(this, isChatting -> {
            if (isChatting == null) {
                String message = getString(R.string.error_request_chat_unknown);
                showErrorAndFinish(message);
            } else if (isChatting) {
                String message = getString(R.string.error_request_chat_contact_chatting);
                showErrorAndFinish(message);
            } else {
                repository.userSession.isContactQueueFull(contactId).observe(this, queueFull -> {
                   if (queueFull == null) {
                       String message = getString(R.string.error_request_chat_unknown);
                       showErrorAndFinish(message);
                   } else if (queueFull) {
                       String message = getString(R.string.error_request_chat_contact_queue_full);
                       showErrorAndFinish(message);
                   } else {
                       // show main container
                       findViewById(R.id.pb_loading).setVisibility(View.GONE);
                       findViewById(R.id.cv_main).setVisibility(View.VISIBLE);
                   }
                });
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a request that was sent and is still unanswered is closed here. ACCEPTED and
        // REJECTED were set before their own navigation, so they skip this.
        if (status == RequestStatus.REQUESTED && !TextUtils.isEmpty(requestId)) {
            // close request
            RejectChatHelper.closeRequest(this, contactId, requestId);

            if (requestTimer != null) {
                requestTimer.cancel();
            }

            // After the request is closed the screen is finished too, so returning to the app does
            // not show a wait for a request that no longer exists.
            finish();
        }

    }

    /**
     * The Toast uses the application context, not the activity, so it can stay on screen after the
     * finish that follows it.
     */
    public final void showErrorAndFinish(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        finish();
    }

}

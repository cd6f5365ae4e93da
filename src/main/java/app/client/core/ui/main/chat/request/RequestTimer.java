/*
 * Counts down a pending chat request. Each tick rewrites the snackbar with the seconds left. On
 * finish it dismisses the snackbar, closes the request in the contact's queue through
 * RejectChatHelper, shows a long toast and finishes the activity. Cancelling the timer first skips
 * all of this.
 */
package app.client.core.ui.main.chat.request;

import android.os.CountDownTimer;
import android.widget.Toast;

import app.client.core.helper.RejectChatHelper;

import com.google.android.material.snackbar.Snackbar;
import com.raltarix.talkspace.R;
import com.raltarix.talkspace.ui.main.chat.requestchat.RequestChatActivity;

/**
 * Counts down the wait for an answer on the snackbar; when it runs out, the request is closed
 * and the screen finishes.
 */
public class RequestTimer extends CountDownTimer {

    private final RequestChatActivity activity;
    private final Snackbar snackbar;

    public RequestTimer(RequestChatActivity activity, long millisInFuture, long countDownInterval, Snackbar snackbar) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounding up keeps the count from reading 0 while time remains: 4200 ms left gives 4.2,
        // shown as 5.
        snackbar.setText(activity.getString(R.string.status_request_waiting, (int) Math.ceil(millisUntilFinished / 1000.0)));
    }

    @Override
    public void onFinish() {
        snackbar.dismiss();
        RejectChatHelper.closeRequest(activity, RequestChatActivity.getContactId(activity),
                RequestChatActivity.getRequestId(activity));
        // The application context lets the toast outlive the activity finished just below.
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_request_chat_no_answer),
                Toast.LENGTH_LONG).show();
        activity.finish();
    }
}

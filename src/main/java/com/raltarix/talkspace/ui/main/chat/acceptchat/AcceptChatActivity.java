/*
 * Shows an incoming chat request and lets the user accept or reject it. onCreate rebuilds a
 * ChatRequest from the intent extras, fills the duration box and wires the buttons and two
 * repository observers: one shows the requester's contact name, the other closes the screen if the
 * requester cancels. acceptChat checks the duration and the network, shows the loader, asks the
 * repository to accept and on success opens ChatScreenActivity with the request fields and the
 * chosen duration. The state field records the user's choice so the cancel observer only acts
 * while the request is still undecided.
 */
package com.raltarix.talkspace.ui.main.chat.acceptchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.client.core.helper.LoadingOverlay;
import app.client.core.helper.RejectChatHelper;
import app.data.repository.ContactRepository;
import app.util.ChatHelper;
import app.common.ui.snackbar.StringUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.raltarix.talkspace.R;
import com.raltarix.talkspace.data.database.ChatRequest;
import com.raltarix.talkspace.ui.main.chat.conversation.ChatScreenActivity;

public class AcceptChatActivity extends AppCompatActivity {
  /**
   * Stays DEFAULT until the user acts: the reject handler sets REJECTED and a successful accept
   * sets ACCEPTED.
   */
  private enum AcceptState {
    DEFAULT,
    ACCEPTED,
    REJECTED
  }

  public ViewGroup rootView;

  public ChatRequest chatRequest;
  /**
   * Replaced by the contact name, or the requester phone, once the contact lookup emits.
   */
  public String requesterName = "";
  /**
   * Built at the end of onCreate; acceptChat relies on it being set, which holds because onStart
   * runs after onCreate.
   */
  public LoadingOverlay loader;
  public ContactRepository repository;
  public AcceptState state = AcceptState.DEFAULT;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_accept_chat);

    Bundle extras = getIntent().getExtras();

    // Without extras there is no request to show, so the screen logs and closes before any
    // repository or view work.
    if (extras == null) {
      Crashlytics.logException(new IllegalArgumentException("No request was provided"));
      finish();
      return;
    }

    repository = ChatHelper.createRepository(this);

    String requestId = extras.getString("requestId");
    String requesterId = extras.getString("requesterId");
    String requesterPhone = extras.getString("requesterPhone");
    // Bundle.getInt returns 0 when the key is absent, so a missing duration prefills the box with
    // 0.
    int duration = extras.getInt("duration");
    String recipientId = extras.getString("recipientId");
    String chatId = extras.getString("chatId");
    boolean screenshotPref = extras.getBoolean("screenshotPref");
    boolean rttPref = extras.getBoolean("rttPref");

    // Only the request id is required; the other extras may be null and are passed into
    // ChatRequest as they are.
    if (requestId == null) {
      Crashlytics.logException(new IllegalArgumentException("Request ID is null"));
      finish();
      return;
    }

    chatRequest = new ChatRequest(requestId, chatId, requesterId, recipientId, duration, requesterPhone,
        screenshotPref, rttPref);
    rootView = findViewById(R.id.root);
    ProgressBar pbWorking = findViewById(R.id.pb_working);
    EditText etDuration = findViewById(R.id.et_duration);
    Button btnAccept = findViewById(R.id.btn_accept);
    Button btnReject = findViewById(R.id.btn_reject);
    ImageButton btnIncrease = findViewById(R.id.btn_increase);
    ImageButton btnDecrease = findViewById(R.id.btn_decrease);

    // An empty box counts as 0, so the first press gives 30, and "45" becomes 75. Text that does
    // not parse, such as a value beyond the int range, shows the too-long error and leaves the
    // text unchanged.
    btnIncrease.setOnClickListener(v -> {
      String durationText = etDuration.getText().toString();
      int currentDuration = 0;
      if (!TextUtils.isEmpty(durationText)) {
        try {
          currentDuration = Integer.parseInt(durationText);
        } catch (NumberFormatException e) {
          etDuration.setError(getString(R.string.error_chat_duration_too_long));
          return;
        }
      }
      int increaseDuration = currentDuration + 30;
      etDuration.setText(String.valueOf(increaseDuration));
      etDuration.setError(null);
    });

    // Refuses any result of zero or less. For example, "30" minus 30 is 0, so it shows the error
    // and keeps 30, while "45" becomes 15.
    btnDecrease.setOnClickListener(v -> {
      String durationText = etDuration.getText().toString();
      int currentDuration = 0;
      if (!TextUtils.isEmpty(durationText)) {
        try {
          currentDuration = Integer.parseInt(durationText);
        } catch (NumberFormatException e) {
          etDuration.setError(getString(R.string.error_chat_duration_too_long));
          return;
        }
      }
      int decreaseDuration = currentDuration - 30;
      if (decreaseDuration <= 0) {
        etDuration.setError(getString(R.string.error_chat_duration_cannot_less_zero));
      } else {
        etDuration.setText(String.valueOf(decreaseDuration));
        etDuration.setError(null);
      }
    });

    etDuration.setText(String.valueOf(duration));

    btnAccept.setOnClickListener(v -> {
      acceptChat();
    });

    // Sets REJECTED before finishing so that a later -1 status does not also show the
    // cancelled-by-requester toast.
    btnReject.setOnClickListener(v -> {
      RejectChatHelper.rejectChat(this, chatRequest.getPushId(), chatRequest.getDuration());
      state = AcceptState.REJECTED;
      Toast.makeText(getApplicationContext(), getString(R.string.success_reject_chat), Toast.LENGTH_SHORT).show();
      finish();
    });



    repository.getContact(chatRequest.getRequesterId()).observe(this, contactName -> {
      // Falls back to the phone number from the extras when the contact lookup emits null.
      requesterName = contactName != null ? contactName : requesterPhone;
      TextView tvRequestInfo = findViewById(R.id.tv_request_info);
      tvRequestInfo.setText(getString(R.string.info_chat_request, requesterName));
    });

    // Other non-null status values are ignored. Once the user has accepted or rejected, a -1 no
    // longer closes the screen here.
    repository.userSession.getChatStatus(chatRequest.getPushId(), requesterId).observe(this, status -> {
      if (status == null) {
        // do nothing
      } else if (status == -1 && state == AcceptState.DEFAULT) {
        // handler when requester cancelled
        Toast.makeText(
            getApplicationContext(),
            getString(R.string.status_chat_cancelled_by_requester),
            Toast.LENGTH_LONG
        ).show();
        finish();
      }
    });

    // The progress bar and every input control go to the overlay, which acceptChat toggles through
    // showLoading and hideLoading.
    View[] viewsToHide = {pbWorking, etDuration, btnAccept, btnReject, btnIncrease, btnDecrease};
    loader = new LoadingOverlay(viewsToHide);
  }

  @Override
  public void onStart() {
    super.onStart();
    Bundle extras = getIntent().getExtras();
    // The launching intent can request an immediate accept using the prefilled duration. The check
    // runs again on every onStart while the intent is unchanged.
    if (extras != null && extras.getBoolean("accept_request", false)) {
      acceptChat();
    }
  }

  /**
   * Swallowing back presses means the screen closes only through accept, reject, a requester
   * cancel or a failed request.
   */
  @Override
  public void onBackPressed() {
    // DO NOT CLOSE THIS ACTIVITY
  }

  /**
   * Checks run in order: empty text, unparseable text, a value of zero or less, then network. Each
   * failure sets an error or a snackbar and returns before the loader is shown.
   */
  public final void acceptChat() {
    EditText etDuration = findViewById(R.id.et_duration);
    String durationValue = etDuration.getText().toString();
    if (TextUtils.isEmpty(durationValue)) {
      etDuration.setError(getString(R.string.error_no_chat_duration));
      return;
    }

    int duration;
    try {
      duration = Integer.parseInt(durationValue);
    } catch (NumberFormatException e) {
      etDuration.setError(getString(R.string.error_chat_duration_too_long));
      return;
    }
    if (duration <= 0) {
      etDuration.setError(getString(R.string.error_chat_duration_cannot_less_zero));
      return;
    }

    if( ! ChatHelper.isNetworkConnected(this)) {
      StringUtils.showSnackbar(
          this,
          R.string.error_unable_to_connect,
          rootView,
          Snackbar.LENGTH_LONG
      );
      return;
    }

    loader.showLoading();

    // The accept call sends the user's current local settings, while the bundle below forwards the
    // preferences carried by the original request.
    boolean _screenshotPref = ChatHelper.isScreenshotsEnabled(this);
    boolean _rttPref = ChatHelper.isRttEnabled(this);
    repository.userSession.acceptChat(
        chatRequest.getPushId(),
        duration,
        _screenshotPref,
        _rttPref).observe(this, contactResponse -> {
      // A null response closes the screen. An unsuccessful response only hides the loader, so the
      // user can change the duration and try again.
      if (contactResponse == null) {
        Toast.makeText(getApplicationContext(), getString(R.string.error_accept_chat_unknown), Toast.LENGTH_SHORT)
            .show();
        loader.hideLoading();
        finish();
        return;
      }
      if (!contactResponse.isSuccessful()) {
        Toast.makeText(getApplicationContext(), getString(R.string.error_accept_chat_unknown), Toast.LENGTH_SHORT)
            .show();
        loader.hideLoading();
        return;
      }

      // Set before finishing so the status observer ignores any later cancel signal.
      state = AcceptState.ACCEPTED;

      Bundle bundle = new Bundle();
      bundle.putString("contactId", chatRequest.getRequesterId());
      bundle.putString("requestId", chatRequest.getPushId());
      bundle.putString("requesterId", chatRequest.getRequesterId());
      bundle.putString("requesterPhone", chatRequest.getRequesterPhone());
      bundle.putString("recipientId", chatRequest.getRecipientId());
      bundle.putString("chatId", chatRequest.getChatId());
      // Forwards the edited duration from the box, not the duration originally requested.
      bundle.putInt("duration", duration);
      bundle.putBoolean("screenshotPref", chatRequest.getScreenshotPref());
      bundle.putBoolean("rttPref", chatRequest.getRttPref());

      Intent chatActivity = new Intent(this, ChatScreenActivity.class);
      chatActivity.putExtras(bundle);
      startActivity(chatActivity);
      loader.hideLoading();
      finish();
    });
  }

}

package com.raltarix.talkspace.ui.main.profile;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Enables the status update button only while the status field holds text.
 */
public class StatusTextWatcher implements TextWatcher {

    private final ImageButton btnUpdateStatus;

    public StatusTextWatcher(Activity activity, EditText etStatus, ImageButton btnUpdateStatus) {
        this.btnUpdateStatus = btnUpdateStatus;
        // An ImageButton ignores android:enabled in its layout, so the button starts in step here.
        btnUpdateStatus.setEnabled(etStatus.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        btnUpdateStatus.setEnabled(s.length() > 0);
    }
}

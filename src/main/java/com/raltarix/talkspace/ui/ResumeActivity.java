/*
 * Screen that prepares the user and hands over to MainActivity without showing a layout of its
 * own. When the repository has no session name, onCreate signs in anonymously first. resume then
 * writes the device phone number to the remote user entry, adds a local user row if none exists,
 * sets the remote presence to 1 and starts MainActivity. A failed sign-in is logged and the screen
 * just finishes.
 */
package com.raltarix.talkspace.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import app.data.repository.ContactRepository;
import app.util.ChatHelper;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.raltarix.talkspace.data.database.UserEntry;
import com.raltarix.talkspace.ui.main.MainActivity;

/**
 * After the permission gate: signs in when nobody is, stores the user, marks them available and
 * opens the main screen.
 */
public class ResumeActivity extends AppCompatActivity {

    public ContactRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = ChatHelper.createRepository(this);
        if (repository.getSessionName() == null) {
            // The listener is tied to this activity, so it is dropped if the activity stops before
            // sign-in completes.
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    resume(repository.getSessionName());
                } else {
                    Crashlytics.logException(task.getException());
                    finish();
                }
            });
        } else {
            resume(repository.getSessionName());
        }
    }

    public final void resume(String uid) {
        // When the formatted number is null, the remote phone number is left as it was.
        String phoneNumber = ChatHelper.formatPhoneNumber(this, getDevicePhoneNumber());
        if (phoneNumber != null) {
            ChatHelper.getUserRef(uid).child("phoneNumber").setValue(phoneNumber);
        }
        LiveData<UserEntry> user = repository.getUser(uid);
        user.observe(this, entry -> {
            // Observers are removed at the first value, so the insert below does not run this
            // block a second time and start MainActivity again.
            user.removeObservers(this);
            // A user stored before keeps their name and status.
            if (entry == null) {
                repository.executors.diskIO.execute(() ->
                        repository.insertUser(new UserEntry(uid, null, phoneNumber, null, null)));
            }
            // 1 is the presence value ChatScreenActivity sets back when a chat ends; during a chat
            // it sets 2.
            ChatHelper.getUserPresenceRef(uid).setValue(1);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    public final String getDevicePhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephonyManager == null ? null : telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            Crashlytics.logException(e);
            return null;
        }
    }
}

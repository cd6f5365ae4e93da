/*
 * Shows one user's profile picture on its own screen, with the user's name as the toolbar title
 * once it is known. The user id arrives in the extra_user_id extra, which ProfileActivity sets
 * when its picture is tapped.
 */
package com.raltarix.talkspace.ui.main.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import app.data.repository.ContactRepository;
import app.util.ChatHelper;

import com.crashlytics.android.Crashlytics;
import com.raltarix.talkspace.R;

public class ProfilePicActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_pic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.back_arrow_icon);
            supportActionBar.setTitle(R.string.label_profile);
        }

        // An empty or missing id is logged as a non-fatal and the activity finishes before any
        // lookup.
        String id = getIntent().getStringExtra("extra_user_id");
        if (TextUtils.isEmpty(id)) {
            Crashlytics.logException(new IllegalArgumentException("Invalid user id"));
            finish();
            return;
        }

        ContactRepository repository = ChatHelper.createRepository(this);
        // The title stays label_profile until the observed value is non-empty.
        repository.getContact(id).observe(this, name -> {
            if (getSupportActionBar() != null && !TextUtils.isEmpty(name)) {
                getSupportActionBar().setTitle(name);
            }
        });

        AppCompatImageView profilePic = findViewById(R.id.img_profile_pic);
        Bitmap profilePicBitmap = ChatHelper.loadProfilePicture(this, id);
        // A null bitmap leaves the image view's layout default in place.
        if (profilePicBitmap != null) {
            profilePic.setImageBitmap(profilePicBitmap);
        }
    }
}

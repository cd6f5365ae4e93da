/*
 * Builds the settings screen: a profile header with the session user's picture and name, three
 * switches stored in default shared preferences, and rows that start mail, browser and share
 * activities. Everything is wired in onCreate. The name view is filled from a user lookup that
 * runs only when a session name exists. Each switch row forwards its click to the switch, so a row
 * click and a tap on the switch both end in the same preference-writing listener.
 */
package com.raltarix.talkspace.ui.main.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.data.repository.ContactRepository;
import app.util.ChatHelper;

import com.raltarix.talkspace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_icon);
            actionBar.setTitle(R.string.label_settings);
        }

        CircleImageView imgPerson = findViewById(R.id.img_profile_pic);
        // Uses a repository of its own, separate from the one created below. The picture is loaded
        // for whatever session name is returned, without the null check that guards the name
        // lookup.
        imgPerson.setImageBitmap(ChatHelper.loadProfilePicture(this, ChatHelper.createRepository(this).getSessionName()));

        ContactRepository repository = ChatHelper.createRepository(this);
        String currentUser = repository.getSessionName();

        // With no session name the user is never looked up, so the name view keeps its layout
        // text.
        if (currentUser != null) {
            repository.getUser(currentUser)
                    .observe(this, user -> {
                        // A null user leaves the current name in place rather than clearing it.
                        if (user == null) {
                            return;
                        }

                        TextView tvName = findViewById(R.id.tv_name);
                        // TextUtils.isEmpty is true for both null and "", so a missing or blank
                        // name shows the default name string.
                        tvName.setText(TextUtils.isEmpty(user.getName()) ? getString(R.string.default_user_name) : user.getName());
                    });
        }

        LinearLayout rlProfile = findViewById(R.id.ll_profile);
        rlProfile.setOnClickListener(view -> ChatHelper.openProfile(SettingsActivity.this));

        final LinearLayout llShowOnlineContacts = findViewById(R.id.rl_online_now_switch);
        final SwitchCompat switchShowOnlineContacts = findViewById(R.id.switch_online_contacts);
        // The saved state is set before the change listener is attached, so this initial
        // setChecked does not write the preference back.
        switchShowOnlineContacts.setChecked(ChatHelper.isShowRecentOnline(this));

        llShowOnlineContacts.setOnClickListener(view -> {
            // toggle() flips the checked state and fires the change listener below, so a row click
            // is stored the same way as a tap on the switch.
            switchShowOnlineContacts.toggle();
        });

        switchShowOnlineContacts.setOnCheckedChangeListener((compoundButton, checked) -> {
            SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so nothing here waits on the write.
            pref.putBoolean(getString(R.string.pref_key_show_recent_online_list), checked);
            pref.apply();
        });

        final LinearLayout llAllowScreensShots = findViewById(R.id.rl_allow_screenshots_switch);
        final SwitchCompat switchAllowScreenShots = findViewById(R.id.switch_allow_screenshots);
        // Same pattern as the online-contacts switch: read, then listen, so only user changes are
        // written.
        switchAllowScreenShots.setChecked(ChatHelper.isScreenshotsEnabled(this));

        llAllowScreensShots.setOnClickListener(view -> {
            switchAllowScreenShots.toggle();
        });

        switchAllowScreenShots.setOnCheckedChangeListener((compoundButton, checked) -> {
            SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
            pref.putBoolean(getString(R.string.pref_key_screenshots), checked);
            pref.apply();
        });

        final LinearLayout llAllowRtt = findViewById(R.id.rl_rtt_switch);
        final SwitchCompat switchAllowRtt = findViewById(R.id.switch_rtt);
        // Same pattern again, with its own preference key.
        switchAllowRtt.setChecked(ChatHelper.isRttEnabled(this));

        llAllowRtt.setOnClickListener(view -> {
            switchAllowRtt.toggle();
        });

        switchAllowRtt.setOnCheckedChangeListener((compoundButton, checked) -> {
            SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
            pref.putBoolean(getString(R.string.pref_key_rtt), checked);
            pref.apply();
        });

        LinearLayout rlContact = findViewById(R.id.rl_contact);
        rlContact.setOnClickListener(view -> {
            // ACTION_SENDTO with a bare "mailto:" URI narrows the handlers to mail apps. The
            // recipients go in EXTRA_EMAIL, which takes a String array.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            String[] recipients = new String[]{"feedback@mail.example"};
            String subject = "Feedback on Example App";

            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            try {
                // The chooser itself always starts, so a missing mail app is found here.
                if (emailIntent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                startActivity(Intent.createChooser(emailIntent, getString(R.string.intent_chooser_send_mail)));
            } catch (ActivityNotFoundException exInner) {
                // Reached when no activity can handle the mail intent. The dialog offers a single
                // neutral button that opens a search for mail apps.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setMessage(getString(R.string.notif_no_email_application));

                builder.setNeutralButton(getString(R.string.text_go_to_play_store), (dialogInterface, i) -> {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri.parse("http://play.google.com/store/search?q=email&c=apps"));
                    // setPackage limits the view intent to that one store app instead of any
                    // handler of the URI.
                    goToMarket.setPackage("com.android.vending");
                    startActivity(goToMarket);

                });

                final AlertDialog dialog = builder.create();
                dialog.show();
                // getButton only returns the button once the dialog has been shown, so the colour
                // is set after show().
                final Button btn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                if (btn != null) {
                    btn.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorPrimaryDark));
                }
            }
        });

        LinearLayout rlPrivacyPolicy = findViewById(R.id.rl_privacy_policy);
        rlPrivacyPolicy.setOnClickListener(view -> {
            // Opens the policy page in whichever app handles a plain ACTION_VIEW on that URI.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example"));
            startActivity(browserIntent);
        });

        TextView tvInviteFriend = findViewById(R.id.tv_invite_friend);
        tvInviteFriend.setOnClickListener(view -> {
            // Shares plain text with a subject and body from string resources, through a chooser
            // so the user picks the target app.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_invite_friends_title));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_invite_friends_body));
            startActivity(Intent.createChooser(sendIntent, getString(R.string.intent_chooser_invite_friends)));
        });
    }
}

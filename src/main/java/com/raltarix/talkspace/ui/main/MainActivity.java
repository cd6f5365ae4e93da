/*
 * Runs the app's home screen, which shows a two-page tabbed pager, an invite button that shares
 * text through a chooser, and a menu with settings and profile entries. onCreate wires the views
 * and view model, enqueues a network-bound unique work request, creates two notification channels,
 * starts two services and, on a fresh launch only, forwards request extras to
 * ChatHelper.openAcceptChat. onResume and onStop bracket a foreground flag in default preferences
 * and the registration of a connectivity receiver that shows or hides an indefinite snackbar.
 * onResume also loads the profile picture into profileIcon, which onPrepareOptionsMenu puts on the
 * profile menu item.
 */
package com.raltarix.talkspace.ui.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import app.data.repository.ContactRepository;
import app.client.core.helper.RejectChatHelper;
import app.client.core.ui.home.InviteFabPageListener;
import app.client.core.ui.home.MainPagerAdapter;
import app.client.core.ui.home.MainTabSelectedListener;
import app.client.core.ui.home.MainViewModel;
import app.client.core.ui.home.MainViewModelFactory;
import app.client.core.ui.home.pages.list.HomePageFragment;
import app.util.ChatHelper;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.raltarix.talkspace.R;
import com.raltarix.talkspace.data.database.TalkspaceContactObserverService;
import com.raltarix.talkspace.data.network.OngoingChatsClearWorker;
import com.raltarix.talkspace.data.network.RequestQueueService;
import com.raltarix.talkspace.ui.main.settings.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity implements HomePageFragment.PageSwitchListener {
    /**
     * Created in onCreate, registered in every onResume and unregistered in onStop.
     */
    public BroadcastReceiver connectivityReceiver;

    /**
     * True only when onCreate got no saved state, so a recreated activity does not act on its
     * launch intent a second time.
     */
    public boolean initialLaunch = false;
    /**
     * Made once in onCreate with empty text and indefinite length; ConnectivityReceiver sets its
     * text and shows or dismisses it.
     */
    public Snackbar snackbar;
    public ViewPager viewPager;
    public ViewGroup rootLayout;

    /**
     * Starts as the default round drawable and is replaced in onResume; onPrepareOptionsMenu reads
     * it whenever the menu is rebuilt.
     */
    public Drawable profileIcon;

    /**
     * Gives each attached HomePageFragment this activity as its page-switch listener, so the
     * fragment can call switchToSecondPage.
     */
    @Override
    public void onAttachFragment(Fragment f) {
        if (f instanceof HomePageFragment) {
            ((HomePageFragment) f).pageSwitchListener = this;
        }
    }

    /**
     * Static accessors that return the fields as they stand; both are null until onCreate assigns
     * them.
     */
    public static ViewPager getViewPager(MainActivity activity) {
        return activity.viewPager;
    }

    public static Snackbar getSnackbar(MainActivity activity) {
        return activity.snackbar;
    }

    /**
     * Index 1 is the second and last page of the two-page adapter; the switch is animated.
     */
    @Override
    public void switchToSecondPage() {
        viewPager.setCurrentItem(1, true);
    }

    /**
     * From any page other than the first, Back returns to page 0; on page 0 the task moves to the
     * background instead of the activity finishing.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0)
            viewPager.setCurrentItem(0, true);
        else
            moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Resets the chatting state each time the activity is created.
        ChatHelper.setChatting(this, false);
        initialLaunch = savedInstanceState == null;

        rootLayout = findViewById(R.id.root);
        // Anchored to the root layout and reused for every connectivity change instead of making a
        // new snackbar each time.
        snackbar = Snackbar.make(rootLayout, "", Snackbar.LENGTH_INDEFINITE);

        viewPager = findViewById(R.id.viewpager);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), 2);
        adapter.titles = getResources().getTextArray(R.array.home_tab_titles);
        TabLayout tabLayout = findViewById(R.id.tabs);

        viewPager.setAdapter(adapter);
        // Builds the tabs from the adapter and keeps the selected tab and the current page in
        // step.
        tabLayout.setupWithViewPager(viewPager);

        FloatingActionButton fabInvite = findViewById(R.id.fab_invite);
        // Sends a plain-text share with the invite subject and body, always through a chooser so
        // the user picks the target app.
        fabInvite.setOnClickListener(view -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_invite_friends_title));
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_invite_friends_body));

            startActivity(Intent.createChooser(share, getString(R.string.intent_chooser_invite_friends)));
        });

        viewPager.addOnPageChangeListener(new InviteFabPageListener(this, fabInvite));

        // the first tab's label starts out bold
        ViewGroup tabStrip = ((ViewGroup) tabLayout.getChildAt(0));
        // Reaches into TabLayout's internal view tree: child 0 is taken as the tab strip, its
        // first child as the first tab's LinearLayout, and that layout's child 1 as the label; a
        // different tree makes these casts throw ClassCastException.
        TextView recentTabLabel = ((TextView) ((LinearLayout) tabStrip.getChildAt(0)).getChildAt(1));
        recentTabLabel.setTypeface(null, Typeface.BOLD);
        tabLayout.addOnTabSelectedListener(new MainTabSelectedListener(this, tabLayout, adapter));

        Application application = getApplication();
        ContactRepository repository = ChatHelper.createRepository(this);
        // The view model is scoped to this activity, so the provider returns the same instance
        // across configuration changes and the factory builds it only the first time.
        MainViewModel mViewModel = ViewModelProviders.of(this, new MainViewModelFactory(application, repository))
                .get(MainViewModel.class);

        connectivityReceiver = new ConnectivityReceiver();
        profileIcon = ContextCompat.getDrawable(this, R.drawable.default_profile_pic_round);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to false, so setUpInternationalization runs on every onCreate until
        // the preference is stored as true.
        boolean registrationComplete = preferences.getBoolean(getString(R.string.pref_key_internationalization_status), false);
        if (!registrationComplete)
            RejectChatHelper.setUpInternationalization(this);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The worker runs only while a network connection is available.
        OneTimeWorkRequest clearWork = new OneTimeWorkRequest.Builder(OngoingChatsClearWorker.class)
                .setConstraints(constraints)
                .build();

        // Unique work with REPLACE cancels any pending request named "OngoingChatsClearWork" and
        // enqueues this one, so at most one is queued after each onCreate.
        WorkManagerImpl.getInstance(this)
                .enqueueUniqueWork("OngoingChatsClearWork", ExistingWorkPolicy.REPLACE, clearWork);

        ChatHelper.createRequestChannel(this);
        ChatHelper.createMissedRequestChannel(this);

        // Checked so that a rotation or restore does not reopen the chat from the same launch
        // intent.
        if (initialLaunch) {
            String intentAction = getIntent().getStringExtra("intent_action");
            if (intentAction != null) {
                // Known keys are copied into a fresh bundle; a missing string comes through as
                // null, a missing "duration" as 0 and a missing boolean as false.
                Bundle data = getIntent().getExtras();
                if (data != null) {
                    String requestId = data.getString("requestId");
                    String requesterId = data.getString("requesterId");
                    String requesterPhone = data.getString("requesterPhone");
                    int duration = data.getInt("duration");
                    String recipientId = data.getString("recipientId");
                    String chatId = data.getString("chatId");
                    boolean enableScreenshots = data.getBoolean("screenshotPref");
                    boolean enableRtt = data.getBoolean("rttPref");

                    Bundle options = new Bundle();
                    options.putString("requestId", requestId);
                    options.putString("requesterId", requesterId);
                    options.putString("recipientId", recipientId);
                    options.putString("requesterPhone", requesterPhone);
                    options.putString("chatId", chatId);
                    options.putInt("duration", duration);
                    options.putBoolean("screenshotPref", enableScreenshots);
                    options.putBoolean("rttPref", enableRtt);

                    // Only the exact action "intent_action_accept_request" adds accept_request;
                    // any other non-null action opens the chat screen without it.
                    if (intentAction.equals("intent_action_accept_request"))
                        options.putBoolean("accept_request", true);

                    ChatHelper.openAcceptChat(this, options);
                }
            }
        }
        // Both services are started on every onCreate, fresh launch or not.
        startService(new Intent(this, TalkspaceContactObserverService.class));
        startService(new Intent(this, RequestQueueService.class));
    }

    /**
     * On each connectivity broadcast, the isShown checks stop the snackbar from being shown again
     * while visible or dismissed when already hidden.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ChatHelper.isNetworkConnected(MainActivity.this)) {
                if (snackbar.isShown())
                    snackbar.dismiss();
            } else {
                if (!snackbar.isShown()) {
                    snackbar.setText(getString(R.string.status_not_connected));
                    snackbar.show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs when the menu is prepared, including after invalidateOptionsMenu in onResume, so the
     * profile item picks up the latest profileIcon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem profileItem = menu.findItem(R.id.menu_profile);
        profileItem.setIcon(profileIcon);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both checks fall through to super, whose result is returned even when an item was handled
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings)
            startActivity(new Intent(this, SettingsActivity.class));
        if (item.getItemId() == R.id.menu_profile)
            ChatHelper.openProfile(this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set true here and false in onStop, so it stays true through the time between
        // onPause and onStop.
        SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefEdit.putBoolean(getString(R.string.pref_key_mainactivity_foreground_status), true);
        prefEdit.apply();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        // The session name is used as the file name, so the picture is read from "<name>.jpg" in
        // the private "profile_pic" directory.
        String sessionMatchUserId = ChatHelper.createRepository(this).getSessionName();
        Bitmap profilePic = null;
        if (sessionMatchUserId != null) {
            File directory = this.getDir("profile_pic", Context.MODE_PRIVATE);
            File file = new File(directory, sessionMatchUserId + ".jpg");
            // A missing or unreadable file, or running out of memory while decoding, is logged and
            // leaves profilePic null; a decoded image is center-cropped to 96 by 96 and the
            // full-size bitmap is recycled.
            try (FileInputStream in = new FileInputStream(file)) {
                profilePic = BitmapFactory.decodeStream(in);
                profilePic = ThumbnailUtils.extractThumbnail(profilePic, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } catch (IOException e) {
                Crashlytics.logException(e);
            } catch (OutOfMemoryError e) {
                Crashlytics.logException(e);
            }
        }
        // With no session or no loaded picture, the default round drawable is used.
        if (profilePic == null) {
            profileIcon = ContextCompat.getDrawable(MainActivity.this, R.drawable.default_profile_pic_round);
        } else {
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), profilePic);
            // Clips the square thumbnail to a circle for the menu icon.
            dr.setCircular(true);
            profileIcon = dr;
        }

        // Asks for the menu to be prepared again so the new icon appears.
        invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefEdit.putBoolean(getString(R.string.pref_key_mainactivity_foreground_status), false);
        prefEdit.apply();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is only logged.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
    }
}

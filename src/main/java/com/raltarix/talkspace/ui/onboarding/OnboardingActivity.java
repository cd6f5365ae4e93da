package com.raltarix.talkspace.ui.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.core.ui.onboarding.HideSystemUiRunnable;
import app.common.core.ui.onboarding.OnboardingPageChangeListener;
import app.common.core.ui.onboarding.OnboardingPageFragment;
import app.common.core.ui.onboarding.OnboardingPagerAdapter;

import com.raltarix.talkspace.R;
import com.raltarix.talkspace.ui.SplashScreenActivity;

/**
 * Full-screen onboarding over three pages. Tapping the root toggles the action bar and system UI;
 * finishing saves a flag and restarts at the splash screen.
 */
public class OnboardingActivity extends AppCompatActivity implements OnboardingPageFragment.OnboardingCompletionListener {

    /**
     * Whether or not the system UI should be auto-hidden after a delay.
     */
    private static final boolean AUTO_HIDE = true;

    /**
     * Delay in milliseconds before the action bar or system UI changes are applied.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    public final Handler handler = new Handler();
    public View rootView;
    public boolean uiVisible;
    /**
     * Posted UI_ANIMATION_DELAY after the system UI flags change, so the bar appears after the
     * layout change.
     */
    public final Runnable showActionBarRunnable = () -> {
        // Show the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    };

    // Posted once the action bar is hidden; removed again when the UI is shown.
    public final Runnable hideSystemUiRunnable = new HideSystemUiRunnable(this);

    public final Runnable autoHideRunnable = this::hideControls;

    public static View getRootView(OnboardingActivity activity) {
        return activity.rootView;
    }

    /**
     * Any pending auto-hide is removed first so only the latest delay counts; repeated calls push
     * the hide back rather than stacking.
     */
    public final void delayedHide(int delayMillis) {
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, delayMillis);
    }

    /**
     * Hides the action bar now and the system UI 300 ms later. Cancelling a pending show stops the
     * bar from coming back after the hide.
     */
    public final void hideControls() {
        // Hide the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        uiVisible = false;

        // Schedule the system UI to be hidden after a delay
        handler.removeCallbacks(showActionBarRunnable);
        handler.postDelayed(hideSystemUiRunnable, UI_ANIMATION_DELAY);
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        // Runs both for pages the pager creates and for pages restored after recreation, so every
        // page reports completion to this activity.
        if (fragment instanceof OnboardingPageFragment) {
            OnboardingPageFragment onboardingPageFragment = (OnboardingPageFragment) fragment;
            onboardingPageFragment.completionListener = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // Starts true because the bars are visible at launch; the first hide comes from
        // onPostCreate.
        uiVisible = true;

        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(view -> {
            if (uiVisible) {
                hideControls();
            } else {
                // The layout flags keep the content laid out full screen while the bars return, so
                // the page does not shift.
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                uiVisible = true;

                // Schedule a runnable to display UI elements after a delay
                handler.removeCallbacks(hideSystemUiRunnable);
                handler.postDelayed(showActionBarRunnable, UI_ANIMATION_DELAY);

                // Once shown, the controls hide again after 3 s.
                delayedHide(3000);
            }
        });

        ViewPager viewpager = findViewById(R.id.viewpager);
        // The adapter gets 3 pages; index 2 is the last one, which Skip jumps to.
        viewpager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager(), 3));
        viewpager.setPageTransformer(true, new ZoomOutPageTransformer());

        TextView tvSkip = findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(view -> viewpager.setCurrentItem(2));

        viewpager.addOnPageChangeListener(new OnboardingPageChangeListener(this, viewpager, tvSkip));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide shortly after the activity has been created.
        if (AUTO_HIDE) {
            delayedHide(100);
        }
    }

    @Override
    public void onOnboardingFinished() {
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(OnboardingActivity.this).edit();
        // apply() updates the in-memory preferences at once, so the next screen sees the flag
        // before the disk write ends.
        pref.putBoolean(getString(R.string.pref_key_onboarding_status), true);
        pref.apply();

        Intent intent = new Intent(OnboardingActivity.this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        /**
         * Scale is 1 - |position|, floored at 0.85. For example, 0.1 gives 0.9 and alpha 0.5 +
         * (0.05 / 0.15) * 0.5 ≈ 0.67; 0.5 gives 0.85 and alpha 0.5.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // For a 1000x2000 page at scale 0.9, vertMargin is 100 and horzMargin is 50, so
                // the translation is 50 - 50 = 0.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}

/*
 * Sets immersive-sticky flags on the onboarding activity's root view, so the bars stay hidden and
 * content is laid out as if they were absent.
 */
package app.common.core.ui.onboarding;

import android.view.View;

import com.raltarix.talkspace.ui.onboarding.OnboardingActivity;

/**
 * Hides the status and navigation bars over the onboarding pages.
 */
public class HideSystemUiRunnable implements Runnable {

    private final OnboardingActivity activity;

    public HideSystemUiRunnable(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With IMMERSIVE_STICKY a swipe shows the bars briefly before they hide again, and the two
        // LAYOUT flags keep the content from resizing as they come and go.
        OnboardingActivity.getRootView(activity).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}

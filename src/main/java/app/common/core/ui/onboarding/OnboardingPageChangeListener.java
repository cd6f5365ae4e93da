/*
 * Compares the selected position with the adapter's last index on each page change and toggles the
 * Skip text's visibility.
 */
package app.common.core.ui.onboarding;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raltarix.talkspace.ui.onboarding.OnboardingActivity;

/**
 * Hides Skip on the last page and shows it on the others.
 */
public class OnboardingPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final ViewPager viewPager;
    private final TextView tvSkip;

    public OnboardingPageChangeListener(OnboardingActivity activity, ViewPager viewPager, TextView tvSkip) {
        this.viewPager = viewPager;
        this.tvSkip = tvSkip;
    }

    @Override
    public void onPageSelected(int position) {
        // The count is read on each selection, and with 3 pages only position 2 is last. An
        // adapter must be set first. INVISIBLE keeps Skip's space in the layout.
        boolean last = position == viewPager.getAdapter().getCount() - 1;
        tvSkip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }
}

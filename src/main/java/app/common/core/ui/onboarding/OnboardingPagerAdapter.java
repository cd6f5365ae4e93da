/*
 * Creates a page fragment for each position and flags the one at pageCount - 1 as last, so only
 * that page shows the finish button.
 */
package app.common.core.ui.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount;

    public OnboardingPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // With pageCount 3, only position 2 gets true.
        return OnboardingPageFragment.newInstance(position, position == pageCount - 1);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}

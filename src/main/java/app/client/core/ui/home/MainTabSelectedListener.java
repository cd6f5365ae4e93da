package app.client.core.ui.home;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.raltarix.talkspace.ui.main.MainActivity;

/**
 * Bolds the selected tab's label and moves the pager to its page.
 */
public class MainTabSelectedListener implements TabLayout.OnTabSelectedListener {

    private final MainActivity activity;
    private final TabLayout tabLayout;

    public MainTabSelectedListener(MainActivity activity, TabLayout tabLayout, MainPagerAdapter adapter) {
        this.activity = activity;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        label(tab).setTypeface(null, Typeface.BOLD);
        MainActivity.getViewPager(activity).setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        label(tab).setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /** The tab's label, in the same view structure MainActivity reads for the first tab. */
    private TextView label(TabLayout.Tab tab) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        return (TextView) ((LinearLayout) tabStrip.getChildAt(tab.getPosition())).getChildAt(1);
    }
}

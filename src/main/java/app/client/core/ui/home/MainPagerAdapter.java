package app.client.core.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.client.core.ui.home.pages.list.HomePageFragment;

/**
 * The home pages: recent contacts, then all contacts.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /** The tab titles, which MainActivity sets from its string resources. */
    public CharSequence[] titles;

    private final int pageCount;

    public MainPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return HomePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Shows the floating invite button when the pager settles on position 1, and hides it for every
 * other position.
 */
package app.client.core.ui.home;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raltarix.talkspace.ui.main.MainActivity;

/**
 * Shows the invite button on the contacts page only.
 */
public class InviteFabPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final FloatingActionButton fabInvite;

    public InviteFabPageListener(MainActivity activity, FloatingActionButton fabInvite) {
        this.fabInvite = fabInvite;
    }

    @Override
    public void onPageSelected(int position) {
        // Position 1 is the all-contacts page in MainPagerAdapter's order, after recent contacts
        // at 0.
        if (position == 1) {
            fabInvite.show();
        } else {
            fabInvite.hide();
        }
    }
}

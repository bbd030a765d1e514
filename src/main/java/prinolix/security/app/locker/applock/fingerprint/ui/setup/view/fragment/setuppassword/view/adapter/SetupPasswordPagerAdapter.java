/*
 * Pages a fixed, caller-supplied list of password setup fragments. The pager asks for them by
 * position, and refreshFragment lets the caller clear one page.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;

/**
 * Pages of the password setup: pattern then passcode.
 */
public class SetupPasswordPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<BaseSetupPasswordFragment> fragments;

    public SetupPasswordPagerAdapter(FragmentManager fm, ArrayList<BaseSetupPasswordFragment> fragments) {
        super(fm);
        // The caller's list is kept by reference, so any later change to it must be followed by
        // notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Clears what was entered on that page.
     */
    public void refreshFragment(int position) {
        // The position must lie in 0 to getCount() - 1, or the list throws
        // IndexOutOfBoundsException.
        fragments.get(position).onRefresh();
    }
}

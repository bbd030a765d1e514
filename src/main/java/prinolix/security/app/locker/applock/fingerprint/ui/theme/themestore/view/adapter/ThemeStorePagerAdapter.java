/*
 * Tab adapter whose pages and titles are added in pairs through addFragment, so index i of both
 * lists always belongs to the same tab.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Tabs of the theme store, in the order they are added.
 */
public class ThemeStorePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final ArrayList<String> mTitles = new ArrayList<>();

    public ThemeStorePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Add every tab before the adapter is set on the pager, since getCount reads the list size
     * directly.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title at the same index as the page, kept in step by addFragment.
        return mTitles.get(position);
    }
}

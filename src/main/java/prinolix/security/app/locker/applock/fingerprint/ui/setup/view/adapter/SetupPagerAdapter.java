/*
 * Pager adapter that serves setup pages by position from a list of fragments supplied by the
 * caller.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;

public class SetupPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Must be supplied through the two-argument constructor before the pager asks for an item or a
	 * count. The list is held by reference, so changes made to it later show up here.
	 */
	ArrayList<BaseFragment> fragments;

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	public SetupPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public SetupPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragment) {
		super(fm);
		this.fragments = fragment;
	}

}

/*
 * Runs the password-setup screen: a pager holds a pattern page at index 0 and a passcode page at
 * index 1. A button below the pager either switches between the two pages or, while a password is
 * being confirmed, acts as a reset. A SetupPasswordPresenter created in onCreateView drives the
 * flow from the activity's intent, and this fragment implements its view interface by forwarding
 * confirmations, back presses and navigation to the host activity. isResetButtonShown and
 * isHideChangePassType together decide what the shared button shows and does.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prinolix.lock.themes.custom.CheckAuthUnlockDispatcher;
import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.data.entity.PatternTheme;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.change_theme.ChangePassThemeActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.LockedSwipeViewpager;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.presenter.SetupPasswordPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.SetupPasswordMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.adapter.SetupPasswordPagerAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.passcode.SetupPassCodeFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.pattern.SetupPatternFragment;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;

public class SetupPasswordFragment extends BaseFragment implements SetupPasswordMvpView, View.OnClickListener, CheckAuthUnlockListener {
    public static final int STATE_CONFIRMING = 2;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_NONE = 0;
    /**
     * Page indexes; they must match the order in which initFragments adds the two children.
     */
    private static final int POSITION_PATTERN_VIEW = 0;
    private static final int POSITION_PASSCODE_VIEW = 1;
    private boolean isHideChangePassType;
    private boolean isResetButtonShown;
    private ImageView mImgChangePassType;
    private LinearLayout mLayoutChangePassType;
    private SetupPasswordPagerAdapter mPagerAdapter;
    private SetupPasswordPresenter mPresenter;
    private TextView mTvChangePassType;
    private LockedSwipeViewpager mViewPager;
    /**
     * Holds the children in pager order; handleBackPressed indexes it by the pager's current item.
     */
    ArrayList<BaseSetupPasswordFragment> fragments = new ArrayList<>();

    private SetupPatternFragment patternFrm;
    private SetupPassCodeFragment passcodeFrm;

    public static SetupPasswordFragment newInstance() {
        SetupPasswordFragment frm = new SetupPasswordFragment();
        return frm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.laz_fragment_setup_password, container, false);
        // The presenter is attached first. The intent and initData come last, once the pager, its
        // adapter and the listeners exist, because the show methods that switch pages return early
        // while mViewPager is null.
        initPresenter();
        initView(view);
        initListener();
        mPresenter.setIntent(getActivity().getIntent());
        mPresenter.initData(getActivity());

        return view;
    }

    @Override
    public void goToHomeScreen() {
        ((BaseActivity) getActivity()).startActivityClearTask(((BaseActivity) getActivity()).mainActivity());
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onPasswordConfirmed(String password) {
        mPresenter.onPasswordConfirmed(password, getActivity());
        // Leaves reset mode and restores the switch label for the current page.
        setChangePassTypeView();
    }


    @Override
    public void goToNextStep() {
        // Only these two host activities have a next step; under any other activity the call does
        // nothing.
        if (getActivity() instanceof SetupActivity) {
            ((SetupActivity) getActivity()).goToNextStep();
        } else if (getActivity() instanceof ChangePassThemeActivity) {
            ((ChangePassThemeActivity) getActivity()).goToNextStep();
        }
    }

    @Override
    public void openManageThemes() {
        CheckAuthUnlockDispatcher.dispatchAuthStart(this);
    }

    @Override
    public int getPasswordType() {
        // Returns 0 on the pattern page and 1 on any other page.
        if (mViewPager.getCurrentItem() == POSITION_PATTERN_VIEW) {
            return 0;
        }
        return 1;
    }

    public void showDefaultIconVisibility(boolean isShow) {
        // Applies the same default-icon visibility to both pages.
        for (BaseSetupPasswordFragment setupPasswordFragment : fragments) {
            setupPasswordFragment.setDefaultIconVisibility(isShow);
        }
    }

    @Override
    public void switchToConfirmingState() {
        showResetButton();
    }

    @Override
    public void hideFirstSetupIcons(boolean isHide) {
        if (mLayoutChangePassType != null) {
            // INVISIBLE keeps the button's space in the layout. The flag makes later resets and
            // confirmations keep the button hidden instead of relabelling it.
            mLayoutChangePassType.setVisibility(View.INVISIBLE);
        }
        isHideChangePassType = true;
    }

    @Override
    public boolean handleBackPressed() {
        // Passes on the state of the child on the visible page. Before the pager and children
        // exist, it falls back to the base handling.
        if (mPresenter != null && fragments != null && !fragments.isEmpty() && mViewPager != null) {
            return mPresenter.handleBackPressed(fragments.get(mViewPager.getCurrentItem()).getCurrentState());
        }
        return super.handleBackPressed();
    }

    private void initPresenter() {
        mPresenter = new SetupPasswordPresenter();
        mPresenter.attachView(this);
    }

    private void initView(View view) {
        mViewPager = view.findViewById(R.id.vp_setup_password);
        mLayoutChangePassType = view.findViewById(R.id.layout_change_pass_type);
        mTvChangePassType = view.findViewById(R.id.tv_change_pass_type);
        mImgChangePassType = view.findViewById(R.id.img_change_pass_type);

        initFragments();

        mPagerAdapter = new SetupPasswordPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);

        // The pager opens on the pattern page, so the button first offers passcode.
        mTvChangePassType.setText(getText(R.string.passcode));
        mImgChangePassType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.laz_ic_change_to_passcode));
    }

    private void initFragments() {
        // Builds a new list on each call, so any reference to an older list becomes stale.
        fragments = new ArrayList<>();

        // Reuses an instance already captured by onAttachFragment, so a child restored by the
        // fragment manager is not joined by a second copy of itself.
        if (patternFrm == null)
            patternFrm = new SetupPatternFragment();
        fragments.add(patternFrm);

        if (passcodeFrm == null)
            passcodeFrm = new SetupPassCodeFragment();
        fragments.add(passcodeFrm);
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                try {
                    // Each newly selected page is refreshed; a failure is printed and the page
                    // change still stands.
                    mPagerAdapter.refreshFragment(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.mLayoutChangePassType.setOnClickListener(this);

        for (BaseSetupPasswordFragment setupPasswordFragment : fragments) {
            // Both children report password results back to this fragment.
            setupPasswordFragment.setPasswordCheckListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Skipped until initView has built the pager and its adapter.
        if (mPagerAdapter != null && mViewPager != null) {
            mPagerAdapter.refreshFragment(mViewPager.getCurrentItem());
        }
    }

    private void resetPass() {
        try {
            // Refreshing the current page is how a reset is carried out; any exception is ignored.
            mPagerAdapter.refreshFragment(mViewPager.getCurrentItem());
        } catch (Exception ignored) {
        }
    }

    public void showResetButton() {
        // The flag is set even when the button layout is null, so the next click on it still
        // resets.
        this.isResetButtonShown = true;
        if (this.mLayoutChangePassType != null) {
            mLayoutChangePassType.setVisibility(View.VISIBLE);
            mTvChangePassType.setText(R.string.action_resset);
            mImgChangePassType.setImageResource(R.drawable.laz_ic_arrow_circle);
        }
    }

    private void setChangePassTypeView() {
        this.isResetButtonShown = false;
        if (isHideChangePassType) {
            // Once hidden, the button stays hidden. Otherwise the label names the other type: page
            // 0 shows "passcode" and page 1 shows "pattern".
            hideFirstSetupIcons(false);
        } else if (mViewPager != null && mTvChangePassType != null && mImgChangePassType != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() != 0) {
            if (mViewPager.getCurrentItem() == POSITION_PATTERN_VIEW) {
                mTvChangePassType.setText(getText(R.string.passcode));
                mImgChangePassType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.laz_ic_change_to_passcode));
            } else {
                mTvChangePassType.setText(getText(R.string.pattern));
                mImgChangePassType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.laz_ic_pattern));
            }
        }
    }

    public void onClickChangePassType(View view) {
        // In reset mode a click resets the current page and leaves reset mode. Otherwise it flips
        // the page (for example 0 to 1) without smooth scrolling and updates the label.
        if (this.isResetButtonShown) {
            this.isResetButtonShown = false;
            resetPass();
            if (this.isHideChangePassType) {
                hideFirstSetupIcons(false);
            } else {
                setChangePassTypeView();
            }
        } else {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);

        if (mViewPager != null && mTvChangePassType != null && mImgChangePassType != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() != 0) {
            if (mViewPager.getCurrentItem() == POSITION_PATTERN_VIEW) {
                mViewPager.setCurrentItem(POSITION_PASSCODE_VIEW, false);
            } else {
                mViewPager.setCurrentItem(POSITION_PATTERN_VIEW, false);
            }
            setChangePassTypeView();
        }
    }
    }

    public void showPatternUnlock() {
        // Switches pages without smooth scrolling and applies no theme.
        if (mViewPager != null)
            mViewPager.setCurrentItem(POSITION_PATTERN_VIEW, false);
    }

    public void showPasscodeUnlock() {
        if (mViewPager != null)
            mViewPager.setCurrentItem(POSITION_PASSCODE_VIEW, false);
    }

    public void showPatternUnlock(PatternTheme passTheme) {

        if (mViewPager != null) {
            mViewPager.setCurrentItem(POSITION_PATTERN_VIEW, false);
            Handler h = new Handler();
            // The theme is applied 250 ms after the switch. Any background other than laz_bg1
            // turns the label white and hides the page's default icons.
            h.postDelayed(() -> {
                if (patternFrm != null) {
                    patternFrm.setPassTheme(passTheme);
                    if (passTheme.getImgBgId() != R.drawable.laz_bg1) {
                        mTvChangePassType.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        patternFrm.setDefaultIconVisibility(false);
                    }
                }
            }, 250);
        }
    }

    public void showPasscodeUnlock(PasscodeTheme passTheme) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(POSITION_PASSCODE_VIEW, false);
            Handler h = new Handler();
            // Applies the same delayed theming as the pattern variant, to the passcode page.
            h.postDelayed(() -> {
                if (passcodeFrm != null) {
                    passcodeFrm.setPassTheme(passTheme);
                    if (passTheme.getImgBgId() != R.drawable.laz_bg1) {
                        mTvChangePassType.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        passcodeFrm.setDefaultIconVisibility(false);
                    }
                }
            }, 250);
        }
    }

    public void forgotPassword() {

    }

    @Override
    public void onPasswordNotCorrect(String password) {
    }

    @Override
    public void onAuthenSuccess() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_change_pass_type:
                // The only id handled here; clicks on other views do nothing.
                onClickChangePassType(v);
            default:
        }
    }

    @Override
    public void onBackToPrevious() {
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Keeps the first attached child of each type so initFragments reuses it rather than
        // creating a new one.
        if (childFragment instanceof SetupPatternFragment && patternFrm == null) {
            patternFrm = (SetupPatternFragment) childFragment;
        } else if (childFragment instanceof SetupPassCodeFragment && passcodeFrm == null) {
            passcodeFrm = (SetupPassCodeFragment) childFragment;
        }
    }
}

/*
 * Lets the user set a new unlock code for a chosen lock theme before that theme is applied.
 * onCreate inflates the layout and reads the theme from the launching Intent into one of two
 * nullable fields. It then switches the embedded SetupPasswordFragment to pattern or passcode mode
 * for that theme and paints the background. When the inherited setup flow calls goToNextStep, the
 * theme is saved and applied and the screen returns RESULT_OK. getThemeSelects must fill the theme
 * fields before showSelectedTheme and loadUiBackground run, since both read them.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.change_theme;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prinolix.lock.themes.object.ThemeSubject;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeResource;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.SetupPasswordFragment;
import prinolix.security.app.locker.applock.fingerprint.utils.DialogUtils;

public class ChangePassThemeActivity extends SetupActivity {
    /**
     * Set when the Intent carries a bundled theme; one call to getThemeSelects fills at most one
     * of this and mThemeResource.
     */
    @Nullable
    private ThemeSubject mThemeSubject = null;
    @Nullable
    private ThemeResource mThemeResource = null;
    /**
     * Screen root whose background is set here; it is also the view Glide ties the image request
     * to.
     */
    View rootView;

    ViewGroup bottomBannerContainer;
    SetupPasswordFragment setupPasswordFragment;
    private int mIndexSelect;

    /**
     * Loads the background image asynchronously, falling back to the bundled laz_bg1 drawable if
     * the load fails; the callback runs after this method returns, hence the null check on
     * rootView.
     */
    private void loadImageWithGlide(String path) {
        Glide.with(rootView)
                .load(path)
                .error(R.drawable.laz_bg1)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        if (rootView != null) {
                            rootView.setBackground(resource);
                        }
                    }
                });
    }

    /**
     * Type 0 selects pattern mode and any other value selects passcode; the bundled theme is
     * checked before the remote one, and with neither set the type stays 0, so pattern mode is
     * shown.
     */
    private void showSelectedTheme() {
        int type = 0;
        if (mThemeSubject != null) {
            type = mThemeSubject.getTypeTheme();
        } else if (mThemeResource != null) {
            type = mThemeResource.getThemeType();
        }
        if (type == 0) {
            setupPasswordFragment.showPatternUnlock();
        } else {
            setupPasswordFragment.showPasscodeUnlock();
        }
    }

    @Override
    protected ViewGroup getBottomBannerContainer() {
        return bottomBannerContainer;
    }

    /**
     * INDEX_THEME is only read together with THEME_SUBJECT and defaults to 0; an Intent with
     * neither theme extra finishes the activity, though onCreate still runs the steps after this
     * call.
     */
    public void getThemeSelects() {
        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("THEME_SUBJECT")) {
                mIndexSelect = intent.getIntExtra("INDEX_THEME", 0);
                mThemeSubject = (ThemeSubject) intent.getSerializableExtra("THEME_SUBJECT");
            } else if (intent.hasExtra("THEME_REMOTE_RESOURCE")) {
                mThemeResource = (ThemeResource) intent.getSerializableExtra("THEME_REMOTE_RESOURCE");
            } else {
                finish();
            }
        }
    }

    /**
     * A remote theme has no ThemeSubject, so one is built from its type and id, marked as
     * non-default, and saved with index 0, while its background path is stored separately.
     */
    @Override
    public void goToNextStep() {
        this.showToastResource(R.string.setup_successful);
        if (mThemeSubject != null) {
            getThemeModules().saveApplyLockTheme(this, mThemeSubject, mIndexSelect);
        } else {
            if (mThemeResource != null) {
                final ThemeSubject mTheme = new ThemeSubject();
                mTheme.setTypeTheme(mThemeResource.getThemeType());
                mTheme.setAppId(mThemeResource.getThemeId());
                mTheme.setIsThemeDefault(false);
                getThemeModules().saveApplyLockTheme(this, mTheme, 0);
                getThemeModules().setCurrentThemeBackgroundImage(mThemeResource.getBgPath());
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * rootView is looked up here, so this must run after setContentView, and setupPasswordFragment
     * must already be assigned.
     */
    public void loadUiBackground() {
        rootView = findViewById(R.id.activity_change_pass_theme);
        if (mThemeSubject != null) {
            rootView.setBackground(getThemeModules().getDrawableBkgOfThemeSubject(this, mThemeSubject, mIndexSelect));
        } else {
            if (mThemeResource != null) {
                loadImageWithGlide(mThemeResource.getBgPath());
            }
        }
        setupPasswordFragment.hideFirstSetupIcons(true);
        setupPasswordFragment.showDefaultIconVisibility(false);
        setBackgroundMargin(rootView);
    }

    /**
     * Leaving asks for confirmation first; only the positive button finishes, and goToNextStep is
     * not called on that path, so no theme is saved.
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showConfirmDialog(this, R.string.comfirm_exit_setup_pass,
                (dialogInterface, i) -> finish(), null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_change_pass_theme);
        bottomBannerContainer = findViewById(R.id.fr_bottom_banner);
        // languageButton is inherited from SetupActivity and is hidden on this screen.
        languageButton.setVisibility(View.GONE);

        // The fragment is declared in the layout, so it can be found once setContentView has run.
        setupPasswordFragment = (SetupPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.change_password_frm);

        getThemeSelects();
        showSelectedTheme();
        loadUiBackground();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

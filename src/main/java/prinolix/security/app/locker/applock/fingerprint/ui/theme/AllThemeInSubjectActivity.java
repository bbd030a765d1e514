/*
 * Lists the themes of one subject passed in through the intent. Default subjects copy their themes
 * on an io thread into mList, which a ThemeAdapter shows. Other subjects fetch remote preview
 * resources, which an ItemRemoteThemeAdapter shows. Picking a theme opens ChangePassThemeActivity
 * for a result, or asks to download the subject first if it is not installed. A RESULT_OK from
 * that screen is passed back to this activity's caller, and this activity then finishes.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.prinolix.lock.themes.ThemeSubjectHelper;
import com.prinolix.lock.themes.object.Theme;
import com.prinolix.lock.themes.object.ThemeSubject;
import com.utility.DebugLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeRemoteHelper;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeRemoteUtils;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeResource;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.change_theme.ChangePassThemeActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter.ItemRemoteThemeAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter.ThemeAdapter;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class AllThemeInSubjectActivity extends BaseActivity implements ThemeAdapter.ItfThemeSelectListener, ItemRemoteThemeAdapter.Listener {
    /**
     * Shared by local and remote selections, so onActivityResult handles both the same way.
     */
    private static final int RQ_CHANGE_PASSWORD = 9023;
    @BindView(R.id.view_banner_ads_bottom)
    ViewGroup bottomBanner;
    @BindView(R.id.container)
    ViewGroup container;
    private ThemeAdapter mAdapter;
    /**
     * The same list instance backs ThemeAdapter, and onThemeSelect looks up indexes in it.
     */
    private final ArrayList<Theme> mList = new ArrayList<>();
    /**
     * Read from the intent first, then checked again on every onResume.
     */
    private boolean mIsAppThemeInstalled;
    private ItemRemoteThemeAdapter mRemoteThemeAdapter;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefresh;
    private ThemeSubject mThemeSubject;
    @BindView(R.id.rv_themes)
    RecyclerView rvThemes;
    @BindView(R.id.tool_bar)
    ViewGroup toolBar;
    @BindView(R.id.tv_subject)
    TextView tvSubject;

    /**
     * Removes the downloaded resources for the subject's app id and then finishes. The loading
     * indicator is not hidden first.
     */
    private void deleteThemeResources() {
        showLoading();
        ThemeRemoteHelper.INSTANCE.deleteTheme(this, this.mThemeSubject.getAppId(), bs -> {
            DebugLog.logi("deleteThemeResources success: " + bs);
            finish();
            return null;
        });
    }

    private void getListLocalThemes() {
        DebugLog.logi("getListLocalThemes");
        showLoading();
        // The copy is made on Schedulers.io, and the adapter is built on the main thread. Any
        // error finishes the activity.
        Disposable subscribe = Single.<ArrayList<Theme>>create(singleEmitter -> {
            singleEmitter.onSuccess(new ArrayList<>(mThemeSubject.getAllThemes()));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(arrayList -> {
                    mList.clear();
                    mList.addAll(arrayList);
                    mAdapter = new ThemeAdapter(this, mList, mThemeSubject);
                    mAdapter.setItfThemeSelectListener(this);
                    rvThemes.setAdapter(mAdapter);
                    hideLoading();
                }, throwable -> finish());
        this.mCompositeDisposable.add(subscribe);
    }

    private void getRemoteThemeResources() {
        DebugLog.logi("getRemoteThemeResources: " + this.mThemeSubject.getAppId());
        showLoading();
        // The callback installs the remote adapter. An empty result opens the error dialog.
        ThemeRemoteHelper.INSTANCE.getPreviewBackgroundInTheme(this, this.mThemeSubject.getAppId(), this.mThemeSubject.getTypeTheme(), arrayList -> {
            this.mRemoteThemeAdapter = new ItemRemoteThemeAdapter(AllThemeInSubjectActivity.this);
            this.mRemoteThemeAdapter.setData(arrayList);
            this.rvThemes.setAdapter(this.mRemoteThemeAdapter);
            hideLoading();
            if (arrayList.isEmpty()) {
                showDialogThemeResourcesError();
            }
            return null;
        });
    }

    private void getThemeSubjectSelected() {
        // Both keys must match the extras set by the caller. mThemeSubject has no null check in
        // onCreate, so the THEME_SUBJECT extra is required.
        this.mThemeSubject = (ThemeSubject) getIntent().getSerializableExtra("THEME_SUBJECT");
        this.mIsAppThemeInstalled = getIntent().getBooleanExtra("IS_APP_THEM_INSTALLED", false);
    }

    private void processToChangePassTheme(ThemeSubject themeSubject, int i) {
        Intent intent = new Intent(this, ChangePassThemeActivity.class);
        // The index is the theme's position in mList.
        intent.putExtra("INDEX_THEME", i);
        intent.putExtra("THEME_SUBJECT", themeSubject);
        startActivityForResult(intent, RQ_CHANGE_PASSWORD);
    }

    private void showDialogThemeResourcesError() {
        try {
            // Not cancelable, so the user must either delete and download again or accept, which
            // finishes. Any exception thrown while building or showing the dialog is logged and
            // the dialog is skipped.
            new MaterialDialog.Builder(this).cancelable(false).title(this.mThemeSubject.getDisplayName()).content(R.string.msg_error_read_remote_theme_resources).negativeText(R.string.action_delete_and_download_again).onNegative((dialog, dialogAction) -> {
                deleteThemeResources();
            }).positiveText(R.string.action_ok_got_it).onPositive((dialog, dialogAction) -> {
                finish();
            }).show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected ViewGroup getBottomBannerContainer() {
        return this.bottomBanner;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is RESULT_OK. Other result codes, or other requests, leave this screen open.
        if (i == RQ_CHANGE_PASSWORD && i2 == -1) {
            setResult(-1);
            finish();
        }
    }

    @OnClick({R.id.imv_back})
    void onClickBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.laz_activity_all_theme_in_subject);
        ButterKnife.bind(this);
        getThemeSubjectSelected();
        this.tvSubject.setText(ThemeSubjectHelper.getInstance().getDisplayName(this, this.mThemeSubject));
        // Default subjects list local themes, and all others load remote resources.
        if (this.mThemeSubject.isThemeDefault()) {
            getListLocalThemes();
        } else {
            getRemoteThemeResources();
        }
        this.mSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        // Pull-to-refresh only stops the spinner and redraws the local adapter. Nothing is
        // reloaded, and in the remote path mAdapter stays null.
        this.mSwipeRefresh.setOnRefreshListener(() -> {
            this.mSwipeRefresh.setRefreshing(false);
            if (this.mAdapter != null) {
                this.mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemRemoteThemeClick(ThemeResource themeResource) {
        // Remote items pass the resource itself instead of a subject and an index.
        Intent intent = new Intent(this, ChangePassThemeActivity.class);
        intent.putExtra("THEME_REMOTE_RESOURCE", themeResource);
        startActivityForResult(intent, RQ_CHANGE_PASSWORD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks installation when the user returns, for example from the download dialog. A
        // null subject or app id keeps the previous flag.
        if (!(this.mThemeSubject == null || this.mThemeSubject.getAppId() == null)) {
            this.mIsAppThemeInstalled = ThemeRemoteUtils.INSTANCE.isRemoteThemeExistInDevice(this, this.mThemeSubject.getAppId());
        }
    }

    @Override
    public void onThemeSelect(Theme theme) {
        int indexOf = this.mList.indexOf(theme);
        // Installed or default subjects open the change screen. Otherwise the download
        // confirmation is shown.
        if (this.mIsAppThemeInstalled) {
            processToChangePassTheme(this.mThemeSubject, indexOf);
        } else if (this.mThemeSubject.isThemeDefault()) {
            processToChangePassTheme(this.mThemeSubject, indexOf);
        } else {
            Utils.showDialogConfirmDownloadThemes(this, this.mThemeSubject);
        }
    }
}

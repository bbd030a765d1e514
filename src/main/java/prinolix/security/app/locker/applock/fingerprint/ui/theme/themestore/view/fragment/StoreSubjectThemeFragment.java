/*
 * Lists pattern or passcode theme subjects in a three-column grid and opens a detail view for the
 * one the user taps. The theme type comes from the fragment arguments. onCreateView reads it,
 * builds the adapter, loads the local subjects from the host ThemeStoreActivity and then asks
 * ThemeRemoteHelper for remote subjects, which are appended to the adapter. A tap opens local
 * details, or remote details if the theme is already on the device, or else a confirm-download
 * dialog that opens the details once the download completes.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinolix.lock.themes.object.ThemeSubject;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.SimpleDownloadListener;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeRemoteHelper;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeRemoteUtils;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.ThemeStoreActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter.SubjectThemeAdapter;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class StoreSubjectThemeFragment extends BaseFragment implements SubjectThemeAdapter.ItfSubjectThemesListener {
    /**
     * Bundle key under which newInstance stores the theme type and onCreateView reads it back.
     */
    public static final String TYPE_THEME = "typeTheme";
    private RecyclerView mRecyclerView;
    private SubjectThemeAdapter mAdapter;

    /**
     * Read in onCreateView and passed to the adapter; it decides which list
     * updateListSubjectThemes takes from the activity.
     */
    private int mTypeTheme;

    public StoreSubjectThemeFragment() {
    }

    public static StoreSubjectThemeFragment newInstance(int typeTheme) {
        StoreSubjectThemeFragment fragment = new StoreSubjectThemeFragment();
        Bundle args = new Bundle();
        // Stored as a Serializable Integer, so onCreateView casts it back to Integer and unboxes
        // it.
        args.putSerializable(TYPE_THEME, typeTheme);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses mAdapter without a null check, so it must only be called after onCreateView.
     */
    public void notifyDataChanged(){
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.laz_fragment_theme_store, container, false);
        // Has to be read before initView, because the adapter constructor takes the type.
        mTypeTheme = (Integer) getArguments().getSerializable(TYPE_THEME);
        initView(view);
        // Local subjects go in first and remote ones are added on top of them when the callback
        // fires.
        updateListSubjectThemes();
        getRemoteThemes();

        return view;
    }

    private void getRemoteThemes() {
        // Skips the request when the fragment is not attached to an activity.
        if (getActivity() != null) {
            ThemeRemoteHelper.INSTANCE.getRemoteThemes(getActivity(), mTypeTheme, new Function1<ArrayList<ThemeSubject>, Unit>() {
                @Override
                public Unit invoke(ArrayList<ThemeSubject> themeCollections) {
                    // An empty result leaves the list as it is. The function must return a Unit,
                    // and null is returned in both paths.
                    if (themeCollections.isEmpty())
                        return null;
                    if (mAdapter != null) {
                        mAdapter.addData(themeCollections);
                    }
                    return null;
                }
            });
        }
    }

//  region initView
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // ** set smooth scroll for recycle view
        mRecyclerView.setNestedScrollingEnabled(true);

        mAdapter = new SubjectThemeAdapter(getContext(), mTypeTheme);
        mAdapter.setItfSubjectThemesListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Each item takes one span, so each row holds three subjects.
        GridLayoutManager lLayout = new GridLayoutManager(getContext(), 3);
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(lLayout);
    }

    //  endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows each time the fragment resumes.
        notifyDataChanged();
    }

    private void showThemeDetails(ThemeSubject theme) {
    }

    /**
     * true marks the theme as remote for showThemeDetails. Assumes the inherited context is a
     * ThemeStoreActivity.
     */
    private void showRemoteTheme(ThemeSubject theme) {
        DebugLog.loge("showRemoteTheme: " + theme.getAppId());
        ((ThemeStoreActivity)context).showThemeDetails(theme, true);
    }

    /**
     * false marks the theme as local for showThemeDetails.
     */
    private void showLocalTheme(ThemeSubject theme) {
        DebugLog.loge("showLocalTheme: " + theme.getAppId());
        ((ThemeStoreActivity)context).showThemeDetails(theme, false);
    }

    public void updateListSubjectThemes() {
        // Does nothing if the adapter is not built yet or the context is not a ThemeStoreActivity.
        // A type other than 0 or 1 keeps the current data but still redraws.
        if (mAdapter != null && context instanceof ThemeStoreActivity) {
            // 1: passcode themes, 0: pattern themes
            if (mTypeTheme == 1) {
                mAdapter.setData(((ThemeStoreActivity) context).getAllPasscodes());
            } else if (mTypeTheme == 0) {
                mAdapter.setData(((ThemeStoreActivity) context).getAllPatterns());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeSubjectClick(ThemeSubject theme) {
        DebugLog.logi("onThemeClicked: " + theme.getAppId());
        // Ignores the tap once the fragment is detached from its context.
        if (getContext() != null) {
            // A default subject is shown locally only if it has at least one theme. A default
            // subject with an empty list goes down the remote path.
            if (theme.isThemeDefault() && !UtilsLib.isEmptyList(theme.getAllThemes())) {
                showLocalTheme(theme);
            } else {
                // Check remote theme exist in device or not
                if (ThemeRemoteUtils.INSTANCE.isRemoteThemeExistInDevice(getContext(), theme.getAppId())) {
                    showRemoteTheme(theme);
                    return;
                }
                Utils.showDialogConfirmDownloadThemes(getContext(), theme, new SimpleDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        // The download can finish after the fragment has stopped, so the details
                        // open only while it is at least STARTED.
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            showRemoteTheme(theme);
                        }
                    }
                });
            }
        }
    }
}

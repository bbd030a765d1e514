/*
 * Shows the built-in DIY themes in a three-column grid and sends a tapped grid position on to the
 * host activity's DIY setup. The fragment builds its view and a StoreDiyAdapter, then creates a
 * StoreDiyPresenter, attaches itself as the view and asks it for data. The presenter answers
 * through updateListThemes, which hands the list to the adapter. The host must be a
 * ThemeStoreActivity, and the Context given to newInstance is what the adapter uses to read the
 * current theme.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinolix.lock.themes.data.entity.BaseTheme;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.ThemeStoreActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter.StoreDiyAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.presenter.StoreDiyPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.view.StoreMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;

/**
 * A simple {@link Fragment} subclass. Use the {@link StoreDiyFragment#newInstance}
 * factory method to create an instance of this fragment.
 *
 */
public class StoreDiyFragment extends BaseFragment implements StoreMvpView, StoreDiyAdapter.OnListItemClickListener {
    /**
     * The grid, its adapter and the presenter are created in onCreateView, so they stay null until
     * the view exists; update and onResume check for null for this reason.
     */
    private RecyclerView mRecyclerView;
    private StoreDiyAdapter mAdapter;
    private StoreDiyPresenter mPresenter;
    /**
     * Set only through setContext. newInstance calls it, and initView passes it to the adapter,
     * which uses it to look up the applied theme.
     */
    private Context mContext;

    /**
     * Has to run after initView, because mAdapter is created there.
     */
    private void initListener() {
        mAdapter.setOnListItemClickListener(this);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // ** set smooth scroll for recycle view
        mRecyclerView.setNestedScrollingEnabled(true);

        mAdapter = new StoreDiyAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);

        // Every item takes one span, so each row holds exactly three themes.
        GridLayoutManager lLayout = new GridLayoutManager(getContext(), 3);
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(lLayout);
    }

    public StoreDiyFragment() {
    }

    public static StoreDiyFragment newInstance(Context context) {
        StoreDiyFragment fragment = new StoreDiyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setContext(context);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.laz_fragment_theme_store, container, false);
        initView(view);
        initListener();

        // The presenter is attached after the adapter exists, so a result that arrives through
        // updateListThemes always finds mAdapter set.
        mPresenter = new StoreDiyPresenter();
        mPresenter.attachView(this);
        mPresenter.initData(2);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null when the view was never created, so the check stops a detach on a
        // presenter that does not exist.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onListItemClick(int position) {
        startDiySetup(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on resume redraws the check marks, because the adapter reads the current theme
        // each time it binds.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestUpdateView() {
        ((ThemeStoreActivity)getActivity()).updateFragments();
    }

    /**
     * The context is stored as it is, and StoreDiyAdapter later uses it to read the current theme.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void startDiySetup(int position) {
        // Converts a grid position to the index the activity expects. Grid 0 becomes 5, and any
        // other position n becomes n-1, so grid 3 becomes 2.
        if (position == 0) {
            position = 5;
        } else {
            position--;
        }
        AppLogger.d("startDiySetup: " + position);
        ((ThemeStoreActivity)getActivity()).startDiySetup(position);
    }

    /**
     * Asks the presenter for the same data as onCreateView did. Before the view is created, the
     * call does nothing.
     */
    public void update() {
        if (mPresenter != null) {
            mPresenter.initData(2);
        }
    }

    @Override
    public void updateListThemes(ArrayList<BaseTheme> themes, int columns, int rows) {
        // Updates the adapter only once initView has created it, and then redraws the whole grid.
        if (mAdapter != null) {
            mAdapter.setData(themes, columns, rows);
            mAdapter.notifyDataSetChanged();
        }
    }
}

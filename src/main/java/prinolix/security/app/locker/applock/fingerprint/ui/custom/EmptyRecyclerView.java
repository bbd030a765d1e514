/*
 * Toggles between the list and a separate empty view as the adapter's item count changes. A data
 * observer follows whichever adapter is current, and both that observer and setEmptyView funnel
 * into updateEmptyView.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows its empty view instead of itself while the adapter has no items. A
 * vertical list is used unless the layout or the caller sets another layout manager.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View mEmptyView;

    /**
     * Only full changes, inserts and removals trigger a recheck; moves and in-place range changes
     * keep the item count the same.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A layoutManager attribute in XML is applied inside super, so a vertical
        // LinearLayoutManager is added only when none was set there.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering first stops the replaced adapter from still toggling this view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Nothing happens until both an empty view and an adapter exist, so either may be set
        // first.
        if (mEmptyView == null || getAdapter() == null) return;
        boolean isEmpty = getAdapter().getItemCount() == 0;
        mEmptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        // Example: zero items shows the empty view and hides the list; one item reverses both.
        setVisibility(isEmpty ? GONE : VISIBLE);
    }
}

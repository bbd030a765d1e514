/*
 * Shows stored hidden notifications in a vertical list fed by PrivateNotificationPresenter. The
 * presenter is attached, asked to load, and calls back with showLoading, hideLoading and
 * showPrivateNotificationList. Each refresh replaces the contents of mList, which the inner
 * adapter reads directly. A tapped row has the presenter remove that app's entries, broadcasts the
 * deletion with the app's package and launches the app. The clear-all button gives the presenter a
 * snapshot of the current list to delete.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.private_notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.model.PrivateNotification;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

/**
 * The notifications hidden from locked apps, newest first. A tap opens the app (which asks its
 * lock) and drops that app's hidden notifications; "clear all" deletes them all. The presenter
 * reloads the list whenever the stored list changes.
 */
public class PrivateNotificationActivity extends BaseActivity implements PrivateNotificationMvp {

    /**
     * Shared with the inner adapter, which binds straight from it; only
     * showPrivateNotificationList changes it, and it calls notifyDataSetChanged afterwards.
     */
    private final List<PrivateNotification> mList = new ArrayList<>();
    private NotificationAdapter mAdapter;
    private TextView tvEmpty;
    private View progressBar;
    private PrivateNotificationPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_private_notification);
        tvEmpty = findViewById(R.id.tv_empty);
        progressBar = findViewById(R.id.progressbar);
        RecyclerView rvNotifications = findViewById(R.id.rv_notifications);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotificationAdapter();
        rvNotifications.setAdapter(mAdapter);
        // The lambda reads mPresenter at click time, so creating the presenter a few lines later
        // works. A copy is passed so that refilling mList during deletion cannot change what is
        // being deleted.
        findViewById(R.id.btn_clear_all).setOnClickListener(v -> mPresenter.deleteData(new ArrayList<>(mList)));

        mPresenter = new PrivateNotificationPresenter(this);
        // attachView comes before loadData so the presenter already has a view to report loading
        // and results to.
        mPresenter.attachView(this);
        mPresenter.loadData();
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showPrivateNotificationList(List<PrivateNotification> privateNotifications) {
        mList.clear();
        mList.addAll(privateNotifications);
        mAdapter.notifyDataSetChanged();
        // The empty text follows the new list, e.g. it becomes visible when clear all leaves zero
        // items and hides once one notification is listed.
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openNotification(PrivateNotification notification) {
        mPresenter.deleteNotificationSamePackageName(notification);
        // The summary notification of that app is cancelled by NotificationService.
        PrivateNotificationHelper.sendBroadcastPrivateNotificationDeleted(this, notification.getPackageName());
        Utils.openAppInDevice(this, notification.getPackageName());
    }

    private class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.laz_screen_item_private_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Reads mList by position, so the adapter relies on notifyDataSetChanged after each
            // refill to stay in range.
            PrivateNotification notification = mList.get(position);
            holder.ivIcon.setImageDrawable(notification.getIcon());
            holder.tvTitle.setText(notification.getTitle());
            holder.tvText.setText(notification.getText());
            holder.tvTime.setText(Utils.getTextHistoryTime(PrivateNotificationActivity.this, notification.getTimeStamp()));
            holder.tvCount.setText(String.valueOf(notification.getCount()));
            // The listener captures this row's notification, and a rebind of the holder replaces
            // it with the new item's.
            holder.itemView.setOnClickListener(v -> openNotification(notification));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivIcon;
            final TextView tvTitle;
            final TextView tvText;
            final TextView tvTime;
            final TextView tvCount;

            ViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_app_icon);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvText = itemView.findViewById(R.id.tv_text);
                tvTime = itemView.findViewById(R.id.tv_timestamp);
                tvCount = itemView.findViewById(R.id.tv_count);
            }
        }
    }
}

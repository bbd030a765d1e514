/*
 * Backs a RecyclerView list of apps in which each row shows an app's name, a description, its icon
 * and a checkbox marking whether it is locked. Each time a row binds, its check state is read from
 * the DataManager's locked-package list. The adapter never writes that list itself; it reports
 * each toggle through ItfSelectsAppsAdapterListener, and the listener decides what happens next.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.selectapptolock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;

public class SelectAppsLockAdapter extends RecyclerView.Adapter<SelectAppsLockAdapter.ViewHolder> {

    public interface ItfSelectsAppsAdapterListener {
        void handleLockApps(AppEntity item, boolean isLock);
    }

    private static final String TAG = "InstalledAppsAdapter";
    /**
     * Holds the constructor's list by reference; getItemCount treats null as empty.
     */
    List<AppEntity> apps;
    ItfSelectsAppsAdapterListener listener;
    private Context mContext;

    private DataManager mDataManager;

    public SelectAppsLockAdapter(Context context, ArrayList<AppEntity> apps) {
        this.apps = new ArrayList<>();
        this.mContext = context;
        this.apps = apps;
        this.mDataManager = ApplicationModules.getInstant().getDataManager();
    }

    @Override
    public int getItemCount() {
        return this.apps == null ? 0 : this.apps.size();
    }

    /**
     * Scans by exact string match over a list fetched from DataManager on every call, so each bind
     * reflects the list's current contents. A null list means no app counts as locked.
     */
    public boolean isAppLocked(String pkg) {
        ArrayList<String> appsLocked = this.mDataManager.getAppsLocked();
        if (appsLocked != null) {
            Iterator it = appsLocked.iterator();
            while (it.hasNext()) {
                if (((String) it.next()).equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setItfSelectsAppsAdapterListener(ItfSelectsAppsAdapterListener lst) {
        this.listener = lst;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.binData(this.apps.get(i));
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.laz_item_first_select_apps_lock, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_container)
        CardView cvContainer;
        private AppEntity mCurrApp;
        @BindView(R.id.imv_thumbnail)
        ImageView imvThumbnail;
        @BindView(R.id.switch_lock)
        AppCompatCheckBox switchLock;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_note)
        TextView tvNote;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Colour 0 is fully transparent; with zero elevation as well, the card draws flat
            // inside the row.
            this.cvContainer.setCardBackgroundColor(0);
            this.cvContainer.setCardElevation(0.0f);
        }

        /**
         * Reports the checkbox state at the moment of the call, so callers must set or toggle the
         * checkbox before calling.
         */
        private void handleLockApp() {
            if (SelectAppsLockAdapter.this.listener != null) {
                SelectAppsLockAdapter.this.listener.handleLockApps(this.mCurrApp, this.switchLock.isChecked());
            }
        }

        private void binData(AppEntity currApp) {
            ViewHolder viewHolder = this;
            viewHolder.mCurrApp = currApp;
            viewHolder.tvName.setText(currApp.getName());
            viewHolder.tvNote.setText(AppUtils.description(SelectAppsLockAdapter.this.mContext, viewHolder.mCurrApp));
            viewHolder.imvThumbnail.setBackground(currApp.getIcon());
            // Always overwrites the check state, because a recycled holder still carries the
            // previous row's value.
            viewHolder.switchLock.setChecked(SelectAppsLockAdapter.this.isAppLocked(currApp.getPackageName()));
        }

        @OnClick({2131297197, 2131296528})
        void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_container:
                    // A tap on the card does not toggle the checkbox, so it is flipped here before
                    // reporting. A tap on the checkbox has already toggled it in the checkbox's
                    // own click handling, so that branch only reports.
                    this.switchLock.setChecked(!this.switchLock.isChecked());
                    handleLockApp();
                    return;
                case R.id.switch_lock:
                    handleLockApp();
                    return;
                default:
                    return;
            }
        }
    }
}

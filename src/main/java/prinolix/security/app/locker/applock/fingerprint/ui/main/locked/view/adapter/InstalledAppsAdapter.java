/*
 * Shows a list of AppEntity items as a RecyclerView with two row kinds: entries that carry group
 * info become group headers, and all others become app rows. An app row shows the app's name,
 * description, icon and a lock icon whose image reflects both the app's lock flag and whether the
 * needed permissions are granted. Taps turn into calls on the ItfAppsAdapterListener registered
 * with setItfAppsAdapterListener; while none is set, those actions are dropped. Both holder types
 * read mAppList by position and keep the bound item, so click handlers act on whatever item was
 * last bound to that row.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.utility.DebugLog;

import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.PriorityAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.data.model.GroupAppInfo;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ClickAppActionDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault.AppLockPermissionsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.AppIconRequestHandler;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;

public class InstalledAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "InstalledAppsAdapter";
    /**
     * Used for dialogs, permission checks and the package manager, so it must be a context that
     * can show dialogs.
     */
    private Context mContext;
    private Picasso mPicasso;
    private ItfAppsAdapterListener mListener;
    private List<AppEntity> mAppList;
    /**
     * Kept so a second missing-permissions dialog is not stacked on one that is still showing.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Chooses which hide flag of each entry applies: the lock-list flag when true, the all-apps
     * flag otherwise.
     */
    private boolean mIsLockAppScreen;

    public InstalledAppsAdapter(Context context, List<AppEntity> list, boolean isLockAppScreen) {
        this.mContext = context;

        // The list is held by reference, not copied, so changes the caller makes to it change what
        // the adapter reads by position.
        this.mAppList = list;
        // The custom request handler lets Picasso load icons from the URIs built by
        // AppIconRequestHandler.getUri in loadIconApp.
        mPicasso = new Picasso.Builder(context)
                .addRequestHandler(new AppIconRequestHandler(context))
                .build();
        mIsLockAppScreen = isLockAppScreen;
    }

    /**
     * Offers three choices: Unlock calls forceUnlockApp, Allow asks the listener to show the
     * permission grant dialog, and Cancel only closes the dialog.
     */
    private void showDialogWhenMissingPermissions(final AppEntity appEntity) {
        // Guards against repeated taps opening several identical dialogs.
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            return;
        }
        mMaterialDialog = new MaterialDialog.Builder(mContext).title(R.string.lbl_missing_permissions)
                .content(R.string.description_missing_permissions)
                .negativeText(R.string.action_cancel)
                .neutralText(R.string.action_unlock)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mListener != null) mListener.forceUnlockApp(appEntity);
                    }
                })
                .positiveText(R.string.action_allow)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mListener != null) mListener.showGrantPermissionsDialog();
                    }
                })
                .build();
        // Any exception from showing the dialog is logged and swallowed, so the tap then has no
        // visible effect.
        try {
            mMaterialDialog.show();
        } catch (Exception ignored) {
            DebugLog.loge(ignored);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so there are zero rows.
        return mAppList == null ? 0 : mAppList.size();
    }

    @Override
    public int getItemViewType(int position) {
        AppEntity appEntity = mAppList.get(position);
        // Must match onCreateViewHolder, which inflates the app layout only for 0 and the group
        // layout for any other value.
        if (appEntity.getGroupAppInfo() != null) return 1;// group
        else return 0; // app
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is by holder class, so a holder of any other type is left unbound.
        if (viewHolder instanceof AppViewHolder) {
            ((AppViewHolder) viewHolder).binData(position);
        } else if (viewHolder instanceof GroupAppViewHolder) {
            ((GroupAppViewHolder) viewHolder).binData(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.laz_item_app_installed, viewGroup, false);

            return new AppViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.laz_item_group_app_info, viewGroup, false);

            return new GroupAppViewHolder(itemView);
        }
    }


    public void setItfAppsAdapterListener(ItfAppsAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks through which the rows hand lock, unlock, open and group-toggle actions to the
     * screen.
     */
    public interface ItfAppsAdapterListener {
        void showGrantPermissionsDialog();

        void forceUnlockApp(AppEntity appEntity);

        void handleLockApps(AppEntity appInfo);

        void openThisApp(String pkg);

        void onGroupAppClick(GroupAppInfo groupAppInfo);

    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind and read by onClick, so a click always uses the item currently shown
         * in this row.
         */
        private AppEntity mCurrApp;
        @BindView(R.id.cv_container)
        CardView cvContainer;
        @BindView(R.id.imv_thumbnail)
        ImageView imvThumbnail;
        @BindView(R.id.tv_note)
        TextView tvNote;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.img_lock)
        ImageView imvLock;
        @BindView(R.id.view_banner_ads)
        FrameLayout viewBannerAds;
        @BindView(R.id.container_ads)
        View viewContainerAds;

        public AppViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Opens the per-app action sheet, seeded with the package name and the current lock flag,
         * and routes its open and lock-toggle callbacks back to the listener.
         */
        private void actionWithApp(final AppEntity app, ImageView imvLock) {
            ClickAppActionDialog dialog =
                    ClickAppActionDialog.newInstance(app.getPackageName(),
                            app.isNeedLock());
            dialog.setItfClickAppListener(new ClickAppActionDialog.ItfClickAppListener() {
                @Override
                public void openThisApp(String pkg) {
                    if (mListener != null) mListener.openThisApp(pkg);
                    dialog.dismiss();
                }

                @Override
                public void onLockUnlockApp(String appPackage) {
                    // Callbacks for a different package are ignored, so only the app this sheet
                    // was opened for can be toggled.
                    if (app.getPackageName().equals(appPackage)) {
                        // A locked app is force-unlocked when permissions are missing or it is the
                        // private-notification entry. For example, a locked entry with all
                        // permissions granted that is not that entry goes to handleLockApps
                        // instead, as does any unlocked app.
                        if (app.isNeedLock() && (!AppLockPermissionsHelper.allAppLockPermissionsGranted(mContext)
                                || PrivateNotificationHelper.isPrivateNotificationItem(app))) {
                            if (mListener != null) mListener.forceUnlockApp(app);
                        } else if (mListener != null) mListener.handleLockApps(app);
                    }
                }

            });
            MyViewUtils.showDialogFragment(mContext, dialog, "ClickAppActionDialog");
        }

        private void binData(int position) {
            mCurrApp = mAppList.get(position);
            // Hiding is applied on every bind, so a recycled row that was hidden gets shown again
            // when the new item is visible.
            isHideItemApp(mIsLockAppScreen? mCurrApp.isHideInLockList(): mCurrApp.isHideInAllList());
            tvName.setText(mCurrApp.getName());
            tvNote.setText(AppUtils.description(mContext, mCurrApp));
            loadIconApp(mCurrApp);

            // The risk icon is used when any app-lock permission is missing, or when this is the
            // private-notification entry and notification access is off; otherwise the normal lock
            // icon is used.
            int idResLock = !AppLockPermissionsHelper.allAppLockPermissionsGranted(mContext) ||
                    (PrivateNotificationHelper.isPrivateNotificationItem(mCurrApp) && !PrivateNotificationHelper.isNotificationAccessEnable(mContext))
                  ? R.drawable.laz_ic_lock_risk: R.drawable.laz_ic_lock;

            // An unlocked app always shows the unlock icon, whatever the permission state. A
            // locked app on a device missing a permission shows the risk icon.
            imvLock.setImageResource(!mCurrApp.isNeedLock() ? R.drawable.laz_ic_unlock : idResLock);

            // The ad container is hidden on every bind, and its click case in onClick does
            // nothing.
            viewContainerAds.setVisibility(View.GONE);


        }

        /**
         * Setting only GONE would still leave the row's size in place, so a hidden row also gets
         * zero size. A shown row must get its full size back, because rows are recycled.
         */
        private void isHideItemApp(boolean isHide) {
            if (isHide) {
                cvContainer.setVisibility(View.GONE);
                cvContainer.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            } else {
                cvContainer.setVisibility(View.VISIBLE);
                cvContainer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        }

        @OnClick({R.id.img_lock, R.id.cv_container, R.id.container_ads})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.container_ads:
                    break;
                // A locked app on a device missing permissions gets the dialog rather than a
                // direct toggle. An unlocked app goes straight to handleLockApps even when
                // permissions are missing.
                case R.id.img_lock: {
                    // show dialog missing permissions if need
                    if (!AppLockPermissionsHelper.allAppLockPermissionsGranted(mContext)
                            && mCurrApp.isNeedLock()) {
                        showDialogWhenMissingPermissions(mCurrApp);
                    } else if (mListener != null) mListener.handleLockApps(mCurrApp);
                }
                break;
                case R.id.cv_container: {
                    // A tap anywhere else on the card opens the action sheet instead of toggling
                    // the lock directly.
                    actionWithApp(mCurrApp, imvLock);
                }
                break;
            }
        }

        /**
         * Picks the icon in order: the fixed private-notification drawable, then the entry's own
         * drawable, then the phone app's icon from the package manager, and finally an
         * asynchronous Picasso load by package name.
         */
        private void loadIconApp(AppEntity app) {
            if(PrivateNotificationHelper.isPrivateNotificationItem(app)) {
                imvThumbnail.setImageResource(R.drawable.laz_ic_private_notifications);
            }  else {
                if(app.getIcon() != null) {
                    setImageResource(imvThumbnail,app.getIcon());
                } else if(PriorityAppsHelper.isPhoneApp(app.getPackageName())) {
                    AppEntity appPhone = PriorityAppsHelper.getAppPhoneInfo(mContext.getPackageManager());
                    // Reached only when the entry has no icon of its own but its package is
                    // treated as the phone app.
                    setImageResource(imvThumbnail,appPhone.getIcon());
                } else
                    mPicasso.load(AppIconRequestHandler.getUri(app.getPackageName()))
                            .into(imvThumbnail);
            }
        }

        private void setImageResource(ImageView imageView, Drawable drawable) {
            imageView.setImageDrawable(drawable);
        }


    }

    public class GroupAppViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_container)
        CardView cvContainer;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.imv_close)
        ImageView imvClose;

        private GroupAppInfo mCurrInfo;

        public GroupAppViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }


        /**
         * Reads the group info from the entry at this position; getItemViewType sends only entries
         * with non-null group info here.
         */
        private void binData(int position) {
            AppEntity appEntity = mAppList.get(position);
            mCurrInfo = appEntity.getGroupAppInfo();
            // Shows the group name with its size, e.g. name "Social" and size 5 give "Social (5)".
            tvName.setText(mCurrInfo.getName() + " " + "(" + mCurrInfo.getSize() + ")");

            // The up arrow marks a group whose apps are shown, and the down arrow one whose apps
            // are collapsed.
            imvClose.setImageResource(mCurrInfo.isShowApps() ? R.drawable.laz_arrow_up_blue : R.drawable.laz_ic_arrow_down_blue);

        }

        @OnClick(R.id.cv_container)
        void onGroupItemClick() {
            // Passes the group info saved in the last bind; expanding or collapsing is left to the
            // listener.
            if (mListener != null) mListener.onGroupAppClick(mCurrInfo);
        }
    }


}

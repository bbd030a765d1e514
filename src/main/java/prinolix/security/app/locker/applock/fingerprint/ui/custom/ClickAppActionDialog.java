/*
 * Presents a dialog fragment, styled with DialogFragmentThemeFullScreen, for one app entry, with
 * an icon, an open button and a lock-toggle button. newInstance packs the package name and current
 * lock state into the arguments. onCreate unpacks them and looks up the cached AppEntity, and
 * onCreateView inflates the layout and calls bindViews to choose the icon and button labels. Taps
 * are forwarded to the ItfClickAppListener given through setItfClickAppListener. onDestroyView
 * releases the view bindings and the Picasso instance that bindViews created.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.PriorityAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.AppIconRequestHandler;

public class ClickAppActionDialog extends DialogFragment {

    private static final String CURR_LOCK_FLAG = "CURR_LOCK_FLAG";
    private static final String CURR_APP_ID = "CURR_APP_ID";
    public static final String TAG = "ClickAppActionDialog";

    @BindView(R.id.btn_unlock)
    TextView btnLockUnlock;
    @BindView(R.id.btn_open)
    TextView btnOpen;
    @BindView(R.id.imv_app)
    ImageView imvApp;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    Unbinder unbinder;


    /**
     * True when the app is currently locked; it selects the toggle label, so true shows the unlock
     * action and false the lock action.
     */
    private boolean mIsCurrLockFlag;
    private String mCurrAppId;
    /**
     * Cached entry for the package, or null when BaseApplication has none; bindViews then falls
     * back to other icon sources.
     */
    private AppEntity mAppEntity;

    private ClickAppActionDialog.ItfClickAppListener mListener;
    private Picasso mPicasso;

    private void bindViews(View view){
        unbinder = ButterKnife.bind(this, view);

        // setup picasso
        Picasso.Builder builder = new Picasso.Builder(getContext());
        // A new Picasso instance with the app-icon request handler is built on every view creation
        // and shut down in onDestroyView, so each instance lives only as long as its view.
        builder.addRequestHandler(new AppIconRequestHandler(getContext()));
        mPicasso = builder.build();

        btnLockUnlock.setText(getString(mIsCurrLockFlag? R.string.action_unlock : R.string.action_lock));

        // load icon
        if (mAppEntity != null && mAppEntity.getIcon() != null) {
            // draw app's icon into imageView for this View
            imvApp.setImageDrawable(mAppEntity.getIcon());
        } else {

            // Without a cached icon, the Phone entry takes its icon from PriorityAppsHelper, and
            // every other package is loaded asynchronously by Picasso from the URI that
            // AppIconRequestHandler.getUri builds.
            if (PriorityAppsHelper.isPhoneApp(mCurrAppId)) {
                // app is Phone action
                setImageResource(imvApp, PriorityAppsHelper.getAppPhoneInfo(
                        getContext().getPackageManager()).getIcon());
            } else {

                // use default image loader
                mPicasso.load(AppIconRequestHandler.getUri(mCurrAppId)).into(imvApp);
            }
        }

        // for Private notification item
        if (PrivateNotificationHelper.isPrivateNotificationItem(mCurrAppId)) {
            // Private-notification items replace whatever icon was chosen above and relabel both
            // buttons; here a true flag offers the disable label and false the enable label.
            imvApp.setImageResource(R.drawable.laz_ic_private_notifications);
            btnOpen.setText(R.string.action_open_private_notification);
            btnLockUnlock.setText(getString(mIsCurrLockFlag? R.string.lbl_disable_private_notification
                    : R.string.lbl_enable_private_notification));
        }
    }

    public static ClickAppActionDialog newInstance(String packageName, boolean isLocked) {
        ClickAppActionDialog fragment = new ClickAppActionDialog();

        Bundle args = new Bundle();
        args.putBoolean(CURR_LOCK_FLAG, isLocked);
        args.putString(CURR_APP_ID, packageName);
        fragment.setArguments(args);

        return fragment;
    }

    private void setImageResource(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick({R.id.view_root, R.id.btn_open, R.id.btn_unlock})
    void onClick(View v) {
        // Open only notifies the listener and leaves the dialog shown. The lock toggle notifies
        // the listener and then dismisses. A tap on the root view just dismisses. With no listener
        // set, open does nothing.
        switch (v.getId()) {
            case R.id.btn_open:
                if (mListener != null) {
                    mListener.openThisApp(mCurrAppId);
                }
                break;
            case R.id.view_root:
                dismiss();
                break;
            case R.id.btn_unlock:
                if (mListener != null) {
                    mListener.onLockUnlockApp(mCurrAppId);
                }
                dismiss();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mIsCurrLockFlag = getArguments().getBoolean(CURR_LOCK_FLAG);
            mCurrAppId = getArguments().getString(CURR_APP_ID);

            // The lookup happens only when arguments exist, so a dialog built without newInstance
            // has a null app id and entity.
            mAppEntity = BaseApplication.getInstance().getAppEntityByPackageName(mCurrAppId);
        }

        // set theme for the dialog

        setStyle(STYLE_NORMAL, R.style.DialogFragmentThemeFullScreen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Outside taps do not cancel the dialog; closing from the background is handled by the
        // view_root click in onClick instead.
        getDialog().setCanceledOnTouchOutside(false);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.laz_click_app_action_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields and click listeners; it runs once for each bindViews
        // call, because a second unbind on the same binding throws IllegalStateException.
        unbinder.unbind();
        mPicasso.shutdown();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * set touch dismiss dialog.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Relies on getDialog() already returning the created dialog, so call it only after the
        // fragment has built its dialog.
        getDialog().setCanceledOnTouchOutside(cancel);
    }

    public void setItfClickAppListener(ClickAppActionDialog.ItfClickAppListener listener) {
        mListener = listener;
    }

    /**
     * set size of the dialog.
     */
    public void setSizeOfDialog() {
        // Stretches the dialog window to the full screen width with wrapped height, centered; on a
        // display 1080 pixels wide the layout becomes 1080 by WRAP_CONTENT. Both the activity and
        // the dialog window must already exist.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        // query current setting of dialog
        Window window = getDialog().getWindow();
        // set size of the dialog
        window.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Both callbacks receive the package name that was passed to newInstance.
     */
    public interface ItfClickAppListener {
        void openThisApp(String appId);

        void onLockUnlockApp(String appId);
    }
}

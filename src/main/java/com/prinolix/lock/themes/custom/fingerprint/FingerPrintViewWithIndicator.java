/*
 * Fingerprint unlock screen that inflates its layout and binds the status text, fingerprint icon,
 * back button and an optional banner container. It hands all authentication work to the shared
 * AuthFingerprintHelper singleton. The view's hashCode identifies this instance to the helper when
 * a scan starts or stops. The static listener methods register callbacks on the helper itself, so
 * they are not tied to any one view. Status messages appear with a fade-and-scale animation and
 * are cleared after a delay, which also puts the default fingerprint icon back. Pressing back
 * notifies the helper and sends a local broadcast.
 */
package com.prinolix.lock.themes.custom.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.custom.AbsBaseLockView;
import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.utils.Utils;
import com.utility.DebugLog;

@SuppressLint("LongLogTag")
public class FingerPrintViewWithIndicator extends AbsBaseLockView {
    private static final String TAG = "FingerPrintViewWithIndicator";
    private View viewContainer;
    private TextView tvStatusAuth;
    private ImageView imvFingerPrint;
    public Button btnBack;
    private BaseTheme mTheme;
    private ViewGroup frMediumBanner;

    /**
     * The constructor runs init, so inflation and view binding are done before any setter here can
     * be called.
     */
    public FingerPrintViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The listener is registered on the helper singleton, not on this view, and stays attached
     * until removeFingerPrintListener is called with the same object.
     */
    public static void addFingerPrintListener(ItfFingerPrintListener itfFingerPrintListener) {
        AuthFingerprintHelper.getInstance().addFingerPrintListener(itfFingerPrintListener);
    }

    public static void addOnPasswordCheckListener(CheckAuthUnlockListener checkAuthUnlockListener) {
        AuthFingerprintHelper.getInstance().addOnPasswordCheckListener(checkAuthUnlockListener);
    }

    private void init() {
        // inflateLayout can be overridden, so a subclass can supply another layout. That layout
        // must still contain every id looked up below, or the later calls on those fields fail.
        inflateLayout();
        bindViews();
        frMediumBanner = findViewById(R.id.fr_medium_banner);
        viewContainer = findViewById(R.id.view_container);
        tvStatusAuth = findViewById(R.id.tv_status_authen);
        // The status text starts hidden and only setStatusAuthenText reveals it.
        tvStatusAuth.setVisibility(INVISIBLE);
        imvFingerPrint = findViewById(R.id.imv_fingerprint);
        // The icon appears 50 ms after construction with a 250 ms fade and scale-in.
        imvFingerPrint.postDelayed(() -> {
            imvFingerPrint.setVisibility(VISIBLE);
            scaleAlphaAnimation(imvFingerPrint, true, 250);
        }, 50);
        btnBack = findViewById(R.id.btn_back);
        // The helper is notified before "ACTION_BACK_TO_OTHER_LOCK" goes out through
        // LocalBroadcastManager, which delivers only inside this app's process.
        btnBack.setOnClickListener(view -> {
            AuthFingerprintHelper.getInstance().backToOtherAuthUnlock();
            sendBroadcastBackToOtherLock();
        });
        // The theme view comes from the base class and may be null. When it exists, tapping it
        // asks the helper to open theme management.
        if (getThemeView() != null) {
            getThemeView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthFingerprintHelper.getInstance().openManageThemes();
                }
            });
        }
    }

    public static void removeFingerPrintListener(ItfFingerPrintListener itfFingerPrintListener) {
        AuthFingerprintHelper.getInstance().removeFingerPrintListener(itfFingerPrintListener);
    }

    public static void removePasswordCheckListener(CheckAuthUnlockListener checkAuthUnlockListener) {
        AuthFingerprintHelper.getInstance().removePasswordCheckListener(checkAuthUnlockListener);
    }

    private void sendBroadcastBackToOtherLock() {
        // Any exception while broadcasting is logged and swallowed, so a back tap cannot crash the
        // view.
        try {
            Intent intent = new Intent("ACTION_BACK_TO_OTHER_LOCK");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void checkAndStopAuthWhenDetachedFromWindow() {
        // Nothing happens when Utils reports fingerprint use as disabled; stopAuthFinger applies
        // the same check.
        if (Utils.isEnableUseFingerPrint(getContext())) {
            AuthFingerprintHelper.getInstance().checkAndStopAuthWhenDetachedFromWindow(hashCode());
        }
    }

    protected View inflateLayout() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.laz_layout_fingerprint_lock, this);
    }

    public ViewGroup getMediumBannerContainer() {
        return frMediumBanner;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Both overloads build the same set. Showing fades from 0 to 1 while scaling from 0.8 to 1;
     * hiding fades from 1 to 0 while scaling from 1 to 0. A ScaleAnimation built without pivot
     * arguments scales about the view's top-left corner. Visibility is not changed here, so
     * callers set it themselves.
     */
    public void scaleAlphaAnimation(View view, boolean isVisible, long duration) {
        AnimationSet set;
        // Passing true makes the child animations share the set's interpolator.
        set = new AnimationSet(true);
        if (isVisible) {
            AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
            set.addAnimation(anim1);
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f);
            set.addAnimation(animation);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            set.addAnimation(anim);
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f);
            set.addAnimation(animation);
        }
        set.setDuration(duration);
        view.startAnimation(set);
    }

    @Override
    public void setBackground(Drawable background) {
        viewContainer.setBackground(background);
    }

    /**
     * The text animates in only when it was hidden, so a repeated message just swaps the text.
     * Every call posts its own reset and none is cancelled. With the default 2000 ms, a message
     * set at 0 ms and another set at 1500 ms are both cleared at 2000 ms.
     */
    public void setStatusAuthenText(String message, long delay) {
        tvStatusAuth.setText(message);
        if (tvStatusAuth.getVisibility() != VISIBLE) {
            scaleAlphaAnimation(tvStatusAuth, true);
        }
        tvStatusAuth.setVisibility(VISIBLE);
        tvStatusAuth.postDelayed(() -> {
            tvStatusAuth.setText("");
            tvStatusAuth.setVisibility(INVISIBLE);
            imvFingerPrint.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.laz_fingerprint_default_small));
        }, delay);
    }

    public void setTextBtnBack(String content) {
        btnBack.setText(content);
    }

    public void setTheme(BaseTheme theme) {
        mTheme = theme;
    }

    public void startAuthFinger() {
        // The helper decides when this lambda runs. It returns the screen to idle: status hidden,
        // icon and back button shown.
        AuthFingerprintHelper.getInstance().startAuthFingerprint(getContext(), hashCode(), () -> {
            tvStatusAuth.setVisibility(INVISIBLE);
            imvFingerPrint.setVisibility(VISIBLE);
            btnBack.setVisibility(VISIBLE);
        });
    }

    public void stopAuthFinger() {
        if (Utils.isEnableUseFingerPrint(getContext())) {
            AuthFingerprintHelper.getInstance().stopAuthFinger(hashCode());
        }
    }

    public void setStatusAuthenText(String message) {
        // The message is cleared after a default delay of 2000 ms.
        setStatusAuthenText(message, 2000);
    }

    public void scaleAlphaAnimation(View view, boolean isVisible) {
        AnimationSet set;
        // This overload uses a fixed 200 ms; the other one takes the duration as a parameter.
        long duration = 200;
        set = new AnimationSet(true);
        if (isVisible) {
            AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
            set.addAnimation(anim1);
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f);
            set.addAnimation(animation);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            set.addAnimation(anim);
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f);
            set.addAnimation(animation);
        }
        set.setDuration(duration);
        view.startAnimation(set);
    }

    /**
     * These callbacks are registered through addFingerPrintListener; a failure carries a numeric
     * code and a message.
     */
    public interface ItfFingerPrintListener {
        void onAuthFingerPrintSuccess();

        void onAuthFingerPrintFailed(int code, String message);

        void onBackToOtherUnLock();
    }
}

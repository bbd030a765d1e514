/*
 * A lock-screen view that runs fingerprint authentication through one shared FingerPrintAuthHelper
 * and passes the results to statically registered listeners. startAuthFinger sets a process-wide
 * scanning flag, records the starting instance's hash code, builds the helper if needed and starts
 * it. The helper then calls back onAuthSuccess or onAuthFailed. Error 566 schedules a retry that
 * rebuilds the helper, and after five retries the view falls back to another unlock method; other
 * errors go to the listeners. The helper, the listener lists and the scan state are static, so a
 * second start is refused while any instance is scanning, and stopAuthFinger resets that shared
 * state.
 */
package prinolix.app.locker.themestyles.custom.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import prinolix.app.locker.themestyles.R;
import prinolix.app.locker.themestyles.custom.CheckAuthUnlockListener;
import prinolix.app.locker.themestyles.utils.ModuleEvent;
import prinolix.app.locker.themestyles.utils.Utils;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("LongLogTag")
public class FingerPrintViewWithIndicator extends RelativeLayout implements FingerPrintAuthCallback {

    private final static String TAG = FingerPrintViewWithIndicator.class.getSimpleName();

    /**
     * Static, so registrations made before a view exists apply to every instance. stopAuthFinger
     * clears this list, so these listeners must be registered again for each scan.
     */
    private static List<CheckAuthUnlockListener> sCheckAuthUnlockListenerList = new ArrayList<>();

    /**
     * Callbacks for the host. The back button and the retry limit trigger onBackToOtherUnLock, and
     * helper results trigger the other two.
     */
    public interface ItfFingerPrintListener {
        void onBackToOtherUnLock();
        void onAuthFingerPrintSuccess();
        void onAuthFingerPrintFailed(int errCode, String errMsg);
    }
    private static List<ItfFingerPrintListener> sItfFingerPrintListenerList = new ArrayList<>();

    private ImageView imvAppLocked;
    private TextView tvTitleLocked;
    @SuppressLint("StaticFieldLeak")
    private static FingerPrintAuthHelper sFingerPrintAuthHelper = null;
    private ImageView imvFingerPrint;
    private TextView tvStatusAuth;
    public Button btnBack;
    private Handler mHandler = new Handler();
    private View viewContainer;

    /**
     * Counts retries after error 566 and is reset to 0 by stopAuthFinger.
     */
    private static volatile int mTryUnlockByFinger = 0;
    private static volatile boolean isScanning = false;
    /**
     * Hash code of the instance that started the current scan, or -1 when no scan is running. It
     * lets a detaching view stop only a scan it started.
     */
    private static volatile int isScanningHashCode = -1;

    public FingerPrintViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflateLayout();
        viewContainer = findViewById(R.id.view_container);
        imvAppLocked = findViewById(R.id.imv_app_locked);
        tvTitleLocked = findViewById(R.id.tv_title_locked);
        tvStatusAuth = findViewById(R.id.tv_status_authen);
        tvStatusAuth.setVisibility(View.INVISIBLE);
        imvFingerPrint = findViewById(R.id.imv_fingerprint);
        // The icon appears after 50 ms with a 250 ms fade-in and grow.
        imvFingerPrint.postDelayed(new Runnable() {
            @Override
            public void run() {
                imvFingerPrint.setVisibility(VISIBLE);
                scaleAlphaAnimation(imvFingerPrint, true, 250);
            }
        }, 50);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backToOtherAuthenUnlock();
            }
        });
    }

    public static void removeFingerPrintListener(ItfFingerPrintListener itfFingerPrintListener) {
        if (itfFingerPrintListener == null) return;

        sItfFingerPrintListenerList.remove(itfFingerPrintListener);
    }

    public static void removePasswordCheckListener(CheckAuthUnlockListener checkTypefaceListenerFromSetting) {
        if (checkTypefaceListenerFromSetting == null) return;

        sCheckAuthUnlockListenerList.remove(checkTypefaceListenerFromSetting);
    }

    /**
     * Null and duplicate registrations are ignored, so each listener is called once per event.
     */
    public static void setItfFingerPrintListener(ItfFingerPrintListener itfFingerPrintListener) {
        if (itfFingerPrintListener == null) return;

        if (!sItfFingerPrintListenerList.contains(itfFingerPrintListener)) {
            sItfFingerPrintListenerList.add(itfFingerPrintListener);
        }
    }

    public static void setOnPasswordCheckListener(CheckAuthUnlockListener checkTypefaceListenerFromSetting1) {
        if (checkTypefaceListenerFromSetting1 == null) return;

        if (!sCheckAuthUnlockListenerList.contains(checkTypefaceListenerFromSetting1)) {
            sCheckAuthUnlockListenerList.add(checkTypefaceListenerFromSetting1);
        }
    }

    /**
     * Notifies every registered fingerprint listener but does not stop the scan itself.
     */
    public void backToOtherAuthenUnlock() {
        if (!UtilsLib.isEmptyList(sItfFingerPrintListenerList)) {
            for (ItfFingerPrintListener itf : sItfFingerPrintListenerList) {
                if (null == itf) continue;
                itf.onBackToOtherUnLock();
            }
        }
    }

    /**
     * Only the instance whose hash code startAuthFinger recorded stops the shared helper, so
     * detaching any other instance leaves a running scan alone.
     */
    public void checkAndStopAuthWhenDetachedFromWindow() {
        DebugLog.loge("\nisScanningHashCode: "+ isScanningHashCode +"\nhashCode: "+ hashCode());
        if (isScanningHashCode == this.hashCode()) {
            stopAuthFinger();
        }
    }

    public View getIconAppLocked() {
        return imvAppLocked;
    }

    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_fingerprint_lock, this);
    }

    /**
     * Leaves the helper null when fingerprint use is disabled in settings. In that case startAuth
     * in startAuthFinger throws, and its catch block clears the scan state.
     */
    public void initFingerPrintAuthHelper() {
        if (Utils.isEnableUseFingerPrint(getContext())) {
            sFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(getContext(), this);
        }
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        DebugLog.loge("onAuthFailed - errorCode: "+ errorCode);
        // Error 566 is not reported to listeners. Pending retries are removed first, so several
        // quick failures produce a single retry 500 ms later.
        if (errorCode == 566) {
            // Retry scanning after a short delay
            mHandler.removeCallbacks(authRetryRunnable);
            mHandler.postDelayed(authRetryRunnable, 500);
        } else {
            // When listeners exist, they decide what happens next. With none, the view ends the
            // scan and falls back on its own.
            if (!UtilsLib.isEmptyList(sItfFingerPrintListenerList)) {
                for (ItfFingerPrintListener itf : sItfFingerPrintListenerList) {
                    if (null != itf) {
                        itf.onAuthFingerPrintFailed(errorCode, errorMessage);
                    }
                }
            } else {
                stopAuthFinger();
                backToOtherAuthenUnlock();
            }
        }
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        DebugLog.loge("onAuthSuccess");
        if (!UtilsLib.isEmptyList(sItfFingerPrintListenerList)) {
            for (ItfFingerPrintListener itf : sItfFingerPrintListenerList) {
                if (null != itf) {
                    itf.onAuthFingerPrintSuccess();
                }
            }
        }
        if (!UtilsLib.isEmptyList(sCheckAuthUnlockListenerList)) {
            for (CheckAuthUnlockListener itf : sCheckAuthUnlockListenerList) {
                if (null != itf) {
                    itf.onAuthenSuccess();
                }
            }
        }
        stopAuthFinger();
        EventBus.getDefault().post(ModuleEvent.FINGER_AUTH_SUCCESS);
    }

    @Override
    public void onBelowMarshmallow() {
        Log.e(TAG, "onBelowMarshmallow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onNoFingerPrintHardwareFound() {
        Log.e(TAG, "onNoFingerPrintHardwareFound");
    }

    @Override
    public void onNoFingerPrintRegistered() {
        Log.e(TAG, "onNoFingerPrintRegistered");
    }

    /**
     * Showing fades in from 0 and scales up from 80%, and hiding fades out and shrinks to zero,
     * over 200 ms. The four-argument ScaleAnimation pivots on the view's top-left corner.
     */
    public void scaleAlphaAnimation(final View v, final boolean showing) {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation anim;
        if (showing) {
            animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            anim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f);
        } else {
            animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            anim = new ScaleAnimation(1f, 0f, 1f, 0f);
        }
        animationSet.addAnimation(anim);
        animationSet.setDuration(200L);
        v.startAnimation(animationSet);
    }

    /**
     * Same as the two-argument form, but the caller chooses the duration.
     */
    public void scaleAlphaAnimation(final View v, final boolean showing, long duration) {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation anim;
        if (showing) {
            animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            anim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f);
        } else {
            animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            anim = new ScaleAnimation(1f, 0f, 1f, 0f);
        }
        animationSet.addAnimation(anim);
        animationSet.setDuration(duration);
        v.startAnimation(animationSet);
    }

    /**
     * Only hides the views; passing false leaves their current visibility unchanged.
     */
    public void setAlwaysHideIconAndBtnForgotPass(boolean alwaysHideIconAndBtnForgotPass) {
        if (alwaysHideIconAndBtnForgotPass) {
            if (null != imvAppLocked) imvAppLocked.setVisibility(View.INVISIBLE);
            if (null != tvTitleLocked) tvTitleLocked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the background to the inner container from the inflated layout instead of to this
     * RelativeLayout.
     */
    @Override
    public void setBackground(Drawable background) {
        viewContainer.setBackground(background);
    }

    public void setIconLocked(Drawable drawableIconLocked) {
        imvAppLocked.setImageDrawable(drawableIconLocked);
    }

    /**
     * Shows the message for 2000 ms.
     */
    public void setStatusAuthenText(String s) {
        setStatusAuthenText(s, 2000);
    }

    /**
     * Shows the message with the error icon, then after delayMillis clears the text, hides it and
     * restores the default icon. The animation plays only if the text was not already visible, so
     * repeated messages do not animate again.
     */
    public void setStatusAuthenText(String s, long delayMillis) {
        tvStatusAuth.setText(s);
        if (tvStatusAuth.getVisibility() != VISIBLE) {
            scaleAlphaAnimation(tvStatusAuth, true);
        }
        tvStatusAuth.setVisibility(VISIBLE);
        imvFingerPrint.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.laz_finger_default_error_small));
        tvStatusAuth.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvStatusAuth.setText("");
                tvStatusAuth.setVisibility(INVISIBLE);
                imvFingerPrint.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.laz_fingerprint_default_small));
            }
        }, delayMillis);
    }

    public void setTextBtnBack(String textBtnBack) {
        btnBack.setText(textBtnBack);
    }

    /**
     * Runs only while a scan is flagged. It stops and discards the old helper so that
     * startAuthFinger builds a new one. isScanning is cleared before the restart so the start
     * guard lets it through. Example: the fifth error 566 raises the count to 5, which hits the
     * limit, so the view falls back and stopAuthFinger resets the count to 0.
     */
    Runnable authRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (isScanning) {
                if (null != sFingerPrintAuthHelper) {
                    sFingerPrintAuthHelper.stopAuth();
                    sFingerPrintAuthHelper = null;
                }
                mTryUnlockByFinger++;
                if (mTryUnlockByFinger >= 5) {
                    backToOtherAuthenUnlock();
                    stopAuthFinger();
                } else {
                    DebugLog.loge("Restart auth finger after auth failed: " + mTryUnlockByFinger);
                    isScanning = false;
                    startAuthFinger();
                }
            }
        }
    };

    /**
     * Returns at once if any instance is already scanning. The owner's hash code is recorded
     * before startAuth so that checkAndStopAuthWhenDetachedFromWindow can find the owner, and a
     * newly built helper reports back to this instance.
     */
    public void startAuthFinger() {
        try {
            if (isScanning) {
                DebugLog.loge("RETURN when scanning..." + this.hashCode());
                return;
            }
            isScanning = true;
            isScanningHashCode = this.hashCode();
            tvTitleLocked.setVisibility(INVISIBLE);
            tvStatusAuth.setVisibility(INVISIBLE);
            imvFingerPrint.setVisibility(VISIBLE);
            btnBack.setVisibility(VISIBLE);

            if (null == sFingerPrintAuthHelper) {
                initFingerPrintAuthHelper();
            }
            DebugLog.loge("startAuthFinger - hashCode: " + this.hashCode());
            sFingerPrintAuthHelper.startAuth();
        } catch (Exception e) {
            DebugLog.loge(e);
            isScanningHashCode = -1;
            isScanning = false;
        }
    }

    /**
     * Stops the helper only when one exists and a scan is flagged. It always clears the
     * password-check listeners, the retry count, the owner hash code and the scanning flag, but
     * keeps the fingerprint listeners.
     */
    public void stopAuthFinger() {
        DebugLog.loge("stopAuthFinger");
        if (null != sFingerPrintAuthHelper && isScanning) {
            sFingerPrintAuthHelper.stopAuth();
            sFingerPrintAuthHelper = null;
        }
        if (!UtilsLib.isEmptyList(sCheckAuthUnlockListenerList)) {
            sCheckAuthUnlockListenerList.clear();
        }
        mTryUnlockByFinger = 0;
        isScanningHashCode = -1;
        isScanning = false;
    }
}

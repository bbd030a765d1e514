/*
 * Builds a pattern-lock panel by inflating a layout into this RelativeLayout. It looks up the
 * PatternView, lock icon, fingerprint guide text and forgot-password button in that layout. Reset,
 * theme and password-listener calls pass straight through to the PatternView. The guide starts
 * hidden when fingerprint use is off. The forgot-password button starts GONE and shows only
 * through showBtnForgotPass while the always-hide flag is false.
 */
package prinolix.app.locker.themestyles.custom.pattern;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prinolix.app.locker.themestyles.R;
import prinolix.app.locker.themestyles.custom.CheckAuthUnlockListener;
import prinolix.app.locker.themestyles.custom.OnPasswordListener;
import prinolix.app.locker.themestyles.data.entity.PatternTheme;
import prinolix.app.locker.themestyles.utils.Utils;

public class PatternViewWithIndicator extends RelativeLayout {

    PatternView patternView;
    ImageView lockIcon;
    TextView fingerGuide;
    Button forgotPassButton;

    private CheckAuthUnlockListener mOnCheckAuthenUnlockListener;

    /**
     * Once true, it overrides showBtnForgotPass so the button stays GONE.
     */
    private boolean isAlwaysHideIconAndBtnForgotPass = false;

    public PatternViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must finish before any setter, since they all dereference the views it looks up.
        init();
        initListener();
    }

    private void init() {
        View view = inflateLayout();
        patternView = (PatternView) view.findViewById(R.id.pv_pattern_view);
        lockIcon = (ImageView) view.findViewById(R.id.imv_app_locked);
        fingerGuide = (TextView) view.findViewById(R.id.tv_guide_finger_print);

        if (!Utils.isEnableUseFingerPrint(getContext()))
            fingerGuide.setVisibility(INVISIBLE);

        forgotPassButton = (Button) view.findViewById(R.id.btn_forgot_pass);
        // OR-ing keeps the button's existing paint flags and adds underlining.
        forgotPassButton.setPaintFlags(forgotPassButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPassButton.setVisibility(GONE);
    }

    private void initListener() {
    }

    protected View inflateLayout() {
        // With attachToRoot true the inflated views become children of this layout, so init can
        // find them by id.
        return LayoutInflater.from(getContext()).inflate(
                R.layout.laz_layout_pattern_with_indicator, this, true);
    }

    public View getIconAppLocked() {
        return lockIcon;
    }

    public void reset() {
        patternView.reset();
    }

    public void setAlwaysHideIconAndBtnForgotPass(boolean hide) {
        this.isAlwaysHideIconAndBtnForgotPass = hide;
        // Passing false only clears the flag; it does not make the icon or button visible again.
        if (hide) {
            if (lockIcon != null)
                lockIcon.setVisibility(INVISIBLE);

            if (forgotPassButton != null)
                forgotPassButton.setVisibility(INVISIBLE);
        }
    }

    public void setFingerGuideVisible(boolean visible) {
        fingerGuide.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setIconAppLocked(Drawable dr) {
        lockIcon.setImageDrawable(dr);
    }

    public void setOnPasswordCheckListener(CheckAuthUnlockListener l) {
        this.mOnCheckAuthenUnlockListener = l;
    }

    public void setOnPasswordListener(OnPasswordListener l) {
        patternView.setOnPasswordListener(l);
    }

    public void setTextAndColorForBtnForgotPass(int color, String text) {
        forgotPassButton.setTextColor(color);
        forgotPassButton.setText(text);
    }

    public void setTextBtnForgotPass(String text) {
        forgotPassButton.setText(text);
    }

    public void setTheme(PatternTheme t) {
        patternView.setTheme(t);
    }

    public void showBtnForgotPass(boolean show) {
        // For example, show true with the flag set gives GONE.
        forgotPassButton.setVisibility(show && !isAlwaysHideIconAndBtnForgotPass ? View.VISIBLE : View.GONE);
    }

}

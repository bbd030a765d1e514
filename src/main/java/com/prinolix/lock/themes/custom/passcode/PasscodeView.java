/*
 * Numeric keypad of ten digit images plus confirm and cancel buttons that collects tapped digits
 * in order and reports progress to registered OnPasswordListener objects. The first digit fires
 * onPasswordStart, and each digit fires onPasswordInput with the current count. Reaching the
 * configured maximum length, or twelve digits, fires onPasswordDetected with the list's string
 * form. Cancel removes the last digit and calls the cancel listener once nothing is left. Icons
 * come from the current PasscodeTheme as pressed/normal pairs, falling back to default sets when
 * reading the theme fails.
 */
package com.prinolix.lock.themes.custom.passcode;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.data.theme.PasscodeThemeHelper;
import com.prinolix.lock.themes.data.theme.ThemeHelper;
import com.utility.DebugLog;

import java.util.ArrayList;

public class PasscodeView extends RelativeLayout {
    private ImageView mImgConfirm, mImgCancel;
    /**
     * The index equals the digit, so imgIds[3] is the button that enters 3. The theme's icon
     * arrays use the same order, with the cancel icon after digit 9.
     */
    public int[] imgIds = {
            R.id.img_passcode_view_number_0,
            R.id.img_passcode_view_number_1,
            R.id.img_passcode_view_number_2,
            R.id.img_passcode_view_number_3,
            R.id.img_passcode_view_number_4,
            R.id.img_passcode_view_number_5,
            R.id.img_passcode_view_number_6,
            R.id.img_passcode_view_number_7,
            R.id.img_passcode_view_number_8,
            R.id.img_passcode_view_number_9
    };
    private ImageView[] mImgNumbers;
    private OnClickCancelListener mOnClickCancelListener;
    private PasscodeTheme mTheme;
    /**
     * Digits entered so far, oldest first; the list is created in init and never replaced.
     */
    ArrayList<Integer> inputNumbers;
    ArrayList<OnPasswordListener> passwordListeners = new ArrayList<>();
    /**
     * Stays zero until setMaxLength is called; while it is zero, only the twelve-digit limit
     * triggers detection.
     */
    private int mMaxLength = 0;

    public PasscodeView(Context context) {
        super(context);
        init();
    }

    public PasscodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void onClickConfirm() {
    }

    private void onClickNumber(int number) {
        Log.w("PasscodeView", "onClickNumber mMaxLength : " + mMaxLength);
        // Start is signalled only for a digit entered into an empty list: after construction,
        // after reset, or after every digit has been removed.
        if (inputNumbers.isEmpty()) {
            for (OnPasswordListener onPasswordListener : passwordListeners) {
                onPasswordListener.onPasswordStart();
            }
        }
        inputNumbers.add(number);
        for (OnPasswordListener onPasswordListener : passwordListeners) {
            onPasswordListener.onPasswordInput(inputNumbers.size());
        }
        // Example with mMaxLength 4: taps 1, 2, 3, 4 give input counts 1 through 4, then
        // onPasswordDetected("[1, 2, 3, 4]"). The list is not cleared here, so more taps keep
        // growing it until reset is called.
        if (inputNumbers.size() == mMaxLength || inputNumbers.size() == 12) {
            notifyOnPasswordDetected();
        }
    }

    private void onClickRemove() {
        // On an empty list, remove does nothing and the else branch calls the cancel listener
        // instead.
        remove();
        if (inputNumbers.size() > 0) {
            for (OnPasswordListener onPasswordListener : passwordListeners) {
                onPasswordListener.onPasswordInput(inputNumbers.size());
            }
        } else {
            if (mOnClickCancelListener != null) {
                mOnClickCancelListener.onClickCancel();
            }
        }
    }

    public void addOnPasswordListener(OnPasswordListener onPasswordListener) {
        passwordListeners.add(onPasswordListener);
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void handleOnUserClickConfirm() {
        // Confirm needs at least four digits; with fewer it is silently ignored.
        if (inputNumbers.size() >= 4) {
            notifyOnPasswordDetected();
        }
    }

    public void notifyOnPasswordDetected() {
        for (OnPasswordListener onPasswordListener : passwordListeners) {
            // ArrayList.toString gives bracketed, comma-separated digits such as "[0, 7, 2, 9]",
            // not a plain digit string.
            onPasswordListener.onPasswordDetected(inputNumbers.toString());
        }
    }

    public void remove() {
        if (inputNumbers.size() > 0) {
            inputNumbers.remove(inputNumbers.size() - 1);
        }
    }

    public void reset() {
        inputNumbers.clear();
    }

    public void setCancelButtonVisibility(boolean visibility) {
        mImgCancel.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setConfirmButtonVisible(boolean visible) {
        // A hidden confirm button takes no space (GONE), while the cancel button above only turns
        // INVISIBLE and keeps its place.
        mImgConfirm.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMaxLength(int length) {
        mMaxLength = length;
    }

    public void setOnClickCancelListener(OnClickCancelListener onClickCancelListener) {
        mOnClickCancelListener = onClickCancelListener;
    }

    public void setTheme(PasscodeTheme theme) {
        mTheme = theme;
        intIcon();
        invalidate();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_passcode_view, this);
        mImgConfirm = findViewById(R.id.img_passcode_view_confirm);
        mImgCancel = findViewById(R.id.img_passcode_view_cancel);

        mImgNumbers = new ImageView[imgIds.length];
        for (int i = 0; i < imgIds.length; i++) {
            mImgNumbers[i] = findViewById(imgIds[i]);
        }
        // Confirm starts hidden until setConfirmButtonVisible shows it.
        mImgConfirm.setVisibility(INVISIBLE);
        inputNumbers = new ArrayList();

        // The theme must be read before intIcon runs, because intIcon dereferences mTheme.
        // setTheme later replaces it and rebuilds the icons.
        mTheme = (PasscodeTheme) ThemeHelper.getInstance(getContext()).getTheme(0, 1);
        initListener();
        intIcon();
    }

    private void initListener() {
        for (int i = 0; i < imgIds.length; i++) {
            final int j = i;
            findViewById(imgIds[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickNumber(j);
                }
            });
        }
        mImgConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1, 0.5f));
                handleOnUserClickConfirm();
            }
        });
        mImgCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRemove();
            }
        });
    }

    private void intIcon() {
        // The last index (imgIds.length) holds the cancel button icon
        for (int i = 0; i <= imgIds.length; i++) {
            StateListDrawable states = new StateListDrawable();
            Drawable drawableActive;
            Drawable drawableNormal;
            try {
                // Any exception here, such as a theme array shorter than eleven entries or a
                // missing resource, switches this index to the default icon pair.
                drawableActive = getResources().getDrawable(mTheme.imgActiveIconIds[i]);
                drawableNormal = getResources().getDrawable(mTheme.imgIconIds[i]);
            } catch (Exception e) {
                DebugLog.loge(e);
                drawableActive = getResources().getDrawable(PasscodeThemeHelper.defaultActiveIconIds[i]);
                drawableNormal = getResources().getDrawable(PasscodeThemeHelper.defaultIconIds[i]);
            }
            // StateListDrawable uses the first matching state. The empty state set matches
            // everything, so it has to come last or the pressed and focused states would never
            // show the active icon.
            states.addState(new int[]{android.R.attr.state_pressed}, drawableActive);
            states.addState(new int[]{android.R.attr.state_focused}, drawableActive);
            states.addState(new int[]{}, drawableNormal);
            if (i < imgIds.length) {
                mImgNumbers[i].setImageDrawable(states);
            } else {
                mImgCancel.setImageDrawable(states);
            }
        }
        // On the default white theme with the laz_bg1 background, the confirm icon is tinted with
        // the accent colour. Otherwise it uses the theme's text colour, a colour resource id
        // resolved through ContextCompat.getColor. MULTIPLY darkens the icon by that colour.
        if (ThemeModules.getInstance().isDefaultWhiteTheme() && mTheme != null && mTheme.getImgBgId() == R.drawable.laz_bg1) {
            mImgConfirm.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        } else {
            mImgConfirm.setColorFilter(ContextCompat.getColor(getContext(), mTheme.getTextColor()), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Called by onClickRemove when cancel is pressed with no digits left.
     */
    public interface OnClickCancelListener {
        void onClickCancel();
    }
}

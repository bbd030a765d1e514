/*
 * Shows a row of up to twelve icons that reflect how much of a password has been entered. It
 * registers itself as an OnPasswordListener on a DiyView or PasscodeView and recolours the icons
 * as input arrives. The constructor inflates the layout, finds the icons and buttons, then wires
 * the buttons, in that order. mLength decides how many icons are visible. The theme supplies the
 * active and normal colour resources. The confirm button may be absent from the layout, but the
 * delete button must be present.
 */
package prinolix.app.locker.themestyles.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import prinolix.app.locker.themestyles.R;
import prinolix.app.locker.themestyles.custom.diy.DiyView;
import prinolix.app.locker.themestyles.custom.passcode.PasscodeView;
import prinolix.app.locker.themestyles.custom.view.ScaledImageView;
import prinolix.app.locker.themestyles.data.entity.BaseTheme;
import prinolix.app.locker.themestyles.data.theme.ThemeHelper;
import prinolix.app.locker.themestyles.utils.ThemeUtils;

public class IndicatorView extends RelativeLayout implements OnPasswordListener {
    String TAG = "IndicatorView";

    /**
     * Twelve ids, matching the size of mImgIcons and the fixed loop bound of 12 used below.
     */
    public int[] imgIds = new int[]{R.id.img_item_indicator_0, R.id.img_item_indicator_1, R.id.img_item_indicator_2, R.id.img_item_indicator_3, R.id.img_item_indicator_4, R.id.img_item_indicator_5, R.id.img_item_indicator_6, R.id.img_item_indicator_7, R.id.img_item_indicator_8, R.id.img_item_indicator_9, R.id.img_item_indicator_10, R.id.img_item_indicator_11};
    @Nullable
    private ScaledImageView mImgConfirm;
    private ScaledImageView mImgDelete;
    private ScaledImageView[] mImgIcons = new ScaledImageView[12];
    /**
     * Visible icon count; it starts at 4 until setLength or setup-mode input changes it.
     */
    private int mLength = 4;
    private BaseTheme mTheme;
    private DiyView mDiyView;
    private PasscodeView mPasscodeView;
    private boolean isSettingUpPassword = false;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflateView must run first because init finds child views by id; subclasses override it
        // to pick the layout. It runs during construction, so an override cannot rely on subclass
        // fields.
        inflateView();
        init();
        initListener();
    }

    private void init() {
        // Taken from the current theme at construction; setTheme later replaces it.
        mTheme = ThemeHelper.getInstance(getContext()).getCurrentTheme(getContext());

        for (int i = 0; i < 12; i++) {
            Log.w(TAG, "init: " + i);
            mImgIcons[i] = findViewById(imgIds[i]);
        }
        mImgConfirm = findViewById(R.id.img_indicator_confirm);

        // Hides icons at or beyond mLength, so four show by default.
        updateIconsVisibility();

        mImgDelete = findViewById(R.id.img_indicator_delete);
    }

    private void initListener() {
        if (mImgConfirm != null) {
            mImgConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPasscodeView != null)
                        mPasscodeView.handleOnUserClickConfirm();
                }
            });
        }

        mImgDelete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(ThemeUtils.ANIM_BTN_CLICKED);
                // The click animation always plays, but the clear only happens when a DiyView is
                // attached. It resets both the drawing and the icon colours.
                if (mDiyView != null) {
                    mDiyView.reset();
                    reset();
                }
            }
        });
    }

    /**
     * Colours the first min(per, mLength) icons; reset and setTheme pass 12 to cover every visible
     * icon.
     */
    private void setColor(int id, int per) {
        for (int i = 0; i < per && i < this.mLength; i++) {
            if (this.mImgIcons[i] != null) {
                this.mImgIcons[i].setColorFilter(getResources().getColor(id));
            }
        }
    }

    /**
     * Splits the visible icons at per; e.g. mLength 4 and per 2 gives icons 0–1 the active colour
     * and 2–3 the normal colour. When per is at least mLength the second loop does not run.
     */
    private void setColor(int id, int id2, int per) {
        int i;
        for (i = 0; i < per && i < this.mLength; i++) {
            if (this.mImgIcons[i] != null) {
                this.mImgIcons[i].setColorFilter(getResources().getColor(id));
            }
        }
        i = per;
        while (i < this.mLength) {
            if (this.mImgIcons[i] != null) {
                this.mImgIcons[i].setColorFilter(getResources().getColor(id2));
            }
            i++;
        }
    }

    /**
     * Icons below mLength become VISIBLE and the rest GONE; an mLength above 12 shows all twelve.
     */
    private void updateIconsVisibility() {
        int i;
        try {
            for (i = 0; i < 12; i++) {
                Log.w(TAG, "updateIconsVisibility: " + i);
                if (this.mImgIcons[i] != null) {
                    this.mImgIcons[i].setVisibility(i < this.mLength ? VISIBLE : GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_password_indicator, this);
    }

    public void onPasswordDetected(String passWord) {
    }

    /**
     * During setup the row grows with the input, so mLength follows length; e.g. six entered
     * digits show six icons, all active. Otherwise the count stays fixed and only the colours
     * change.
     */
    public void onPasswordInput(int length) {
        if (isSettingUpPassword) {
            this.mLength = length;
            updateIconsVisibility();
        }
        setColor(this.mTheme.getIndicatorColorActive(), this.mTheme.getIndicatorColorNormal(), length);
    }

    public void onPasswordStart() {
    }

    public void reset() {
        setColor(this.mTheme.getIndicatorColorNormal(), 12);
    }

    public void setConfirmButtonVisible(boolean isVisible) {
        if (this.mImgConfirm != null) {
            this.mImgConfirm.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setDeleteButtonVisible(boolean isVisible) {
        this.mImgDelete.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setIsSettingUpPassword(boolean isSettingUpPassword) {
        this.isSettingUpPassword = isSettingUpPassword;
    }

    public void setLength(int length) {
        Log.w(TAG, "setLength: ");
        this.mLength = length;
        updateIconsVisibility();
    }

    public void setTheme(BaseTheme theme) {
        this.mTheme = theme;
        // Applying a theme also returns every visible icon to the normal colour.
        setColor(this.mTheme.getIndicatorColorNormal(), 12);
    }

    public void setupWithDiyView(DiyView view) {
        this.mDiyView = view;
        this.mDiyView.addOnPasswordListener(this);
    }

    public void setupWithPasscodeView(PasscodeView view) {
        this.mPasscodeView = view;
        this.mPasscodeView.addOnPasswordListener(this);
    }
}

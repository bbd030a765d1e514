/*
 * Builds a navigation-drawer row from an icon, an optional switch and two text lines, configured
 * from XML attributes and adjustable at runtime. readAttributes copies the styled attributes into
 * fields, and setupViews applies those fields to the four bound child views, so the views must be
 * bound before setupViews runs. The public setters change colours, the secondary text and the
 * switch afterwards.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.BaseCustomView;

public class NavigationItem extends BaseCustomView {
    @BindView(R.id.nav_icon)
    ImageView navIcon;
    @BindView(R.id.nav_switch)
    SwitchCompat navSwitch;
    @BindView(R.id.nav_text1)
    TextView navText1;
    @BindView(R.id.nav_text2)
    TextView navText2;

    /**
     * A value of -1 means no icon was set, and setupViews then hides navIcon.
     */
    private int iconId = -1;
    /**
     * getString returns null when the attribute is absent, so after readAttributes text1 may be
     * null rather than this empty default.
     */
    private String text1 = "";

    /**
     * Holds a colour resource id, not a colour value, and -1 leaves the icon untinted.
     */
    private int tintColor = -1;
    private boolean showSwitchBtn = false;
    private String text2;

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        // The try/finally ensures the TypedArray is recycled even if one of the reads throws.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationItem, 0, 0);
        try {
            // indices into R.styleable.NavigationItem
            iconId = ta.getResourceId(0, -1);
            text1 = ta.getString(2);
            tintColor = ta.getResourceId(4, -1);
            showSwitchBtn = ta.getBoolean(1, false);
            text2 = ta.getString(3);
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void setupViews() {
        if (iconId != -1) {
            navIcon.setImageDrawable(getResources().getDrawable(iconId));
        } else {
            navIcon.setVisibility(View.GONE);
        }

        // tintColor is resolved through getColor because it is a resource id, whereas setIconColor
        // below takes a ready colour value.
        if (tintColor != -1) {
            navIcon.setColorFilter(getResources().getColor(tintColor));
        }

        // When showSwitchBtn is false, the switch keeps whatever visibility the layout gives it.
        if (showSwitchBtn) {
            navSwitch.setVisibility(View.VISIBLE);
        }
        navText1.setText(text1);


        // Hidden when text2 is null or empty, so leaving out the text2 attribute in XML gives
        // GONE. setText2 applies the same rule later.
        navText2.setVisibility(TextUtils.isEmpty(text2) ? GONE : VISIBLE);
        navText2.setText(text2);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.laz_item_navigation;
    }


    /**
     * Reports the switch state even when the switch is not visible.
     */
    public boolean isChecked() {
        return navSwitch.isChecked();
    }

    /**
     * CompoundButton calls its change listener whenever the state actually changes, so a change
     * made here also reaches the listener given to setOnCheckedChangeListener.
     */
    public void setChecked(boolean checked) {
        navSwitch.setChecked(checked);
    }

    public void setIconColor(int iconColor) {
        navIcon.setColorFilter(iconColor);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        navSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setPrimaryTextColor(int primaryTextColor) {
        navText1.setTextColor(primaryTextColor);
    }

    public void setSecondaryTextColor(int secondaryTextColor) {
        navText2.setTextColor(secondaryTextColor);
    }

    /**
     * For example, setText2("") or setText2(null) hides the line, while setText2("1 min") shows it
     * with that text.
     */
    public void setText2(String str) {
        navText2.setVisibility(TextUtils.isEmpty(str) ? GONE : View.VISIBLE);
        navText2.setText(str);
    }

    public void setTitleAllCaps() {
        navText1.setAllCaps(true);
    }
}

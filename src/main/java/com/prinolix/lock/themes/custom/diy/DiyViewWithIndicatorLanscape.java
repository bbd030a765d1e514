/*
 * Inflates a landscape layout in place of the base class's portrait one; everything else is
 * inherited.
 */
package com.prinolix.lock.themes.custom.diy;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.prinolix.lock.themes.R;

public class DiyViewWithIndicatorLanscape extends DiyViewWithIndicator {

    public DiyViewWithIndicatorLanscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View inflateLayout() {
        // Uses the inside-app layout only for an Activity context whose simple class name does not
        // contain "LockAppActivity". Any other context, or that activity, gets the "outside"
        // layout.
        if (getContext() instanceof Activity && !(((Activity) getContext()).getClass().getSimpleName()).contains("LockAppActivity")) {
            return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_diy_view_with_indicator_small_landscape, this);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_diy_view_with_indicator_small_landscape_outside, this);
        }
    }
}

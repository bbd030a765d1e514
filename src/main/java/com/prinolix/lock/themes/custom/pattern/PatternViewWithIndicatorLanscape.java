/*
 * A landscape variant of the indicator pattern view that inherits all behaviour and overrides only
 * inflateLayout, so the parent constructor inflates the landscape layout into this view.
 */
package com.prinolix.lock.themes.custom.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.prinolix.lock.themes.R;

public class PatternViewWithIndicatorLanscape extends PatternViewWithIndicator {


    public PatternViewWithIndicatorLanscape(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    @Override
    protected View inflateLayout() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        return mInflater.inflate(R.layout.laz_layout_pattern_with_indicator_lanscape, this, true);
    }


}

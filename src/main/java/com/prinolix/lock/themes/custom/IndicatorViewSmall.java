/*
 * Reuses all of IndicatorView's behavior with a smaller layout: the parent constructor calls
 * inflateView first, so the lookups that follow run against this layout.
 */
package com.prinolix.lock.themes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.prinolix.lock.themes.R;

public class IndicatorViewSmall extends IndicatorView {

    public IndicatorViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_password_indicator_small, this);
    }

}

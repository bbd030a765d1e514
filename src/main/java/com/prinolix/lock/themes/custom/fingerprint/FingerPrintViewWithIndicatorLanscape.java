/*
 * Landscape variant of the fingerprint lock view that replaces only the inflated layout and keeps
 * all binding and behaviour from the parent.
 */
package com.prinolix.lock.themes.custom.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.prinolix.lock.themes.R;

public class FingerPrintViewWithIndicatorLanscape extends FingerPrintViewWithIndicator {

    public FingerPrintViewWithIndicatorLanscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateLayout() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.laz_layout_fingerprint_lock_lanscape, this);
    }
}

/*
 * Landscape form of the passcode view: it only swaps in a landscape layout, and keeps all wiring
 * and behaviour of the parent.
 */
package com.prinolix.lock.themes.custom.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.prinolix.lock.themes.R;

public class PasscodeViewWithIndicatorLanscape extends PasscodeViewWithIndicator {
    public PasscodeViewWithIndicatorLanscape(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected View inflateLayout() {
        // Runs inside the parent constructor. The landscape layout must provide the same view IDs
        // that the parent's `init` looks up.
        return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_passcode_with_indicator_lanscape, this);
    }
}

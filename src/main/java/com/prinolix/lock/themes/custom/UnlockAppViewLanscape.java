/*
 * UnlockAppView variant with a landscape layout; both constructors only delegate to the parent.
 */
package com.prinolix.lock.themes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.prinolix.lock.themes.R;

public class UnlockAppViewLanscape extends UnlockAppView {


    public UnlockAppViewLanscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockAppViewLanscape(Context context) {
        super(context);
    }


    /**
     * Inflates with attachToRoot true, so LayoutInflater returns this view as the root.
     */
    @Override
    protected View inflateUnlockLayout() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.laz_layout_view_unlock_app_lanscape_old, this, true);
    }
}

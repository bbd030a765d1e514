/*
 * Behaves the same as its parent, but inflateLayout loads the landscape layout, which the parent's
 * init inflates before it looks up the child views.
 */
package prinolix.app.locker.themestyles.custom.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import prinolix.app.locker.themestyles.R;

public class FingerPrintViewWithIndicatorLanscape extends FingerPrintViewWithIndicator {

    public FingerPrintViewWithIndicatorLanscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_fingerprint_lock_lanscape, this);
    }
}

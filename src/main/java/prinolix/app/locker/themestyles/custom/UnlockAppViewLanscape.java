/*
 * An UnlockAppView that swaps in a landscape layout by overriding inflateRootView; both
 * constructors simply defer to the parent.
 */
package prinolix.app.locker.themestyles.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import prinolix.app.locker.themestyles.R;

public class UnlockAppViewLanscape extends UnlockAppView {
    public UnlockAppViewLanscape(Context context) {
        super(context);
    }

    public UnlockAppViewLanscape(Context context,
        AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateRootView() {
        // With attachToRoot true, inflate returns this view itself rather than the layout's own
        // top element.
        return LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_view_unlock_app_lanscape_old, this, true);
    }
}

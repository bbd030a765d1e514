/*
 * The same indicator built from a smaller layout. The override runs from the parent constructor
 * before views are looked up, so the layout needs the same ids, including the delete button.
 */
package prinolix.app.locker.themestyles.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import prinolix.app.locker.themestyles.R;

public class IndicatorViewSmall extends IndicatorView {
    public IndicatorViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.laz_layout_password_indicator_small, this);
    }
}

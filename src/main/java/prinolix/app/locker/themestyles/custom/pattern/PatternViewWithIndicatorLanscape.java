/*
 * Landscape variant of the pattern panel that inflates its own layout in place of the portrait
 * one.
 */
package prinolix.app.locker.themestyles.custom.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import prinolix.app.locker.themestyles.R;

public class PatternViewWithIndicatorLanscape extends PatternViewWithIndicator {

	public PatternViewWithIndicatorLanscape(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View inflateLayout() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.laz_layout_pattern_with_indicator_lanscape, this, true);
	}

}

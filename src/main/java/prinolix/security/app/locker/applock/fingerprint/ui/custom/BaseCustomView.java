/*
 * Abstract base for compound views that inflate their own layout into themselves. The attribute
 * constructor runs a fixed sequence: inflate getLayoutResource, bind with ButterKnife, then
 * readAttributes, setupViews and onViewReady. Subclass hooks run from within the superclass
 * constructor, before subclass field initializers.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public abstract class BaseCustomView extends RelativeLayout {

    /**
     * This constructor does no inflation, binding or hook calls, so views created in code get none
     * of the setup.
     */
    public BaseCustomView(Context context) {
        super(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        ButterKnife.bind(this);
        readAttributes(attrs);
        setupViews();
        onViewReady();
    }

    protected abstract int getLayoutResource();

    protected void readAttributes(AttributeSet attrs) {
    }

    protected abstract void setupViews();

    protected void onViewReady() {
    }
}

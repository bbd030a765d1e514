/*
 * Binds one toolbar view to a screen and sends clicks on its two images to a single listener. The
 * constructor finds or creates the toolbar, caches its left, right and title views and registers
 * itself on both images. The setters then change the title, the right image, the background and
 * visibility, and the listener can be set or replaced at any time.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import prinolix.security.app.locker.applock.fingerprint.R;

/**
 * Toolbar of a screen: back image on the left, title, and an action image on the right. It uses
 * the laz_layout_toolbar included in the screen's root, or adds one as the root's first child.
 */
public class ViewToolBar implements View.OnClickListener {
    private final View mToolbar;
    private final ImageView mImgLeft;
    private final ImageView mImgRight;
    private final TextView mTvTitle;
    private ItfToolbarClickListener mListener;

    public ViewToolBar(Activity activity, View root) {
        // When this lookup fails, root must be a ViewGroup, or the cast on the following lines
        // throws.
        View toolbar = root.findViewById(R.id.view_toolbar);
        if (toolbar == null) {
            // Inflating without attaching and then adding at index 0 makes the toolbar the root's
            // first child.
            toolbar = activity.getLayoutInflater().inflate(R.layout.laz_layout_toolbar, (ViewGroup) root, false);
            ((ViewGroup) root).addView(toolbar, 0);
        }
        mToolbar = toolbar;
        mImgLeft = toolbar.findViewById(R.id.img_toolbar_left);
        mImgRight = toolbar.findViewById(R.id.img_toolbar_right);
        mTvTitle = toolbar.findViewById(R.id.tv_toolbar_title);
        mImgLeft.setOnClickListener(this);
        mImgRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped; any view other than the left
        // image is reported as the right one.
        if (mListener == null) return;
        if (view == mImgLeft) {
            mListener.onClickImgLeft();
        } else {
            mListener.onClickImgRight();
        }
    }

    public void showTextTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setVisibilityImgRight(int visibility) {
        mImgRight.setVisibility(visibility);
    }

    public void setImageForImgRight(int drawableRes) {
        mImgRight.setImageResource(drawableRes);
    }

    public void setBackGround(int drawableRes) {
        mToolbar.setBackgroundResource(drawableRes);
    }

    public void setItfToolbarClickListener(ItfToolbarClickListener listener) {
        mListener = listener;
    }

    public void setVisibility(int visibility) {
        mToolbar.setVisibility(visibility);
    }

    public View getToolbar() {
        return mToolbar;
    }

    public interface ItfToolbarClickListener {
        void onClickImgLeft();

        void onClickImgRight();
    }
}

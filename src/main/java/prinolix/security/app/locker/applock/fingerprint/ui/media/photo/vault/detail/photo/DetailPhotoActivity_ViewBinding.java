/*
 * Connects DetailPhotoActivity's view fields and click handler to its layout, and later undoes
 * that connection. The constructor looks up each required view under a root view, the window's
 * decor view by default, and stores it in the matching activity field. It routes seven action
 * buttons to the activity's single onClick. unbind undoes this once: it nulls the activity fields,
 * detaches the click listeners it kept, and refuses a second call.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class DetailPhotoActivity_ViewBinding implements Unbinder {
    private DetailPhotoActivity target;

    @UiThread
    public DetailPhotoActivity_ViewBinding(DetailPhotoActivity target) {
        // Without an explicit root the whole decor view is searched, so the content view must
        // already be set, as onCreate does before initViews binds.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailPhotoActivity_ViewBinding(final DetailPhotoActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or, for typed lookups, the view has
        // another class, so a layout mismatch shows up at bind time.
        target.pagerPhotos = Utils.findRequiredViewAsType(source, R.id.pager_photos, "field 'pagerPhotos'", ViewPager.class);
        target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
        target.viewMoreActions = Utils.findRequiredView(source, R.id.lnl_more_actions, "field 'viewMoreActions'");
        target.bottomTabs = Utils.findRequiredView(source, R.id.bottom_tabs, "field 'bottomTabs'");
        target.frBottomBanner = Utils.findRequiredViewAsType(source, R.id.fr_bottom_banner, "field 'frBottomBanner'", ViewGroup.class);
        // One local variable is reused for every button, and each button is also kept in a field
        // so unbind can remove its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.img_trash, "method 'onClick'");
        viewImgTrash = view;
        // DebouncingOnClickListener drops clicks that come right after one it accepted, then
        // passes the view to onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_unlock, "method 'onClick'");
        viewImgUnlock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_share, "method 'onClick'");
        viewImgShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_more, "method 'onClick'");
        viewImgMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_detail, "method 'onClick'");
        viewBtnDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate_left, "method 'onClick'");
        viewBtnRotateLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate_right, "method 'onClick'");
        viewBtnRotateRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        DetailPhotoActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null, so any later use of them fails.
        target.pagerPhotos = null;
        target.viewRoot = null;
        target.viewMoreActions = null;
        target.bottomTabs = null;
        target.frBottomBanner = null;

        // Listeners are removed so the buttons no longer hold a reference back to the activity.
        viewImgTrash.setOnClickListener(null);
        viewImgTrash = null;

        viewImgUnlock.setOnClickListener(null);
        viewImgUnlock = null;

        viewImgShare.setOnClickListener(null);
        viewImgShare = null;

        viewImgMore.setOnClickListener(null);
        viewImgMore = null;

        viewBtnDetail.setOnClickListener(null);
        viewBtnDetail = null;

        viewBtnRotateLeft.setOnClickListener(null);
        viewBtnRotateLeft = null;

        viewBtnRotateRight.setOnClickListener(null);
        viewBtnRotateRight = null;

    }

    /**
     * Click views kept only so unbind can detach their listeners; the activity has no access to
     * them.
     */
    private View viewImgTrash;  //img_trash
    private View viewImgUnlock;  //img_unlock
    private View viewImgShare;  //img_share
    private View viewImgMore;  //img_more
    private View viewBtnDetail;  //btn_detail
    private View viewBtnRotateLeft;  //btn_rotate_left
    private View viewBtnRotateRight;  //btn_rotate_right

}

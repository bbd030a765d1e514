/*
 * Builds a popup menu of rows with a title and an icon. addItem appends rows to a list kept across
 * calls. Each showListMenu call creates a new modal ListPopupWindow anchored to a view and showing
 * every row added so far.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;

public class PopupDialog {
    private static final String ICON = "icon";
    private static final String TITLE = "title";
    /**
     * Rows persist across showListMenu calls, so adding the same title twice lists it twice.
     */
    private final List<HashMap<String, Object>> mData = new ArrayList<>();
    private ListPopupWindow mPopupWindow;

    public PopupDialog() {

    }

    public void addItem(String title, int resId) {
        HashMap<String, Object> item = new HashMap<>();
        item.put(TITLE, title);
        item.put(ICON, resId);
        mData.add(item);
    }

    public void dismiss() {
        // Acts only on the window from the latest showListMenu call; before any call it does
        // nothing.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow.clearListSelection();
        }
    }

    public void showListMenu(Context context, View anchor, AdapterView.OnItemClickListener listener) {
        mPopupWindow = new ListPopupWindow(context);
        // SimpleAdapter puts TITLE into tv_menu_title as text and the Integer ICON into
        // iv_menu_icon as an image resource.
        SimpleAdapter adapter = new SimpleAdapter(context,
                mData, R.layout.laz_item_popup_menu,
                new String[]{TITLE, ICON},
                new int[]{R.id.tv_menu_title, R.id.iv_menu_icon});

        mPopupWindow.setAnchorView(anchor);

        mPopupWindow.setModal(true);
        mPopupWindow.setAdapter(adapter);
        mPopupWindow.setContentWidth(SizeUtils.dp2px(220));
        mPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
            // The popup closes before the caller's listener runs; with a null listener it just
            // closes.
            mPopupWindow.dismiss();
            if (listener != null) {
                listener.onItemClick(adapterView, view, i, l);
            }
        });

        mPopupWindow.show();
    }
}

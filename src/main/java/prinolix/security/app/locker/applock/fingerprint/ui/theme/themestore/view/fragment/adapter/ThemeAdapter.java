/*
 * Shows the themes of one subject as cards. The adapter keeps the caller's list and subject and
 * reads rows from them directly. When a theme has a positive thumbnail id, the card image is
 * either rendered by ThemeModules from the installed subject app and cached per theme, or taken
 * from this app's resources when that app is not installed. Other themes load their thumbnail URL
 * through Picasso. A check mark shows when the row's position and the subject match ThemeModules'
 * current selection. Card taps report the holder's bound theme to the listener.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.object.Theme;
import com.prinolix.lock.themes.object.ThemeSubject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.utils.AndroidUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "ThemeAdapter";

    private ItfThemeSelectListener mListener;
    private Context mContext;
    private ArrayList<Theme> mList;
    private ThemeSubject mSubject;

    /**
     * Keyed by Theme through its equals and hashCode. Nothing in this class removes entries, so
     * previews stay cached for the adapter's lifetime.
     */
    private HashMap<Theme, Drawable> mCacheDrawableMaps = new HashMap<>();

    public ThemeAdapter(Context context, ArrayList<Theme> themes, ThemeSubject subject) {
        this.mContext = context;
        this.mList = themes;
        this.mSubject = subject;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public ThemeModules getThemeModules(){
        return ThemeModules.getInstance();
    }

    /**
     * Returns without loading when the context or target is null or the URL is empty. fit()
     * resizes the image to the target view's measured size.
     */
    public void loadPhotoWithPicasso(String url, ImageView target, int resPlacehoder) {
        if (mContext == null || MyTextUtils.isEmpty(url) || target == null)
            return;

        Picasso.with(mContext).load(url).placeholder(resPlacehoder).fit().into(target);
    }

    public interface ItfThemeSelectListener {
        void onThemeSelect(Theme theme);
    }


    /**
     * The cast holds because onCreateViewHolder only creates MyViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).binData(mList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.laz_item_theme, parent, false);
        return new MyViewHolder(v);
    }

    public void setItfThemeSelectListener(ItfThemeSelectListener listener) {
        this.mListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_theme)
        ImageView imvTheme;

        @BindView(R.id.img_item_them_check)
        ImageView imvSelected;

        @BindView(R.id.cv_container)
        CardView cvContainer;

        /**
         * Updated on each bind and read both by onClick and by the posted preview task in binData.
         */
        private Theme mCurTheme;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cv_container})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_container:
                    if (mListener != null)
                        mListener.onThemeSelect(mCurTheme);
                    break;
            }
        }

        private void binData(Theme curTheme) {
            this.mCurTheme = curTheme;
            boolean isSelected = isThemeApplied(mCurTheme);
            imvSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            if (mCurTheme.getThumbDrawId() > 0) {
                // Checked on every bind, not cached, so installing or removing the subject app
                // changes the branch on the next rebind.
                boolean isAppInstalled = AndroidUtils.isAppInstalled(mContext, mSubject.getAppId());
                if (isAppInstalled) {
                    if (mCacheDrawableMaps.get(mCurTheme) != null) {
                        imvTheme.setImageDrawable(mCacheDrawableMaps.get(mCurTheme));
                    }else {
                        // The runnable reads mCurTheme when it runs, not when it is posted. If the
                        // holder is rebound first, it renders and caches the preview of the newer
                        // theme.
                        imvTheme.post(new Runnable() {
                            @Override
                            public void run() {
                                Drawable drawTheme = getThemeModules().getPreviewTheme(mContext, mSubject, mCurTheme.getThumbDrawId());
                                imvTheme.setImageDrawable(drawTheme);
                                mCacheDrawableMaps.put(mCurTheme, drawTheme);
                            }
                        });
                    }
                } else {
                    // Without the subject app, the thumbnail id is resolved as a drawable in this
                    // app's own resources.
                    imvTheme.setImageDrawable(ContextCompat.getDrawable(mContext, mCurTheme.getThumbDrawId()));
                }
            } else {
                // When the URL is empty, loadPhotoWithPicasso returns early and the recycled view
                // keeps whatever image it already held.
                loadPhotoWithPicasso(mCurTheme.getThumbnail(), imvTheme, R.drawable.laz_ic_theme_loading);
            }
        }


    }

    /**
     * The row's position comes from mList.indexOf, which relies on equals: a theme not found gives
     * -1, and duplicate themes all resolve to the first match. Example: position 2, current theme
     * index 2, matching subject type, defaults off, and selected APK equal to the subject's app id
     * returns true.
     */
    private boolean isThemeApplied(Theme theme) {
        int posTheme = mList.indexOf(theme);
        int themeIndex = getThemeModules().getCurrentThemeIndex(mContext);
        int typeTheme = getThemeModules().getCurrentTypeTheme(mContext);
        if (posTheme == themeIndex && mSubject.getTypeTheme() ==  typeTheme) {
            // A default subject matches only while the app is set to use default themes.
            if (getThemeModules().isUseThemeDefaults(mContext) && mSubject.isThemeDefault()) {
                return true;
            }
            // With defaults off, the selected theme APK must equal this subject's app id for the
            // check mark to show.
            if (!getThemeModules().isUseThemeDefaults(mContext)
                    && getThemeModules().getApkThemeSelected(mContext).equals(mSubject.getAppId())) {
                return true;
            }
        }
        return false;
    }
}

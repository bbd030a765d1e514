package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;

/**
 * Feeds a grid of built-in themes, each drawn from an image resource with a check mark on the
 * theme that is currently applied. setData stores the list, the owner calls notifyDataSetChanged,
 * and each bind compares the item's id and style with ThemeModules' current theme. Taps report the
 * grid position to an OnListItemClickListener.
 */
public class StoreDiyAdapter extends RecyclerView.Adapter {
    /**
     * Holds whatever list setData gives it, not a copy. A null list gives a count of zero.
     */
    private ArrayList<BaseTheme> mThemes = new ArrayList<>();
    /**
     * Used only to look up the current theme in ThemeModules, so it must be set through the
     * Context constructor before any row binds.
     */
    private Context mContext;
    private StoreDiyAdapter.OnListItemClickListener mOnListItemClickListener;

    public static final int TYPE_THEME = 0;

    public StoreDiyAdapter() {
    }

    public StoreDiyAdapter(Context context) {
        mContext = context;
    }

    public List<BaseTheme> getData() {
        return mThemes;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_THEME, so onBindViewHolder always binds a ThemeViewHolder.
        return TYPE_THEME;
    }

    @Override
    public int getItemCount() {
        // Guards against setData being given null.
        return mThemes != null ? mThemes.size() : 0;
    }

    public ThemeModules getThemeModules() {
        return ThemeModules.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_THEME) {
            ((ThemeViewHolder)holder).bindData(position);
        } else {
            ((AdsViewHolder)holder).bindData(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.laz_item_theme_store, parent, false);
        return new ThemeViewHolder(v);
    }

    public void setData(ArrayList<BaseTheme> themes, int columns, int rows) {
        // Only the list reference is kept, and nothing is redrawn here; StoreDiyFragment calls
        // notifyDataSetChanged right after.
        mThemes = themes;
    }

    /**
     * Set onclick listener for each item in list
     *
     * @param listener the on item click listener
     */
    public void setOnListItemClickListener(StoreDiyAdapter.OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    public interface OnListItemClickListener {
        void onListItemClick(int position);
    }

    private class ThemeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView previewImage;
        ImageView checkedImage;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            previewImage = itemView.findViewById(R.id.img_item_theme_preview);
            checkedImage = itemView.findViewById(R.id.img_item_them_check);
        }

        private boolean isApplied(int position) {
            // A theme counts as applied only when both its id matches the current theme index and
            // its style matches the current theme type. Same id with another style is not applied.
            return mThemes.get(position).getId() == getThemeModules().getCurrentThemeIndex(mContext) &&
                    mThemes.get(position).getStyle() == getThemeModules().getCurrentTypeTheme(mContext);
        }

        public void bindData(int position) {
            // The listener receives the raw grid position; StoreDiyFragment remaps it before
            // starting setup.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
                    if (mOnListItemClickListener != null) {
                        mOnListItemClickListener.onListItemClick(position);
                    }
                }
            });

            // Uses the preview resource as the background and loads nothing asynchronously.
            previewImage.setBackgroundResource(mThemes.get(position).getImagePreviewId());

            // Both branches set visibility, so a recycled row never keeps the previous row's check
            // mark.
            if (isApplied(position)) {
                checkedImage.setVisibility(View.VISIBLE);
            } else {
                checkedImage.setVisibility(View.GONE);
            }
        }

        public void loadPhotoWithPicasso(ImageView imageView, int resId) {
            Picasso.with(mContext)
                    .load(resId)
                    .placeholder(R.drawable.laz_ic_theme_loading)
                    .fit()
                    .into(imageView);
        }
    }

    private class AdsViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;

        public AdsViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_item_ads_theme_store_container);
        }

        public void bindData(int position) {

        }
    }
}

/*
 * Shows theme subjects as rows in a RecyclerView. Each row gets its display name and a thumbnail,
 * plus a check mark when the subject is the one currently applied for this adapter's theme type.
 * The thumbnail comes from a drawable resource through Picasso or from a thumbnail URL through
 * Glide. Rows are read from mList. addData appends to it and refreshes the whole list, while
 * setData replaces its contents without notifying. A tap on a row's container passes the subject
 * that row last bound to the registered listener.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.ThemeSubjectHelper;
import com.prinolix.lock.themes.object.ThemeSubject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;

public class SubjectThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = this.getClass().getSimpleName();

    private ItfSubjectThemesListener mListener;
    private Context mContext;
    private ArrayList<ThemeSubject> mList = new ArrayList<>();
    /**
     * Compared with ThemeModules' current theme type; rows of an adapter whose type differs never
     * show the check mark.
     */
    private int mTypeTheme;

    public SubjectThemeAdapter(Context mContext, int mTypeTheme) {
        this.mContext = mContext;
        this.mTypeTheme = mTypeTheme;
    }

    public interface ItfSubjectThemesListener {
        void onThemeSubjectClick(ThemeSubject themeSubject);
    }

    /**
     * Appends to the existing rows rather than replacing them, then redraws every row.
     */
    public void addData(ArrayList<ThemeSubject> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public ThemeModules getThemeModules(){
        return ThemeModules.getInstance();
    }


    /**
     * The cast holds because onCreateViewHolder only creates MyViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).binData(mList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.laz_item_theme_store_subject, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Unlike addData, this does not call notifyDataSetChanged, so the caller must notify before
     * the new rows appear.
     */
    public void setData(ArrayList<ThemeSubject> list) {
        this.mList.clear();
        mList.addAll(list);
    }

    public void setItfSubjectThemesListener(ItfSubjectThemesListener listener) {
        this.mListener = listener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_item_theme_preview)
        ImageView imgPreview;
        @BindView(R.id.img_item_them_check)
        ImageView imgCheck;
        @BindView(R.id.tv_subject)
        TextView tvName;

        /**
         * Set on every bind and read by onClick; it stays null until the holder's first bind.
         */
        private ThemeSubject mCurThemeSubject;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.view_container})
        void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_container:
                    // With no listener registered, the tap is ignored.
                    if (mListener != null)
                        mListener.onThemeSubjectClick(mCurThemeSubject);
                    break;
            }
        }

        private void binData(ThemeSubject curThemeSubject) {
            this.mCurThemeSubject = curThemeSubject;
            tvName.setText(ThemeSubjectHelper.getInstance().getDisplayName(mContext, curThemeSubject));

            // Default subjects and subjects with a positive thumbnail resource id both load from a
            // resource. All other subjects load their thumbnail URL through Glide.
            if (curThemeSubject.isThemeDefault()){
                loadImageFromDrawId(imgPreview, curThemeSubject);
            } else if (curThemeSubject.getThumbDrawId() > 0) {
                loadImageFromDrawId(imgPreview, curThemeSubject);
            } else {
                loadImageWithGlide(curThemeSubject.getThumbnail(), getThemeModules().getPreviewOfThemeSubject(curThemeSubject), imgPreview);
            }

            // Must run after mCurThemeSubject is assigned above, because isSubjectApplied reads
            // that field rather than a parameter.
            boolean isSelected = isSubjectApplied();
            imgCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        private boolean isSubjectApplied() {
            // The theme type is checked first. Example: an adapter built with type 1 while the
            // current type is 2 returns false without consulting the default or APK settings.
            if (mTypeTheme != getThemeModules().getCurrentTypeTheme(mContext)) {
                return false;
            } else {
                // A default subject counts as applied only while the app is set to use default
                // themes.
                if (getThemeModules().isUseThemeDefaults(mContext) && mCurThemeSubject.isThemeDefault()){
                    return true;
                }
                // A non-default subject is applied when defaults are off, theme data is migrated,
                // and the selected theme APK equals this subject's app id.
                if (!getThemeModules().isUseThemeDefaults(mContext)
                        && getThemeModules().isThemeDataMigrated()
                        && getThemeModules().getApkThemeSelected(mContext).equals(mCurThemeSubject.getAppId())) {
                    return true;
                }
                return false;
            }
        }

        /**
         * Uses the subject's preview resource from ThemeModules as the placeholder while its
         * thumbnail resource loads.
         */
        private void loadImageFromDrawId(ImageView imageView, ThemeSubject themeSubject) {
            int previewResId = getThemeModules().getPreviewOfThemeSubject(themeSubject);
            loadImageFromDrawId(imageView, themeSubject.getThumbDrawId(), previewResId);
            Picasso.with(mContext).load(themeSubject.getThumbDrawId()).placeholder(previewResId).into(imageView);
        }

        /**
         * AUTOMATIC lets Glide choose which form of the downloaded image to keep in its disk
         * cache.
         */
        private void loadImageWithGlide(String url, int previewResId, ImageView imageView) {
            Glide.with(imageView).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageView);
        }

        private void loadImageFromDrawId(ImageView imageView, int drawId, int previewResId) {
            Picasso.with(mContext).load(drawId).placeholder(previewResId).into(imageView);
        }
    }
}

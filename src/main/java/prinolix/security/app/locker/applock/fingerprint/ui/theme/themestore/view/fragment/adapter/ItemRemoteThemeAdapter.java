/*
 * Shows a list of ThemeResource items as preview images with a check mark, and reports taps to a
 * Listener. setData replaces the list and redraws it. Each ViewHolder binds by position into that
 * list and loads its preview with Glide.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prinolix.lock.themes.ThemeModules;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeResource;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseViewHolder;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;

public class ItemRemoteThemeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Final and owned by the adapter. setData copies the entries into it, so the caller's list can
     * change later without affecting what is shown.
     */
    private final ArrayList<ThemeResource> mData = new ArrayList<>();

    private Listener mListener;

    /**
     * The listener may be null, in which case taps are ignored.
     */
    public ItemRemoteThemeAdapter(ItemRemoteThemeAdapter.Listener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(ArrayList<ThemeResource> themeResources) {
        // The whole list is replaced, not merged, and an empty input clears the grid.
        mData.clear();
        mData.addAll(themeResources);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Binding is left to the holder, which reads mData itself.
        holder.onBind(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.laz_item_theme, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView imgTheme;
        private ImageView imgThemeSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            imgTheme = itemView.findViewById(R.id.img_theme);
            imgThemeSelected = itemView.findViewById(R.id.img_item_them_check);

        }

        public void loadPhoto(String pathPreview, ImageView imageView) {
            // Skips loading when the path is empty or no view is given.
            if (MyTextUtils.isEmpty(pathPreview) || imageView == null)
                return;
            Glide.with(imageView).load(pathPreview).into(imageView);
        }

        @Override
        public void onBind(int pos) {
            super.onBind(pos);
            // The item is captured at bind time, so the click below reports the item that was
            // shown at that moment.
            ThemeResource data = mData.get(pos);
            loadPhoto(data.getPreviewPath(), imgTheme);

            // The check mark shows only when the item is applied and default themes are not in
            // use; either condition alone hides it.
            boolean isUseDefaultTheme = ThemeModules.getInstance().isUseThemeDefaults(itemView.getContext());
            if ( isUseDefaultTheme || !data.getApplied()) {
                imgThemeSelected.setVisibility(View.GONE);
            } else {
                imgThemeSelected.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onItemRemoteThemeClick(data);
                }
            });
        }
    }

    public interface Listener {
        void onItemRemoteThemeClick(ThemeResource data);
    }
}

/*
 * Shows the media of a vault album in a RecyclerView and tracks which items are selected. Each
 * ViewHolder binds one MediaObj from mediaList and shows either a checkbox (select mode) or a more
 * button. A tap either toggles the item's selected flag or opens the item through
 * ItfDetailPhotoInVaultListener. Selection is written straight into the MediaObj items of the
 * shared list, and the bulk select methods report their result back through the listener.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.NetworkUtil;

public class DetailMediaInVaultAdapter extends RecyclerView.Adapter<DetailMediaInVaultAdapter.ViewHolder> {

    private static final String TAG = "DetailMediaInVaultAdapter";
    private Context mContext;
    private ItfDetailPhotoInVaultListener mListener;
    /**
     * mIsAllSelectPhotos is the state the next bulk refresh applies, not a live summary: toggling
     * single items never changes it.
     */
    private boolean mIsEnableSelectPhotos, mIsAllSelectPhotos, mIsLoadImageWithCache;
    /**
     * Stored by reference, so the caller and the adapter work on the same list and items; null
     * yields zero rows.
     */
    ArrayList<MediaObj> mediaList;

    /**
     * onMediaClick opens an item, onMediaSelect reports one item toggled in select mode, and
     * onMediaSelectedAll reports a bulk change together with the whole list.
     */
    public interface ItfDetailPhotoInVaultListener {
        void onMediaClick(MediaObj currPhoto);

        void onMediaSelect(MediaObj currPhoto);

        void onMediaSelectedAll(boolean isAllSelectPhotos, ArrayList<MediaObj> mListPhotos);
    }

    public DetailMediaInVaultAdapter(Context context, ArrayList<MediaObj> medialist) {
        this.mContext = context;
        this.mediaList = medialist;
        mIsEnableSelectPhotos   = false;
        mIsAllSelectPhotos      = false;
        mIsLoadImageWithCache   = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.laz_item_photo_in_private_vault_2, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Replace the contents of a view (invoked by the layout manager)
        holder.binData(position);
    }

    @Override
    public int getItemCount() {
        return mediaList!=null ? mediaList.size() : 0;
    }

    /**
     * Writes the flag into every item, redraws all rows, then notifies the listener. It needs a
     * non-null mediaList and a set listener, since neither is checked here.
     */
    private void refreshAllPhotoSelectStatus() {
        for (MediaObj pObj : mediaList) {
            pObj.setSelected(mIsAllSelectPhotos);
        }
        notifyDataSetChanged();
        mListener.onMediaSelectedAll(mIsAllSelectPhotos, mediaList);
    }

    /**
     * Sets the flag without a redraw, so a caller can sync it after single selections. For
     * example, if every item was ticked by hand, setting it to true makes the next
     * updateAllPhotoSelect flip to false and deselect all.
     */
    public void updateFlagSelectAllPhotos(boolean isSelectAll) {
        this.mIsAllSelectPhotos = isSelectAll;
    }

    public void unSelectAllPhotos() {
        mIsAllSelectPhotos = false;
        refreshAllPhotoSelectStatus();
    }

    /**
     * Works as a toggle: starting from false, the first call selects every item and the next
     * deselects them all.
     */
    public void updateAllPhotoSelect() {
        mIsAllSelectPhotos = !mIsAllSelectPhotos;
        refreshAllPhotoSelectStatus();
    }

    public void refreshAllPhotos() {
        notifyDataSetChanged();
    }

    /**
     * A full redraw is required because every bound row must swap its checkbox and more button.
     */
    public void showCheckboxSelectPhotos() {
        this.mIsEnableSelectPhotos = true;
        notifyDataSetChanged();
    }

    public void hideCheckboxSelectPhotos() {
        this.mIsEnableSelectPhotos = false;
        notifyDataSetChanged();
    }

    public void setLoadImageWithCache(boolean loadImageWithCache) {
        this.mIsLoadImageWithCache = loadImageWithCache;
    }

    public void setItfDetailPhotoInVaultListener(ItfDetailPhotoInVaultListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.cv_container)
        CardView cvContainer;

        @BindView(R.id.imv_photo)
        ImageView imvPhoto;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.ckb_select)
        AppCompatCheckBox ckbSelect;

        @BindView(R.id.iv_video)
        ImageView ivVideo;

        @BindView(R.id.open_more)
        ImageButton btnOpenMore;

        /**
         * The item shown by this holder, replaced on each bind; both click handlers act on
         * whichever item was bound last.
         */
        private MediaObj mCurrPhoto;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void binData(int positon) {

            // positon must lie within mediaList, or ArrayList.get throws.
            mCurrPhoto = mediaList.get(positon);

            if (mIsLoadImageWithCache) {
                if (mCurrPhoto.isPhoto()){
                    MyViewUtils.loadPhotoFitXyNoCache(mContext, mCurrPhoto.getUri(), imvPhoto);
                } else {
                    MyViewUtils.loadPhotoFitXyNoCache(mContext, mCurrPhoto.getUri(), imvPhoto);
                }
            } else {
                if (mCurrPhoto.isPhoto()){
                    MyViewUtils.loadPhotoFitXyNoCache(mContext, mCurrPhoto.getUri(), imvPhoto);
                } else {
                    MyViewUtils.loadPhotoFitXyNoCache(mContext, mCurrPhoto.getUri(), imvPhoto);
                }
            }

            tvName.setText(mCurrPhoto.getRealName());

            // Set on every bind because a recycled holder otherwise keeps the previous item's
            // checked state.
            ckbSelect.setChecked(mCurrPhoto.isSelected());

            // While select mode is on the more button is hidden, so the popup menu can open only
            // outside select mode.
            if (mIsEnableSelectPhotos) {
                MyViewUtils.setVisibility(View.VISIBLE, ckbSelect);
                MyViewUtils.setVisibility(View.GONE, btnOpenMore);
            } else {
                MyViewUtils.setVisibility(View.GONE, ckbSelect);
                MyViewUtils.setVisibility(View.VISIBLE, btnOpenMore);
            }

            ivVideo.setVisibility(mCurrPhoto.isVideo() ? View.VISIBLE : View.GONE);
        }

        private boolean isNeedShowBannerAdd(int positon) {

            if (NetworkUtil.isConnectInternet(mContext) == false) {
                return false;
            }

            if (mediaList.size() == 1) {
                return true;
            } else {
                if ((positon-1) % 2 == 0) {
                    return true;
                }
            }

            return false;
        }

        /**
         * With no listener set, a tap does nothing at all, not even a checkbox toggle.
         */
        @OnClick(R.id.cv_container)
        void onClick(View v) {
            if (mListener == null) {
                return;
            }

            int id = v.getId();
            switch (id) {
                case R.id.cv_container:
                    if (mIsEnableSelectPhotos) {
                        // The checkbox is flipped first and its state copied into the item, so the
                        // view and the MediaObj agree before the listener is told.
                        ckbSelect.setChecked(!ckbSelect.isChecked());
                        mCurrPhoto.setSelected(ckbSelect.isChecked());
                        mListener.onMediaSelect(mCurrPhoto);
                    } else {
                        mListener.onMediaClick(mCurrPhoto);
                    }
                    break;
            }
        }

        /**
         * Builds a new popup anchored to the button on each tap. Open goes through the listener
         * like a plain tap, while Open with passes the item to MyViewUtils and works without a
         * listener.
         */
        @OnClick(R.id.open_more)
        void openMore() {

            PopupMenu popupMenu = new PopupMenu(mContext, btnOpenMore);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.laz_option_open_media_menu, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    int id = item.getItemId();
                    switch(id) {
                        case R.id.open:
                            if (mListener != null){
                                mListener.onMediaClick(mCurrPhoto);
                            }
                            break;

                        case R.id.open_with:
                            MyViewUtils.openWithMediaFile(mContext, mCurrPhoto);
                            break;
                    }

                    // Returning true marks every menu click as handled, including ids the switch
                    // does not match.
                    return true;
                }
            });

            popupMenu.show();
        }
    }


}

/*
 * Shows MediaObj photos in a RecyclerView, each item with a thumbnail and a name, plus a cover and
 * a delete icon when the photo is selected. onCreateViewHolder inflates one item layout, and the
 * ViewHolder binds its views through ButterKnife. onBindViewHolder hands the holder the photo at
 * that position. Taps on the card or the delete icon go to the listener set through
 * setItfSelectPhotoListener, together with the bound photo. With no listener set, taps do nothing.
 * The caller's list object itself is kept, not a copy.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.selectphotos.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;

public class DiySelectPhotosAdapter extends RecyclerView.Adapter<DiySelectPhotosAdapter.ViewHolder> {

    private static final String TAG = "SelectMediaAdapter";
    /**
     * May be null. getItemCount then reports zero items, so onBindViewHolder is never reached for
     * it.
     */
    private ArrayList<MediaObj> mPhotoList;
    private Context mContext;
    private DiySelectPhotosAdapter.ItfSelectPhotoListener mListener;

    @Override
    public int getItemCount() {
        return mPhotoList != null ? mPhotoList.size() : 0;
    }

    /**
     * Both callbacks receive the photo bound to the tapped item. Which one runs depends on whether
     * the card or the delete icon was tapped.
     */
    public interface ItfSelectPhotoListener {
        void onPhotoClick(MediaObj photo);

        void onDeleteClick(MediaObj photo);
    }

    public DiySelectPhotosAdapter(Context context, ArrayList<MediaObj> photos) {
        mPhotoList = photos;
        mContext = context;
    }

    public void setItfSelectPhotoListener(ItfSelectPhotoListener listener) {
        mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container) ViewGroup container;
        @BindView(R.id.cv_container) CardView cvContainer;
        @BindView(R.id.imv_photo) ImageView imgPhoto;
        @BindView(R.id.imv_covert) ImageView imgCover;
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.img_delete_item_diy_photo_select) ImageView imgDele;

        /**
         * The photo last passed to binData. Because holders are recycled, it changes on every
         * rebind, and click callbacks receive whatever it holds at tap time.
         */
        private MediaObj mCurPairPhotos;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The cover and the delete icon both follow isSelected and are set both ways. So a holder
         * reused from a selected item is reset to GONE when rebound to an unselected one.
         */
        private void binData(MediaObj pairPhotos) {
            mCurPairPhotos = pairPhotos;
            MyViewUtils.loadPhoto(mContext, mCurPairPhotos.getUri(), imgPhoto);
            tvName.setText(mCurPairPhotos.getName());
            imgCover.setVisibility(mCurPairPhotos.isSelected() ? View.VISIBLE : View.GONE);
            imgDele.setVisibility(mCurPairPhotos.isSelected() ? View.VISIBLE : View.GONE);
        }

        /**
         * Both ids route here and the switch on getId picks the callback. Each case checks
         * mListener for null, because it may be set late or never.
         */
        @OnClick({R.id.cv_container, R.id.img_delete_item_diy_photo_select})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_container:
                    if (mListener != null) mListener.onPhotoClick(mCurPairPhotos);
                    break;
                case R.id.img_delete_item_diy_photo_select:
                    if (mListener != null) mListener.onDeleteClick(mCurPairPhotos);
                    break;
            }
        }
    }

    @Override
    public DiySelectPhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself. parent is still
        // passed so the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.laz_item_diy_photo_select, parent, false);
        return new DiySelectPhotosAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DiySelectPhotosAdapter.ViewHolder holder, final int position) {
        holder.binData(mPhotoList.get(position));
    }
}

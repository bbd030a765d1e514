/*
 * Shows a list of MediaObj items as cards, each with a thumbnail, a name and selection overlays,
 * and passes card and delete taps to an optional listener. The adapter keeps the caller's list by
 * reference, so the owner must notify the adapter after it changes that list. Each holder stores
 * the model it last bound, so a click reports the item shown at that moment even after the holder
 * has been recycled.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.selectphotos.select.view;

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

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;

public class DiySelectPhotosAdapter extends RecyclerView.Adapter<DiySelectPhotosAdapter.ViewHolder> {

    private static final String TAG = "SelectMediaAdapter";
    private Context mContext;
    private ArrayList<MediaObj> mPhotoList;
    private ItfSelectPhotoListener mListener;

    /**
     * A null list is allowed, because getItemCount then reports 0 and no bind takes place.
     */
    public DiySelectPhotosAdapter(Context context, ArrayList<MediaObj> photoList) {
        mContext = context;
        mPhotoList = photoList;
    }

    @Override
    public int getItemCount() {
        // With a null list this returns 0, so RecyclerView never calls onBindViewHolder and get()
        // is never reached.
        return mPhotoList != null ? mPhotoList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DiySelectPhotosAdapter.ViewHolder holder, int position) {
        holder.binData(mPhotoList.get(position));
    }

    @NonNull
    @Override
    public DiySelectPhotosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.laz_item_diy_photo_select, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The listener is read at tap time, so it may be set or replaced after the holders exist, and
     * null means taps are ignored.
     */
    public void setItfSelectPhotoListener(ItfSelectPhotoListener listener) {
        this. mListener = listener;
    }

    public interface ItfSelectPhotoListener {
        void onPhotoClick(MediaObj model);
        void onDeleteClick(MediaObj model);
    }

    /**
     * This is a non-static inner class so that binData and onClick can reach the adapter's
     * mContext and mListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imv_photo)
        ImageView imgPhoto;

        @BindView(R.id.imv_covert)
        ImageView imgCover;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.img_delete_item_diy_photo_select)
        ImageView imgDele;

        /**
         * This is the item most recently bound to this holder, and onClick passes it to the
         * listener.
         */
        private MediaObj mCurPairPhotos;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void binData(MediaObj model) {
            mCurPairPhotos = model;
            MyViewUtils.loadPhoto(mContext, mCurPairPhotos.getUri(), imgPhoto);
            tvName.setText(mCurPairPhotos.getName());
            // The cover and the delete icon move together: a selected item shows both, and an
            // unselected one hides both with GONE.
            imgCover.setVisibility(mCurPairPhotos.isSelected() ? View.VISIBLE : View.GONE);
            imgDele.setVisibility(!mCurPairPhotos.isSelected() ?  View.GONE  : View.VISIBLE);
        }

        @OnClick({R.id.img_delete_item_diy_photo_select, R.id.cv_container})
        void onClick(View view) {
            // Dispatch depends on which bound view was tapped, so both ids in the @OnClick list
            // must also appear here, or their taps do nothing.
            switch (view.getId()) {
                case R.id.cv_container: {
                    if (mListener != null) {
                        mListener.onPhotoClick(mCurPairPhotos);
                    }
                    break;
                }
                case R.id.img_delete_item_diy_photo_select: {
                    if (mListener != null) {
                        mListener.onDeleteClick(mCurPairPhotos);
                    }
                    break;
                }
            }
        }
    }
}

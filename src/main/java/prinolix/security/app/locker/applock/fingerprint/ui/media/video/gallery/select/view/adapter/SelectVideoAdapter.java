/*
 * Shows a grid of MediaObj items, each with a thumbnail, a name and a cover overlay that is
 * visible while the item is selected. Selection lives on each MediaObj, and the mTotalItemSelected
 * counter mirrors it. The per-row click handler updates that counter, and so do selectAll and
 * unSelectAll. Files whose length is zero cannot be selected; File.length also returns 0 for a
 * missing file. Each accepted tap is reported to an optional listener set through
 * setItfSelectVideoListener.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.LoadThumbnailVideoTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;

public class SelectVideoAdapter extends RecyclerView.Adapter<SelectVideoAdapter.ViewHolder> {
    private static final String TAG = "SelectVideoAdapter";

    private Context mContext;
    private ArrayList<MediaObj> mVideoList;
    private GridLayoutManager layoutManager;
    /**
     * Running count of selected items; selectAll compares it with the number of selectable items
     * to choose between selecting and clearing.
     */
    private int mTotalItemSelected = 0;
    private ItfSelectVideoListener mListener;

    public SelectVideoAdapter(Context context, ArrayList<MediaObj> videoList) {
        this.mContext = context;
        this.mVideoList = videoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.laz_item_video_select, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The position is passed along only so the row's image view can be tagged with it.
        viewHolder.binData(mVideoList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return (mVideoList != null)? mVideoList.size() : 0;
    }

    /**
     * Acts as a toggle: if any selectable item is unselected, all selectable items become
     * selected; if the count already equals the number of selectable items, everything is
     * cleared instead. Zero-length or missing files are never selected.
     */
    public synchronized void selectAll(){
        ArrayList<MediaObj> selectable = new ArrayList<>();
        for(MediaObj mVideo : mVideoList) {
            // Both empty and missing files report length 0, so both are skipped here, matching the
            // check in the row click handler.
            if(new File(mVideo.getUri()).length() > 0) {
                selectable.add(mVideo);
            }
        }
        // Example: with 5 items of which 4 have content and 2 are selected, 2 < 4, so all 4 become
        // selected and the count becomes 4; a second call finds 4 < 4 false and clears everything.
        if(mTotalItemSelected < selectable.size()){
            for(MediaObj mVideo : selectable) {
                if(!mVideo.isSelected()) {
                    mVideo.setSelected(true);
                }
            }
            // The count is set to the number of selectable items, all of them now selected.
            mTotalItemSelected = selectable.size();
            notifyDataSetChanged();
        }else {
            unSelectAll();
        }
    }

    public void setItfSelectVideoListener(ItfSelectVideoListener itfSelectVideoListener) {
        this.mListener = itfSelectVideoListener;
    }

    public void setLayoutManager(GridLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    /**
     * Clears every item, including any that selectAll would skip, and resets the counter;
     * notifyDataSetChanged makes each row hide its overlay when it is rebound.
     */
    public void unSelectAll(){
        for(MediaObj mVideo : mVideoList) {
            if(mVideo.isSelected()) {
                mVideo.setSelected(false);
            }
        }
        mTotalItemSelected = 0;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imv_cover_left)
        ImageView imgCoverLeft;
        @BindView(R.id.imv_video_left)
        ImageView imgVideoLeft;
        @BindView(R.id.tv_name_video_left)
        TextView tvNameVideoLeft;

        private MediaObj mCurVideo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        private void binData(MediaObj video, int index){
            try {
                mCurVideo = video;
                // The placeholder is set first so that a recycled row does not keep showing the
                // previous item's image while the new one loads.
                imgVideoLeft.setImageDrawable(mContext.getResources().getDrawable(R.drawable.laz_bg_image));
                imgVideoLeft.setTag(index);
                // Items flagged as photos go through the photo loader; all others get a background
                // video thumbnail task.
                if (mCurVideo.isPhoto()) {
                    MyViewUtils.loadPhoto(mContext, mCurVideo.getUri(), imgVideoLeft);
                } else {
                    loadThumbnailVideo(imgVideoLeft, mCurVideo, index);
                }
                tvNameVideoLeft.setText(mCurVideo.getName());
                imgCoverLeft.setVisibility((mCurVideo.isSelected())? View.VISIBLE : View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void loadThumbnailVideo(final ImageView imvImage, MediaObj video, int position){
            LoadThumbnailVideoTask task = new LoadThumbnailVideoTask(imvImage);
            String videoPath = video.getUri();
            // The shared thread-pool executor lets thumbnails for several rows decode in parallel
            // instead of queueing on AsyncTask's serial default.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPath);
        }

        @OnClick({R.id.cv_container})
        void onClick(View view){
            if(view.getId() == R.id.cv_container){
                // A zero-length or missing file only shows a toast; the selection flag and the
                // counter stay unchanged.
                if(new File(mCurVideo.getUri()).length() == 0){
                    UtilsLib.showToast(mContext, mContext.getString(R.string.msg_alert_select_bad_file));
                }else {
                    // The flag flips and the counter moves one step in the same direction; for
                    // example, a count of 3 becomes 4 when an unselected item is tapped.
                    mCurVideo.setSelected(!mCurVideo.isSelected());
                    if(mCurVideo.isSelected()){
                        mTotalItemSelected++;
                    }else {
                        mTotalItemSelected--;
                    }
                    // The selection flag and the counter change whether or not a listener is set;
                    // the overlay update and the callback run only when one is.
                    if(mListener != null){
                        imgCoverLeft.setVisibility((mCurVideo.isSelected())? View.VISIBLE : View.GONE);
                        mListener.onVideoClick(mCurVideo);
                    }
                }
            }
        }
    }

    public interface ItfSelectVideoListener{
        void onVideoClick(MediaObj video);
    }
}

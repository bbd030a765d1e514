/*
 * Lists video albums in a RecyclerView, where each row shows the album name and a thumbnail
 * decoded in the background from the album's cover path. A tap on a row's card is forwarded, with
 * that row's MediaAlbum, to an optional ItfGalleryVideoListener. The album list passed to the
 * constructor is kept by reference and read at bind time, so the row count and contents follow
 * that list.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.LoadThumbnailVideoTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

public class GalleryVideoAdapter extends RecyclerView.Adapter<GalleryVideoAdapter.ViewHolder> {
    private static final String TAG = "GalleryVideoAdapter";

    private Context mContext;
    ArrayList<MediaAlbum> albums;

    private ItfGalleryVideoListener mListener;

    public GalleryVideoAdapter(Context c, ArrayList<MediaAlbum> albums) {
        this.mContext = c;
        this.albums = albums;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.laz_item_gallery_video, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.binData(albums.get(i));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (albums != null)? albums.size() : 0;
    }

    public void setItfGalleryVideoListener(ItfGalleryVideoListener itfGalleryVideoListener) {
        this.mListener = itfGalleryVideoListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imv_gallery_left)
        ImageView imgThumb;
        @BindView(R.id.cv_container)
        CardView cvContainer;
        @BindView(R.id.tv_albums_left)
        TextView tvAlbums;

        private MediaAlbum mCurrVideo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        private void binData(MediaAlbum album) {
            // The album is kept so that the click handler reports the album this row currently
            // shows, even after recycling.
            mCurrVideo = album;
            // A new task starts on every bind, including rebinds of recycled rows.
            LoadThumbnailVideoTask task = new LoadThumbnailVideoTask(imgThumb);
            String videoPath = mCurrVideo.getCoverUri();
            // The thread-pool executor lets several album covers load at once.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPath);
            tvAlbums.setText(mCurrVideo.getName());
        }

        @OnClick({R.id.cv_container})
        void onClick(View view){
            if(view.getId() == R.id.cv_container){
                // When no listener is set, taps are ignored.
                if(mListener != null){
                    mListener.onAlbumClick(mCurrVideo);
                }
            }
        }
    }

    public interface ItfGalleryVideoListener{
        void onAlbumClick(MediaAlbum album);
    }
}

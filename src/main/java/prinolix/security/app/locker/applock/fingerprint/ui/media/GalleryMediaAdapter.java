/*
 * Binds a list of MediaAlbum objects to cells that show an album cover and name, and passes a tap
 * on a cell to an optional listener. The album's first media item decides how the cover loads. A
 * video cover is decoded off the main thread by LoadThumbnailVideoTask. A photo cover goes through
 * MyViewUtils with the refresh flag set by setIsRefreshAllPhotos. The adapter keeps the caller's
 * list object itself, so changes to that list appear after the adapter is notified.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.LoadThumbnailVideoTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;

/**
 * Album cells (photo or video cover and name) of the vault and the gallery picker.
 */
public class GalleryMediaAdapter extends RecyclerView.Adapter<GalleryMediaAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The caller's own list; a null list gives a count of zero in getItemCount.
     */
    private final ArrayList<MediaAlbum> mAlbums;
    private ItfGalleryMediaListener mListener;
    /**
     * Read at each bind, so it only affects cells bound after it is set.
     */
    private boolean isRefreshAllPhotos;

    public GalleryMediaAdapter(Context context, ArrayList<MediaAlbum> albums) {
        mContext = context;
        mAlbums = albums;
    }

    public void setItfGalleryMediaListener(ItfGalleryMediaListener listener) {
        mListener = listener;
    }

    /**
     * true: covers are loaded again without the image cache, e.g. after photos were rotated.
     */
    public void setIsRefreshAllPhotos(boolean isRefreshAllPhotos) {
        this.isRefreshAllPhotos = isRefreshAllPhotos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.laz_item_gallery_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaAlbum album = mAlbums.get(position);
        holder.tvName.setText(album.getName());
        // An empty album is treated as a photo album, and the isEmpty check keeps get(0) from
        // throwing.
        boolean isVideo = !album.getMediaList().isEmpty() && album.getMediaList().get(0).isVideo();
        if (isVideo) {
            // THREAD_POOL_EXECUTOR lets several thumbnails decode at the same time instead of
            // waiting in line on AsyncTask's default serial executor.
            new LoadThumbnailVideoTask(holder.imgCover).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album.getCoverUri());
        } else {
            MyViewUtils.loadPhotoWithRefreshFlag(mContext, album.getCoverUri(), holder.imgCover, isRefreshAllPhotos);
        }
        // mListener is read when the tap happens, not at bind time, so a listener set later still
        // gets clicks.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onAlbumClick(album);
        });
    }

    @Override
    public int getItemCount() {
        return mAlbums != null ? mAlbums.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgCover;
        final TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imv_gallery_left);
            tvName = itemView.findViewById(R.id.tv_albums_left);
        }
    }

    /**
     * Callback for a tap on an album cell.
     */
    public interface ItfGalleryMediaListener {
        void onAlbumClick(MediaAlbum album);
    }
}

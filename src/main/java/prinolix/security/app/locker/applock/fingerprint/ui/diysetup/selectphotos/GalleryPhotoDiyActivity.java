/*
 * Grid picker that runs in one of two modes, chosen by whether the intent carries a slot position.
 * In single mode the first tap returns that photo together with the slot's position. In multi mode
 * taps toggle photos on and off up to MAX_PHOTOS, and Done returns the list. The chosen photos
 * live in mSelectedPhotos and are matched to the grid by URI, because preselected objects from the
 * intent are separate instances from the grid's items. The gallery loads through
 * GalleryMediaHelper only once storage access is available, and every result replaces the grid's
 * contents.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.selectphotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.selectphotos.select.view.DiySelectPhotosAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery.model.GalleryMediaHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

/**
 * Picks gallery photos for a DIY lock theme, for DiySetupActivity. With
 * "EXTRA_EDIT_PHOTO_AT_POSITION" (request 777) one tap picks the photo of that slot and returns it
 * as "EXTRA_MEDIA_OBJECT"; otherwise (request 888) up to 10 photos are chosen, starting from
 * "EXTRA_SELECTED_PHOTOS", and returned under the same key.
 */
public class GalleryPhotoDiyActivity extends BaseActivity implements GetAlbumMediaResults,
        DiySelectPhotosAdapter.ItfSelectPhotoListener {

    /**
     * The cap includes photos that were preselected by the caller.
     */
    private static final int MAX_PHOTOS = 10;

    /**
     * The adapter is given this list at creation; it is cleared and refilled in place, never
     * replaced, and then the adapter is notified.
     */
    private final ArrayList<MediaObj> mPhotos = new ArrayList<>();
    /**
     * Chosen photos in the order they were picked: the preselected ones first, then each new tap
     * appended.
     */
    private final ArrayList<MediaObj> mSelectedPhotos = new ArrayList<>();
    private DiySelectPhotosAdapter mAdapter;
    private GalleryMediaHelper mGalleryHelper;
    /**
     * Decided by whether the extra is present, not by its value.
     */
    private boolean isEditOnePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_gallery_photo_diy);
        isEditOnePhoto = getIntent().hasExtra("EXTRA_EDIT_PHOTO_AT_POSITION");
        // Unchecked cast; the result is null when the caller sent no preselection.
        ArrayList<MediaObj> selected = (ArrayList<MediaObj>) getIntent().getSerializableExtra("EXTRA_SELECTED_PHOTOS");
        if (selected != null) {
            // Empty slots (no photo) are not kept.
            for (MediaObj obj : selected) {
                if (obj != null && !TextUtils.isEmpty(obj.getUri())) mSelectedPhotos.add(obj);
            }
        }

        RecyclerView rvPhotos = findViewById(R.id.rv_photos);
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new DiySelectPhotosAdapter(this, mPhotos);
        mAdapter.setItfSelectPhotoListener(this);
        rvPhotos.setAdapter(mAdapter);
        findViewById(R.id.btn_done).setOnClickListener(v -> returnSelectedPhotos());
        // In single mode a tap already returns a result, so Done is not shown.
        findViewById(R.id.btn_done).setVisibility(isEditOnePhoto ? View.GONE : View.VISIBLE);

        mGalleryHelper = new GalleryMediaHelper(this);
        mGalleryHelper.setGetAlbumPhotoResult(this);
        // Without storage access nothing loads here; loading happens only through onEmptyHook.
        if (checkStoragePermission()) {
            onEmptyHook();
        }
    }

    /**
     * Loads the gallery once storage access is there (also when it was just granted).
     */
    @Override
    protected void onEmptyHook() {
        // The caller's "TYPE" extra is passed straight to the helper, and is null if it was not
        // sent.
        mGalleryHelper.getGalleryAlbums(getIntent().getStringExtra("TYPE"));
    }

    @Override
    protected void onDestroy() {
        // Stops any running gallery loads before the activity is torn down.
        mGalleryHelper.cancelExistTasks();
        super.onDestroy();
    }

    @Override
    public void getAlbumMediaSuccess(Vector<? extends MediaAlbum> albums, long numberMediaInDevice) {
        mPhotos.clear();
        for (MediaAlbum album : albums) {
            for (MediaObj photo : album.getMediaList()) {
                // The selected flag is recomputed for each photo by URI, so a photo preselected by
                // the caller shows as ticked even though it is a different object.
                photo.setSelected(indexOfSelected(photo) >= 0);
                mPhotos.add(photo);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void emptyAlbumMedia() {
        mPhotos.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getAlbumMediaError() {
        // A load error is shown the same way as an empty gallery.
        emptyAlbumMedia();
    }

    private int indexOfSelected(MediaObj photo) {
        for (int i = 0; i < mSelectedPhotos.size(); i++) {
            // Compares URIs rather than object identity; TextUtils.equals also accepts null URIs.
            if (TextUtils.equals(mSelectedPhotos.get(i).getUri(), photo.getUri())) return i;
        }
        return -1;
    }

    @Override
    public void onPhotoClick(MediaObj photo) {
        if (isEditOnePhoto) {
            Intent data = new Intent();
            // Sends the caller's slot position back, or 0 if the extra was absent, so the caller
            // knows which slot to replace.
            data.putExtra("EXTRA_EDIT_PHOTO_AT_POSITION", getIntent().getIntExtra("EXTRA_EDIT_PHOTO_AT_POSITION", 0));
            // The cast requires MediaObj to be Serializable, otherwise it throws a
            // ClassCastException.
            data.putExtra("EXTRA_MEDIA_OBJECT", (Serializable) photo);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (photo.isSelected()) {
            // Tapping a photo that is already selected unselects it.
            onDeleteClick(photo);
        } else if (mSelectedPhotos.size() >= MAX_PHOTOS) {
            ToastUtils.show(R.string.msg_diy_max_photos);
        } else {
            photo.setSelected(true);
            mSelectedPhotos.add(photo);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteClick(MediaObj photo) {
        photo.setSelected(false);
        int index = indexOfSelected(photo);
        // Removes by URI, so a preselected entry is removed even though it is not the grid's own
        // object; only the first match is removed.
        if (index >= 0) mSelectedPhotos.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    private void returnSelectedPhotos() {
        Intent data = new Intent();
        // Returns the preselected photos plus the new picks. Empty slots were dropped in onCreate,
        // so this list can be shorter than the list of slots that was sent in.
        data.putExtra("EXTRA_SELECTED_PHOTOS", mSelectedPhotos);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}

/*
 * Shows the intruder album as a three-column grid and opens a tapped photo in the full-screen
 * viewer. The list is rebuilt from DeviceMediaManager on every resume, so photos added or deleted
 * while the screen was away appear when it returns. Selection callbacks from the shared adapter
 * are accepted but do nothing here.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.intruder;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.DeviceMediaManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.DetailPhotoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.view.adapter.DetailMediaInVaultAdapter;

/**
 * The photos taken of intruders, kept in the private intruder folder
 * (Constants.PRIVATE_INTRUDER_DIRECTORY); each opens in the photo viewer or with another app.
 */
public class IntruderManagerActivity extends BaseActivity implements DetailMediaInVaultAdapter.ItfDetailPhotoInVaultListener {

    /**
     * Filled in onResume from mAlbum's media list in the same order, so an index here is also an
     * index into the album sent to the viewer.
     */
    private final ArrayList<MediaObj> mPhotos = new ArrayList<>();
    private DetailMediaInVaultAdapter mAdapter;
    private MediaAlbum mAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_intruder_manager);
        EmptyRecyclerView rvPhotos = findViewById(R.id.rv_photos);
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new DetailMediaInVaultAdapter(this, mPhotos);
        mAdapter.setItfDetailPhotoInVaultListener(this);
        rvPhotos.setAdapter(mAdapter);
        rvPhotos.setEmptyView(findViewById(R.id.tv_empty));
        // Only asks for storage access; the photos are read in onResume.
        checkStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPhotos.clear();
        mAlbum = DeviceMediaManager.getIntruderAlbumsInPrivate();
        mPhotos.addAll(mAlbum.getMediaList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMediaClick(MediaObj currPhoto) {
        // The album goes to the viewer through a static setter, not the intent. indexFocus is the
        // tapped photo's position in mPhotos, e.g. the third thumbnail gives 2; indexOf returns -1
        // if the photo is no longer in the list.
        DetailPhotoActivity.setAlbumData(mAlbum);
        startActivity(new Intent(this, DetailPhotoActivity.class).putExtra("indexFocus", mPhotos.indexOf(currPhoto)));
    }

    /**
     * Selection is not used on this screen, so both selection callbacks are empty.
     */
    @Override
    public void onMediaSelect(MediaObj currPhoto) {
    }

    @Override
    public void onMediaSelectedAll(boolean isAllSelectPhotos, ArrayList<MediaObj> mListPhotos) {
    }
}

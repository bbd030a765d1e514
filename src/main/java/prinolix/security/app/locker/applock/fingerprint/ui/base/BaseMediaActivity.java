package prinolix.security.app.locker.applock.fingerprint.ui.base;

import com.utility.UtilsLib;
import com.utility.files.FileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.DeviceMediaManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

/**
 * Base of the vault screens.
 */
public abstract class BaseMediaActivity extends BaseActivity {
    private boolean isLostMediaReloaded;

    /**
     * When the albums of a type came back empty although the vault holds files of that type (e.g.
     * the list was read before storage access was ready), the list is loaded once more through
     * onEmptyHook.
     */
    public void checkLostMedia(List<MediaAlbum> albums, String typeMedia) {
        // Only an empty list leads to the vault check, and only one reload happens per activity
        // instance.
        if (isLostMediaReloaded || !UtilsLib.isEmptyList(albums)) return;
        mCompositeDisposable.add(Single.fromCallable(() -> DeviceMediaManager.getAllFileMediaInVault(typeMedia).isEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isVaultEmpty -> {
                    // The flag is checked again here because several checks may be in flight
                    // before the first result sets it.
                    if (!isVaultEmpty && !isLostMediaReloaded) {
                        isLostMediaReloaded = true;
                        onEmptyHook();
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * True when there is no SD card, or its folder was granted (grantSdcardPermission).
     */
    public boolean isSDCardPermissionGranted() {
        // Without an SD card the tree-URI permission is never consulted.
        return !FileUtils.isExistSDCard(this) || FileUtils.isHavePermissionWithTreeUri(this);
    }
}

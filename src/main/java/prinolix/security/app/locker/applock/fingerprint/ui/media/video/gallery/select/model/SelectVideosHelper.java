/*
 * Holds a context and a result callback for the video selection screen. It can also show a
 * non-cancelable notice about transferring a large amount of data, dismissed with a single got-it
 * button. The presenter sets itself as the callback through setGetAlbumVideoAndMoveToVaultResult.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.model;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import prinolix.security.app.locker.applock.fingerprint.R;

public class SelectVideosHelper {
    private static final String TAG = "SelectVideosHelper";
    private String mNameAlbum;
    private Context mContext;
    private GetAlbumVideoAndMoveToVaultResult mGetAlbumVideoAndMoveToVaultResult;
    private MaterialDialog mMaterialDialog;

    public SelectVideosHelper(Context context) {
        // This context is used to build the dialog below.
        mContext = context;
    }

    private void showDialogTransferTheLargeData() {
        // Returns early while a dialog is already visible, so repeated calls never stack dialogs.
        if (mMaterialDialog != null && mMaterialDialog.isShowing())
            return;
        // Not cancelable, so the negative button is the only way to close it.
        mMaterialDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.msg_transfer_the_large_amount_of_data)
                .cancelable(false)
                .negativeText(R.string.got_it)
                .build();
        mMaterialDialog.show();
    }

    public void onCancelTask() {
    }

    public void setGetAlbumVideoAndMoveToVaultResult(GetAlbumVideoAndMoveToVaultResult getAlbumVideoAndMoveToVaultResult) {
        // SelectVideosPresenter passes itself here when it is given this helper.
        mGetAlbumVideoAndMoveToVaultResult = getAlbumVideoAndMoveToVaultResult;
    }
}

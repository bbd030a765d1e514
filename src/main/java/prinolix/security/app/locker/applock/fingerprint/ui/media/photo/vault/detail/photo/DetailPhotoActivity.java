/*
 * Full-screen pager for browsing vault photos one at a time, with rotate, detail, share, move-out
 * and delete actions. onCreate wires a PhotoDetailPresenter and PhotoDetailHelper and builds the
 * views. It then asks the presenter to load the album from the static sAlbumData, which
 * setAlbumData must fill before launch. The presenter sends photo lists and results back through
 * the PhotoDetailMvpView methods, and the activity keeps currentPhoto in step with the pager page.
 * Removals and refreshes are recorded in mReturnActivityOnResult and mBackIntent and handed to the
 * caller as the activity result on back.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.utility.UtilsLib;
import com.utility.files.FileUtils;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.model.PhotoDetailHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.presenter.PhotoDetailPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.view.PhotoDetailMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.view.adapter.SlidingImageAdapter;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeSpan;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class DetailPhotoActivity extends BaseActivity implements PhotoDetailMvpView, ViewToolBar.ItfToolbarClickListener, SlidingImageAdapter.ItfSlidingImageListener {
	/**
	 * Result code sent on back after a photo was deleted or moved out; the back intent carries its
	 * uri under REMOVE_MEDIA_URI.
	 */
	public final static int REMOVE_PHOTO_AND_REFRESH_IN_VAULT = 2323;
	/**
	 * Result code sent on back after the presenter refreshed the list, with no data intent.
	 */
	public final static int REFRESH_PHOTOS_IN_VAULT = 2322;
	/**
	 * Stays 0, which is Activity.RESULT_CANCELED, until a removal, unlock or refresh sets it.
	 */
	public int mReturnActivityOnResult;
	/**
	 * List shared with SlidingImageAdapter; it is cleared and refilled in place, so the adapter
	 * keeps seeing the same instance.
	 */
	private Vector<Object> mPhotos;
	private SlidingImageAdapter mAdapter;
	private PhotoDetailPresenter mPresenter;

	@BindView(R.id.pager_photos) ViewPager pagerPhotos;
	@BindView(R.id.view_root) View viewRoot;
	@BindView(R.id.lnl_more_actions) View viewMoreActions;

	@BindView(R.id.bottom_tabs) View bottomTabs;

	@BindView(R.id.fr_bottom_banner) ViewGroup frBottomBanner;

	protected ViewToolBar toolbar;
	/**
	 * The photo on the visible page; every action targets it, so it is reassigned on each page
	 * change and each reload.
	 */
	protected Object currentPhoto;

	/**
	 * Static hand-off of the album to show, read in onCreate; it keeps its value across activity
	 * instances until overwritten.
	 */
	public static MediaAlbum sAlbumData;
	private PhotoDetailHelper mPhotoDetailHelper;
	private AlertDialog mConfirmActionDialog;
	private Intent mBackIntent;


	/**
	 * Stores a clone of the album; a null argument leaves the earlier sAlbumData in place.
	 */
	public static void setAlbumData(MediaAlbum mVaultItemAlbum) {
		if (mVaultItemAlbum != null) {
			sAlbumData = mVaultItemAlbum.clone();
		}
	}



	@OnClick({
			R.id.btn_rotate_right,
			R.id.btn_rotate_left,
			R.id.btn_detail,
			R.id.img_unlock,
			R.id.img_share,
			R.id.img_more,
			R.id.img_trash
	}) void onClick(View v){
		v.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
		switch (v.getId()) {
			case R.id.img_share:
				// Share, unlock and delete check the more-actions panel first; if it is open, the
				// tap only closes it and the action is skipped.
				if (!isViewMoreActionShowing()) {
					mPresenter.shareImageViaSocialApps();
				}
				break;
			case R.id.img_more:
				// Not gated by isViewMoreActionShowing, so this tap always reaches the presenter.
				mPresenter.loadMorActionWithThisPhoto();
				break;
			case R.id.img_unlock:
				if (!isViewMoreActionShowing()) {
					confirmUnlockCurrPhoto();
				}

				break;
			case R.id.img_trash:
				if (!isViewMoreActionShowing()) {
					confirmRemoveCurrPhoto();
				}

				break;
			case R.id.btn_rotate_left:
				// Rotation closes the panel and runs only when the media length is above 0; a
				// length of 0 gets a not-available toast instead.
				viewMoreActions.setVisibility(View.GONE);
				if(Utils.getMediaLength(currentPhoto) > 0) {
					mPresenter.rotateLeft(currentPhoto);
				} else{
					showToastResource(R.string.feature_not_avaiable);
				}
				break;
			case R.id.btn_rotate_right:
				viewMoreActions.setVisibility(View.GONE);
				if(Utils.getMediaLength(currentPhoto) > 0) {
					mPresenter.rotateRight(currentPhoto);
				} else{
					showToastResource(R.string.feature_not_avaiable);
				}

				break;
			case R.id.btn_detail:
				loadDetailInfoPhoto(currentPhoto);
				break;
		}
	}

	/**
	 * Acts as a dismiss as well as a check: a visible panel is hidden and true is returned, so the
	 * caller drops the click.
	 */
	private boolean isViewMoreActionShowing() {
		if(viewMoreActions.getVisibility() == View.VISIBLE) {
			viewMoreActions.setVisibility(View.GONE);
			MyAnimationUtils.hideToBottomFrom50Percent(this, viewMoreActions);
			return true;
		}
		return false;
	}

	protected int getLayoutId() {
		return R.layout.laz_activity_photo_detail;
	}

	@Override
	protected ViewGroup getBottomBanner() {
		return frBottomBanner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter and helper are created before initViews, and the album load comes last
		// because its callbacks write to the pager, adapter and toolbar set up there.
		setContentView(getLayoutId());
		mPresenter = new PhotoDetailPresenter(this);
		mPresenter.attachView(this);
		mPhotoDetailHelper = new PhotoDetailHelper(this);
		mPresenter.setPhotoDetailHelper(mPhotoDetailHelper);
		initViews();
		mPresenter.getAlbumAndPhotoFocus(getIntent(), sAlbumData);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are cleared and presenter tasks cancelled before detaching, so late callbacks
		// do not reach this destroyed screen.
		toolbar.setItfToolbarClickListener(null);
		mAdapter.setItfSlidingImageListener(null);
		mPresenter.onCancelTask();
		mPresenter.detachView();
	}

	public void initViews() {
		// Binding must come first, because the toolbar and pager setup below use the bound views.
		ButterKnife.bind(this);

		toolbar = new ViewToolBar(this, viewRoot);
		toolbar.setVisibilityImgRight(View.INVISIBLE);
		toolbar.setItfToolbarClickListener(this);
		toolbar.setBackGround(R.drawable.laz_gradient_violet_selector);
		mPhotos = new Vector<>();
		mAdapter = new SlidingImageAdapter(this, mPhotos);
		mAdapter.setItfSlidingImageListener(this);
		pagerPhotos.setAdapter(mAdapter);
		pagerPhotos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the presenter's focus index, currentPhoto and the title in step with the
				// swiped page, and closes the panel on every page change.
				mPresenter.updateCurIdFocus(position);
				currentPhoto = mPhotos.get(position);
				toolbar.showTextTitle(Utils.getMediaTitle(currentPhoto));
				viewMoreActions.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void displayPhotos(Vector<Object> photos, int indexFocus) {
		// indexFocus must lie inside photos, since Vector.get throws on an empty list or an
		// out-of-range index; with 3 photos and indexFocus 2, the third photo becomes current and
		// the pager moves to page 2.
		if(mPhotos == null) mPhotos= new Vector<>();
		mPhotos.clear();
		mPhotos.addAll(photos);
		currentPhoto = mPhotos.get(indexFocus);
		// The adapter is notified before setCurrentItem, so the pager knows the new page count
		// when it moves.
		mAdapter.notifyDataSetChanged();
		pagerPhotos.setCurrentItem(indexFocus);

		toolbar.showTextTitle(Utils.getMediaTitle(currentPhoto));
	}


	@Override
	public void loadMoreActions() {
		if (viewMoreActions.getVisibility() == View.VISIBLE) {
			viewMoreActions.setVisibility(View.GONE);
			MyAnimationUtils.hideToBottomFrom50Percent(this, viewMoreActions);
		} else {
			viewMoreActions.setVisibility(View.VISIBLE);
			MyAnimationUtils.showToTop(DetailPhotoActivity.this, viewMoreActions);
		}
	}

	@Override
	public void loadDetailInfoPhoto(Object currentPhoto) {
		viewMoreActions.setVisibility(View.GONE);
		// Any dialog still showing is dismissed first, so at most one confirm or info dialog is
		// open.
		if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
			mConfirmActionDialog.dismiss();
			mConfirmActionDialog = null;
		}
		mConfirmActionDialog = new AlertDialog.Builder(this)
			.setTitle(Utils.getMediaTitle(currentPhoto))

			.setMessage(MyTextUtils.format(
				"\n\t" + getString(R.string.info_photo_detail_1),
				FileManager.readableFileSize(Utils.getMediaLength(currentPhoto)),
				"\n\n" + getString(R.string.info_photo_detail_2),
				TimeSpan.formatDate(Utils.getMediaLastModified(currentPhoto))))
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})

			.show();
	}

	@Override
	public void showPhotoFullScreen(boolean mIsFullSreen) {
		if (mIsFullSreen) {
			// Entering full screen also hides the panel; leaving it restores only the tabs and
			// toolbar, so the panel stays closed.
			MyViewUtils.setVisibility(View.GONE, viewMoreActions, bottomTabs,
				toolbar.getToolbar());
		} else {
			MyViewUtils.setVisibility(View.VISIBLE, bottomTabs, toolbar.getToolbar());
		}
	}

	@Override
	public void reloadPhoto(Object path, int indexOfUpdatePath) {
	}

	@Override
	public void onBackPressed() {
		// Only a removal or unlock sends mBackIntent with the removed uri; every other code goes
		// back with no data.
		if(mReturnActivityOnResult == REMOVE_PHOTO_AND_REFRESH_IN_VAULT) {
			setResult(REMOVE_PHOTO_AND_REFRESH_IN_VAULT, mBackIntent);
		} else {
			setResult(mReturnActivityOnResult);
		}

		super.onBackPressed();
	}

	@Override
	public void confirmRemoveCurrPhoto() {
		if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
			mConfirmActionDialog.dismiss();
			mConfirmActionDialog = null;
		}
		mConfirmActionDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.title_delete))
			.setMessage(getString(R.string.msg_confirm_delete_photo_action))
			.setPositiveButton(getString(R.string.action_delete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						mPresenter.removePhoto(currentPhoto);
					}
				})
			.setNegativeButton(getString(R.string.action_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
			.setCancelable(false)
			.show();
	}

	@Override
	public void confirmUnlockCurrPhoto() {
		// SD card photos need a tree-uri permission; without it the grant flow starts, no dialog
		// is shown, and the user must tap unlock again.
		if(mPresenter.isSDCardPath(currentPhoto)){
			if(!FileUtils.isHavePermissionWithTreeUri(this)) {
				grantSdcardPermission();
				return;
			}
		}

		if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
			mConfirmActionDialog.dismiss();
			mConfirmActionDialog = null;
		}
		mConfirmActionDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.title_move_out))
			.setMessage(getString(R.string.msg_confirm_move_out))
			.setPositiveButton(
				R.string.yes,
				(dialog, which) -> {
					dialog.cancel();
					mPresenter.unlockPhoto(currentPhoto);
				})
			.setNegativeButton(
				R.string.no,
				(dialog, which) -> dialog.cancel())
			.setCancelable(false)
			.show();
	}

	@Override
	public void shareCurrPhotoViaOtherApps() {

		// A second tap in quick succession is ignored, so only one chooser opens.
		if (MyViewUtils.isFastDoubleClick()) {
			return;
		}
		Uri uri = UtilsLib.getUriFromPath(getContext(), Utils.getMediaUri(currentPhoto));
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The path is turned into a uri and read permission is granted, so the chosen app can open
		// the photo.
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
	}

	@Override
	public void emptyPhoto() {
		// Called when no photos remain; the caller gets RESULT_OK and the screen closes.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onTapInPhoto() {
		// Single and double taps both toggle full screen through the presenter.
		mPresenter.showPhotoFullScreen();
	}


	@Override
	public void onDoubleTapInPhoto() {
		mPresenter.showPhotoFullScreen();
	}

	@Override
	public void removePhotoSuccess(Object removePhoto) {
		// The removal is only recorded here and is reported when the user goes back, so browsing
		// can continue.
		mBackIntent = new Intent();
		mBackIntent.putExtra("REMOVE_MEDIA_URI", Utils.getMediaUri(removePhoto));
		mReturnActivityOnResult = REMOVE_PHOTO_AND_REFRESH_IN_VAULT;
	}
	@Override
	public void unlockPhotoSuccess(Object unPhoto) {
		// Gives the same result as a removal, because a photo moved out of the vault has also left
		// this album.
		mBackIntent = new Intent();
		mBackIntent.putExtra("REMOVE_MEDIA_URI", Utils.getMediaUri(unPhoto));
		mReturnActivityOnResult = REMOVE_PHOTO_AND_REFRESH_IN_VAULT;
	}

	@Override
	public void refreshPhotos(Vector<Object> photos, int idFocus) {
		// Reloads the list like displayPhotos, but through refreshAllPhotos; it also sets
		// REFRESH_PHOTOS_IN_VAULT, which replaces any earlier removal code, so the back result
		// then carries no intent.
		mPhotos.clear();
		mPhotos.addAll(photos);
		currentPhoto = mPhotos.get(idFocus);
		mAdapter.refreshAllPhotos();
		pagerPhotos.setCurrentItem(idFocus);

		toolbar.showTextTitle(Utils.getMediaTitle(currentPhoto));
		mReturnActivityOnResult = REFRESH_PHOTOS_IN_VAULT;
	}




	@Override
	public void onClickImgLeft() {
		// The toolbar's left icon goes through onBackPressed, so the same result is delivered.
		onBackPressed();
	}

	@Override
	public void onClickImgRight() {

	}

}

/*
 * Plays the videos of a vault album one at a time, with previous/next navigation, delete,
 * move-out, share and a details dialog. onCreate wires a presenter and helper, binds the views,
 * then asks the presenter to load the album from the launching intent and the static sAlbumData;
 * the presenter answers through displayVideos, which stores the list and starts playback. The
 * playback position is kept in the media controller view across pause and resume. A 4-second timer
 * hides the toolbar, tabs and controller through the presenter. A successful delete or move-out is
 * reported back only when the user leaves with back.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.utility.UtilsLib;
import com.utility.files.FileUtils;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.MyMediaControllerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.model.DetailVideoHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.presenter.DetailVideoPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.view.DetailVideoMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeSpan;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class DetailVideoActivity
    extends BaseActivity
    implements DetailVideoMvpView, ViewToolBar.ItfToolbarClickListener,
    MyMediaControllerView.ItfMediaControllerListener {

  // Result code returned when the shown video was removed or moved out of the vault
  public static final int REMOVE_VIDEO_AND_REFRESH_IN_VAULT = 2324;
  /**
   * Result code sent back on exit; it stays 0 (RESULT_CANCELED) unless a delete or move-out
   * succeeded.
   */
  public int mReturnActivityOnResult;
  /**
   * Static slot read in onCreate, so setAlbumData must run before the activity starts; it keeps
   * its last value across instances.
   */
  public static MediaAlbum sAlbumData;

  @BindView(R.id.view_root) View viewRoot;
  @BindView(R.id.video_view) VideoView videoView;
  @BindView(R.id.bottom_tabs) View viewBottomTabs;
  @BindView(R.id.media_controller) View mediaControllerLayout;
  @BindView(R.id.fr_bottom_banner) ViewGroup frBottomBanner;
  @BindView(R.id.btn_prev_video) ImageView btnPrevVideo;
  @BindView(R.id.btn_next_video) ImageView btnNextVideo;
  private DetailVideoPresenter mPresenter;

  private MyMediaControllerView mVideoControllerView;
  private ViewToolBar mToolbar;

  private AlertDialog mConfirmActionDialog;
  /**
   * Local copy of the list the presenter hands over; items are opaque objects read only through
   * the Utils media helpers.
   */
  private Vector<Object> mVideos;
  private Object mCurrentVideo;

  /**
   * At most one hide timer is active; null means none is pending.
   */
  private CountDownTimer mFullScreenDownTimer;
  /**
   * Built only when a delete or move-out succeeds, and sent from onBackPressed.
   */
  private Intent mBackIntent;
  private DetailVideoHelper mVideoDetailHelper;

  /**
   * Stores a clone; a null album is ignored and the previous album stays in place.
   */
  public static void setAlbumData(MediaAlbum albumData) {
    if (albumData != null) {
      sAlbumData = albumData.clone();
    }
  }

  @Override protected ViewGroup getBottomBannerLayout() {
    return frBottomBanner;
  }

  private void initViews() {
    // Must run before anything below, since the toolbar and controller are built on the bound
    // viewRoot and video view.
    ButterKnife.bind(this);
    this.mToolbar = new ViewToolBar(this, viewRoot);
    mToolbar.setBackGround(R.drawable.laz_gradient_violet_selector);
    mToolbar.setVisibilityImgRight(View.INVISIBLE);
    mToolbar.setItfToolbarClickListener(this);
    this.mVideos = new Vector<>();

    this.mVideoControllerView = new MyMediaControllerView(this, mediaControllerLayout);
    mVideoControllerView.setItfMediaControllerListener(this);
    // The controller drives and tracks this video view for seek, pause and the seek bar.
    mVideoControllerView.anchorVideoView(videoView);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.laz_activity_detail_video);
    this.mPresenter = new DetailVideoPresenter(this);
    // The views are set up before the album is requested because the displayVideos callback uses
    // the toolbar and video view.
    mPresenter.attachView(this);

    this.mVideoDetailHelper = new DetailVideoHelper(this);
    mPresenter.setDetailVideoHelper(mVideoDetailHelper);

    initViews();
    mPresenter.getAlbumAndVideoFocus(getIntent(), sAlbumData);
  }

  @Override protected void onPause() {
    super.onPause();
    // The position is parked in the controller so onResume can seek back to it.
    mVideoControllerView.setCurrentPosition(videoView.getCurrentPosition());
    if (videoView.isPlaying()) {
      videoView.pause();
    }
  }

  @OnClick({
      R.id.img_trash, R.id.img_unlock, R.id.img_share, R.id.img_detail, R.id.container_video_view
  }) void onClick(final View v) {
    switch (v.getId()) {
      case R.id.img_trash:
        confirmRemoveCurrVideo();
        break;
      case R.id.img_unlock:
        confirmUnlockCurrVideo();
        break;
      case R.id.img_share:
        mPresenter.shareVideoViaSocialApps();
        break;
      case R.id.img_detail:
        loadDetailInfoVideo(mCurrentVideo);
        break;
      case R.id.container_video_view:
        mPresenter.showVideoFullScreen();
        break;
      default:
        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (videoView != null) {
      // Resumes from the saved position; playCurrentVideo resets it to 0 for each new video.
      videoView.seekTo(mVideoControllerView.getCurrentPosition());
      videoView.start();
    }
    updateNextPrevButtonState();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Listener, timer, seek-bar updater and presenter tasks are all released so nothing calls back
    // into the destroyed activity.
    mToolbar.setItfToolbarClickListener(null);
    cancelTimerHideMediaController();
    if (videoView != null && videoView.isPlaying()) {
      videoView.stopPlayback();
    }
    mVideoControllerView.removeThreadUpdateSeekBar();
    mPresenter.cancelAllTask();
    mPresenter.detachView();
  }

  @Override public void onClickImgLeft() {
    onBackPressed();
  }

  @Override public void onClickImgRight() {

  }

  /**
   * Only records the result; the activity stays open. Each success replaces mBackIntent, so only
   * the last removed video's path is sent under REMOVE_MEDIA_URI with code 2324.
   */
  @Override public void removeVideoSuccess(Object removeVideo) {
    mBackIntent = new Intent();
    mBackIntent.putExtra("REMOVE_MEDIA_URI", Utils.getMediaUri(removeVideo));
    mReturnActivityOnResult = REMOVE_VIDEO_AND_REFRESH_IN_VAULT;
  }

  @Override public void unlockVideoSuccess(Object unlockVideo) {
    mBackIntent = new Intent();
    mBackIntent.putExtra("REMOVE_MEDIA_URI", Utils.getMediaUri(unlockVideo));
    mReturnActivityOnResult = REMOVE_VIDEO_AND_REFRESH_IN_VAULT;
  }

  @Override public void shareCurrVideoViaOtherApps() {
    // Ignores a repeated tap that comes right after the last one.
    if (MyViewUtils.isFastDoubleClick()) {
      return;
    }
    // The file path is turned into a content Uri; the read-permission flag lets the chosen app
    // open it.
    Uri uriShareToSocialApp =
        UtilsLib.getUriFromPath(getContext(), Utils.getMediaUri(mCurrentVideo));
    Intent socialIntent = new Intent(Intent.ACTION_SEND);
    socialIntent.putExtra(Intent.EXTRA_STREAM, uriShareToSocialApp);
    socialIntent.setType("video/*");
    socialIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(Intent.createChooser(socialIntent, getString(R.string.title_share)));
  }

  /**
   * Replaces the whole list and plays the item at position, which must be within range or
   * Vector.get throws.
   */
  @Override public void displayVideos(Vector<Object> result, int position) {
    if (mVideos == null) {
      mVideos = new Vector<>();
    }
    mVideos.clear();
    mVideos.addAll(result);
    mCurrentVideo = mVideos.get(position);
    mToolbar.showTextTitle(Utils.getMediaTitle(mCurrentVideo));
    playCurrentVideo();
  }

  /**
   * Finishes directly without going through onBackPressed, so no removed-video intent is attached.
   */
  @Override public void emptyVideo() {
    setResult(RESULT_OK);
    finish();
  }

  @Override public void onPrevBtnClick() {
    // No position check here; updateNextPrevButtonState disables this button on the first item.
    mPresenter.playPrevVideo();
    updateNextPrevButtonState();
  }

  @Override public void onNextBtnClick() {
    // Also reached when a video completes, so playback stops after the last video instead of
    // wrapping.
    if (mPresenter.isLastPosition()) {
      return;
    }

    mPresenter.playNextVideo();
    updateNextPrevButtonState();
  }

  @Override public void onRewBtnClick(int forwardVideoPosition) {
    // Seeks only while playing; taps while paused are ignored.
    if (videoView != null && videoView.isPlaying()) {
      videoView.seekTo(forwardVideoPosition);
    }
  }

  @Override public void onFfwdBtnClick(int backwardVideoPosition) {
    if (videoView != null && videoView.isPlaying()) {
      videoView.seekTo(backwardVideoPosition);
    }
  }

  @Override public void onPauseBtnClick(boolean isContinuePlay) {
    // True resumes playback; false pauses it.
    if (isContinuePlay) {
      if (videoView != null) {
        videoView.start();
      }
    } else {
      if (videoView != null) {
        videoView.pause();
      }
    }
  }

  @Override public void onUserTouchInProgressBar(boolean canDownTimer) {
    // Touching the bar cancels the hide timer so the controls stay visible; releasing restarts the
    // full 4-second countdown.
    if (canDownTimer) {
      showTimerHideMediaController();
    } else {
      cancelTimerHideMediaController();
    }
  }

  @Override public void confirmRemoveCurrVideo() {
    // Any open dialog is dismissed first so only one is shown; setCancelable(false) forces the
    // user to pick a button.
    if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
      mConfirmActionDialog.dismiss();
      mConfirmActionDialog = null;
    }

    mConfirmActionDialog = new AlertDialog.Builder(DetailVideoActivity.this)
        .setTitle(getString(R.string.title_delete))
        .setMessage(getString(R.string.msg_confirm_delete_video_action))
        .setPositiveButton(getString(R.string.action_delete), (dialog, i) -> {
          dialog.cancel();
          mPresenter.removeVideo(mCurrentVideo);
        })
        .setNegativeButton(getString(R.string.action_cancel), (dialog, i) -> {
          dialog.cancel();
        })
        .setCancelable(false)
        .show();
  }

  @Override public void confirmUnlockCurrVideo() {
    // A video on the SD card needs tree-URI permission first; the user is sent to grant it and
    // must tap again afterwards.
    if (mPresenter.isSDCardPath(mCurrentVideo) && !FileUtils.isHavePermissionWithTreeUri(this)) {
      grantSdcardPermission();
      return;
    }
    if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
      mConfirmActionDialog.dismiss();
      mConfirmActionDialog = null;
    }

    mConfirmActionDialog =
        new AlertDialog.Builder(DetailVideoActivity.this).setTitle(getString(R.string.title_move_out))
            .setMessage(getString(R.string.msg_confirm_move_out))
            .setPositiveButton(R.string.yes, (dialog, i) -> {
              dialog.cancel();
              mPresenter.unlockVideo(mCurrentVideo);
            })
            .setNegativeButton(R.string.no, (dialog, i) -> {
              dialog.cancel();
            })
            .setCancelable(false)
            .show();
  }

  @Override public void loadDetailInfoVideo(Object currVideo) {
    if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
      mConfirmActionDialog.dismiss();
      mConfirmActionDialog = null;
    }
    // Message joins the readable file size, a line break, and the last-modified date.
    String detailInfo = MyTextUtils.format(getString(R.string.info_photo_detail_1),
        FileManager.readableFileSize(Utils.getMediaLength(currVideo)),
        "\n" + getString(R.string.info_photo_detail_2),
        TimeSpan.formatDate(Utils.getMediaLastModified(currVideo)));
    mConfirmActionDialog = new AlertDialog.Builder(DetailVideoActivity.this)
        .setTitle(Utils.getMediaTitle(currVideo))
        .setMessage(detailInfo).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

      @Override public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
      }
    }).show();
  }

  @Override public void showVideoFullScreen(boolean isFullScreen) {
    // Full screen hides the tabs, controller and toolbar; leaving it shows them and starts the
    // 4-second timer to hide them again.
    MyViewUtils.setVisibility(isFullScreen ? View.GONE : View.VISIBLE, viewBottomTabs,
        mediaControllerLayout, mToolbar.getToolbar());
    if (isFullScreen) {
      cancelTimerHideMediaController();
    } else {
      showTimerHideMediaController();
    }
  }

  private void playCurrentVideo() {
    // Stops any playing video before switching the path, then resets the controller position to 0
    // for the new video.
    if (videoView != null && videoView.isPlaying()) {
      videoView.stopPlayback();
    }
    videoView.setVideoPath(Utils.getMediaUri(mCurrentVideo));
    videoView.start();
    mVideoControllerView.setCurrentPosition(0);
    // Once the player is prepared, the controller resumes its progress updates.
    videoView.setOnPreparedListener(mediaPlayer -> mVideoControllerView.resumeVideoPlaying());
    // When a video ends, move on to the next one
    videoView.setOnCompletionListener(mediaPlayer -> {
      // The controller is told the video ended before the next one is requested.
      mVideoControllerView.finishPlayVideo();
      onNextBtnClick();
    });

    showTimerHideMediaController();
    updateNextPrevButtonState();
  }

  @Override public void finishPlayingVideo() {
    // Chrome stays visible with no pending hide timer.
    cancelTimerHideMediaController();
    MyViewUtils.setVisibility(View.VISIBLE, viewBottomTabs, mediaControllerLayout,
        mToolbar.getToolbar());
  }

  private void showTimerHideMediaController() {
    // Each call restarts the countdown from the full 4 seconds.
    cancelTimerHideMediaController();
    mFullScreenDownTimer =
        new CountDownTimer(TimeSpan.fromSeconds(4), TimeSpan.fromSeconds(4)) {
          @Override public void onTick(long l) {
          }

          @Override public void onFinish() {
            mPresenter.showVideoFullScreen();
          }
        };
    mFullScreenDownTimer.start();
  }

  private void cancelTimerHideMediaController() {
    if (mFullScreenDownTimer != null) {
      mFullScreenDownTimer.cancel();
      mFullScreenDownTimer = null;
    }
  }

  public void updateNextPrevButtonState() {
    // Both buttons are reset first, then dimmed at 0.3 alpha at the ends; with a single video both
    // are disabled.
    btnPrevVideo.setEnabled(true);
    btnNextVideo.setEnabled(true);
    btnPrevVideo.setAlpha(1f);
    btnNextVideo.setAlpha(1f);
    if (mPresenter.isFirstPosition()) {
      btnPrevVideo.setEnabled(false);
      btnPrevVideo.setAlpha(0.3f);
    }
    if (mPresenter.isLastPosition()) {
      btnNextVideo.setEnabled(false);
      btnNextVideo.setAlpha(0.3f);
    }
  }

  @Override public void onBackPressed() {
    // The result must be set before super.onBackPressed finishes the activity.
    if (mReturnActivityOnResult == REMOVE_VIDEO_AND_REFRESH_IN_VAULT) {
      setResult(REMOVE_VIDEO_AND_REFRESH_IN_VAULT, mBackIntent);
    } else {
      setResult(mReturnActivityOnResult);
    }
    super.onBackPressed();
  }
}

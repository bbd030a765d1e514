/*
 * Drives the on-screen playback controls for a VideoView: pause/play, skip forward and back, next
 * and previous, and a seek bar kept in step with playback. ButterKnife binds the buttons and seek
 * bar in the constructor. anchorVideoView must run before the seek bar, pause or skip code is
 * used, because they read mVideoView. Button actions are reported to the
 * ItfMediaControllerListener rather than applied here; only seek bar drags seek the video
 * directly. resumeVideoPlaying starts a self-reposting runnable that copies the video position
 * into the seek bar, and removeThreadUpdateSeekBar stops it.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeSpan;

public class MyMediaControllerView {

    private final String TAG = "MyMediaControllerView";

    @BindView(R.id.btn_pause)
    ImageView btnPause;
    @BindView(R.id.btn_ffwd)
    ImageView btnFfwd;
    @BindView(R.id.btn_rew)
    ImageView btnRew;
    @BindView(R.id.btn_next_video)
    ImageView btnNext;
    @BindView(R.id.btn_prev_video)
    ImageView btnPrev;
    @BindView(R.id.time_progress)
    SeekBar mProgress;

    /**
     * Step passed to TimeSpan.fromSeconds on each forward or rewind press.
     */
    private final int TIME_STEP_REW_FW = 15;
    /**
     * Delay handed to postDelayed, so the seek bar is refreshed about every 10 ms, not every
     * second.
     */
    private final int CYCLE_TIME_UPDATE_SEEK_BAR = 10;

    private View mViewRoot;

    /**
     * Set when a drag starts, so the next progress change counts as user input and seeks the video
     * once. It is cleared after that seek.
     */
    private boolean isUserTouchSeekBar;
    private boolean isVideoPlaying = true;   // playing by default when the controller opens

    private VideoView mVideoView; // to use current duration and current position of videoview
    private Context mContext;
    /**
     * Base for fast-forward and rewind; the pause, fast-forward and rewind buttons read it from the
     * video before use.
     */
    private int mCurrentPosition; // current position of videoView that has been played
    private ItfMediaControllerListener mListener;

    public MyMediaControllerView(Context context, View viewRoot) {
        mContext = context;
        mViewRoot = viewRoot;
        ButterKnife.bind(this, viewRoot);
    }

    public void anchorVideoView(VideoView videoView) {
        mVideoView = videoView;
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Programmatic updates from the refresh runnable also land here. Only the first
                // change after a touch starts is sent to the video; later drag positions are
                // applied when the touch ends.
                if (isUserTouchSeekBar) {
                    mVideoView.seekTo(i);
                    isUserTouchSeekBar = false;
                }
                // The max is the video duration set in resumeVideoPlaying. With a 60000 ms video,
                // progress 59800 leaves 200, which is under 300, so finishPlayingVideo is
                // reported. It is reported again on each further change inside that window.
                if (mProgress.getMax() - i < 300 && mListener != null) {
                    mListener.finishPlayingVideo();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserTouchSeekBar = true;
                if (mListener != null) {
                    mListener.onUserTouchInProgressBar(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to where the drag ended, covering the positions skipped while
                // isUserTouchSeekBar was false.
                mVideoView.seekTo(seekBar.getProgress());
                if (mListener != null) {
                    mListener.onUserTouchInProgressBar(true);
                }
            }
        });
    }

    public void finishPlayVideo() {
        isVideoPlaying = false;
        btnPause.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.laz_ic_play_white));

        // Resets the stored position to the start for callers of getCurrentPosition.
        mCurrentPosition = 0;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @OnClick({R.id.btn_pause, R.id.btn_ffwd, R.id.btn_rew, R.id.btn_next_video, R.id.btn_prev_video, R.id.media_controller})
    void onClick(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        switch (view.getId()) {
            case R.id.btn_pause:
                // The flag is toggled first, so the icon and the value sent to the listener
                // describe the state after the click: a pause icon while playing, a play icon
                // while stopped.
                isVideoPlaying = !isVideoPlaying;
                mCurrentPosition = mVideoView.getCurrentPosition();

                if (isVideoPlaying) {
                    btnPause.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.laz_ic_pause_white));
                } else {
                    btnPause.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.laz_ic_play_white));
                }

                if (mListener != null) {
                    mListener.onPauseBtnClick(isVideoPlaying);
                }
                break;
            case R.id.btn_ffwd:
                mCurrentPosition = mVideoView.getCurrentPosition();
                mCurrentPosition += TimeSpan.fromSeconds(TIME_STEP_REW_FW);

                AppLogger.d("getDuration: " + mVideoView.getDuration());
                // A sum beyond getDuration is clamped to it, so the listener never receives a
                // position past the end.
                if (mCurrentPosition > mVideoView.getDuration()) {
                    mCurrentPosition = mVideoView.getDuration();
                }

                mListener.onFfwdBtnClick(mCurrentPosition);

                break;
            case R.id.btn_rew:
                mCurrentPosition = mVideoView.getCurrentPosition();
                mCurrentPosition -= TimeSpan.fromSeconds(TIME_STEP_REW_FW);

                // A rewind near the start would go negative, so it is clamped to 0.
                if (mCurrentPosition < 0) {
                    mCurrentPosition = 0;
                }

                mListener.onRewBtnClick(mCurrentPosition);

                break;
            case R.id.btn_next_video:
                if (mListener != null) {
                    mListener.onNextBtnClick();
                }
                break;
            case R.id.btn_prev_video:
                if (mListener != null) {
                    mListener.onPrevBtnClick();
                }
                break;
        }
    }

    public void removeThreadUpdateSeekBar() {
        // Removes the pending refresh runnable from the seek bar's queue; the loop ends because
        // only run reposts it.
        mProgress.removeCallbacks(onEverySecond);
    }

    public void resumeVideoPlaying() {
        isVideoPlaying = true;
        btnPause.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.laz_ic_pause_white));

        // The max is set before the progress, so the progress is measured against the video's
        // duration.
        mProgress.setMax(mVideoView.getDuration());
        mProgress.setProgress(mVideoView.getCurrentPosition());
        // Starts the refresh loop, which keeps running until removeThreadUpdateSeekBar removes it.
        mProgress.post(onEverySecond);
    }

    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    public void setItfMediaControllerListener(ItfMediaControllerListener listener) {
        mListener = listener;
    }

    /**
     * This runnable only used to run update seekBar synchronously with VideoView playing
     */
    private Runnable onEverySecond = new Runnable() {

        public void run() {
            ProgressBar progressBar = mProgress;
            if(progressBar != null) {
                // A programmatic setProgress reaches onProgressChanged with fromUser false; the
                // seek there depends only on isUserTouchSeekBar.
                progressBar.setProgress(mVideoView.getCurrentPosition());
            }
            // Reposts itself, forming the periodic loop started in resumeVideoPlaying.
            mProgress.postDelayed(onEverySecond, CYCLE_TIME_UPDATE_SEEK_BAR);
        }
    };

    public interface ItfMediaControllerListener {
        void onPrevBtnClick();

        void onNextBtnClick();

        void onFfwdBtnClick(int timeShift);

        void onRewBtnClick(int timeShift);

        void onPauseBtnClick(boolean isContinue);

        void finishPlayingVideo();   // called when the progress gets close to the end of the video

        void onUserTouchInProgressBar(boolean isContinuePlaying);   // called when the user starts or stops touching the seek bar
    }
}

/*
 * Shows the private media albums returned by a media helper as a list, and refreshes that list on
 * resume and after lock or unlock events. onCreateView binds the views, builds the adapter over a
 * shared album list and registers for events; onViewCreated then calls getDataVault, which checks
 * storage permission before starting the first load. Results come back through
 * getAlbumMediaSuccess or emptyAlbumMedia, which refill the shared list and hide the loading
 * views. When the list is empty, the empty view and a banner are shown. Album taps go to the host
 * context only if it implements ItfOnVaultListener.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.GalleryMediaAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.PrivateMediaHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateVaultFragment extends BaseFragment implements GetAlbumMediaResults, GalleryMediaAdapter.ItfGalleryMediaListener {

    /**
     * Bundle key under which newInstance stores the vault type.
     */
    private static final String ARG_TYPE = "ARG_TYPE";

    /**
     * The adapter reads this same list. It is cleared and refilled in place, never replaced, so
     * the adapter keeps the instance it was built with.
     */
    private ArrayList<MediaAlbum> mMediaLists;
    private GalleryMediaAdapter mAdapter;
    private ItfOnVaultListener mListener;
    private PrivateMediaHelper mPrivateMediaHelper;
    private Unbinder mUnbinder;
    /**
     * Set once getDataVault starts a load, so later getDataVault calls return early; onResume and
     * onEvent reload regardless of this flag.
     */
    private boolean isDataLoaded;

    @BindView(R.id.rv_vault)
    EmptyRecyclerView rvVault;

    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.empty_view)
    EmptyView emptyView;

    @BindView(R.id.tv_loading)
    TextView tvLoading;

    public PrivateVaultFragment() {
    }

    /**
     * Storing typeVault in the arguments Bundle lets it survive when the framework recreates the
     * fragment.
     */
    public static PrivateVaultFragment newInstance(String typeVault) {
        PrivateVaultFragment fragment = new PrivateVaultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, typeVault);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sorts albums by the file type of their first item and passes each group to the activity's
     * checkLostMedia. For example, three albums typed .photo, .video and another type give one
     * photo album and one video album; the third is dropped.
     */
    private void checkLostData(Vector<? extends MediaAlbum> mMediaAlbumList) {
        try {
            List<MediaAlbum> listVideo = new ArrayList<>();
            List<MediaAlbum> listPhoto = new ArrayList<>();
            for (MediaAlbum mediaAlbum : mMediaAlbumList) {
                // An empty media list passes this check but makes get(0) throw, and the catch
                // below then abandons the whole check, so neither list is passed on.
                if (mediaAlbum == null || mediaAlbum.getMediaList() == null) continue;
                // The first item alone decides the album's type.
                MediaObj mediaObj = (MediaObj) mediaAlbum.getMediaList().get(0);
                if (TextUtils.equals(".photo", mediaObj.getFileType())) {
                    listPhoto.add(mediaAlbum);
                } else if (TextUtils.equals(".video", mediaObj.getFileType())) {
                    listVideo.add(mediaAlbum);
                }
            }
            getBaseActivity().checkLostMedia(listPhoto, ".photo");
            getBaseActivity().checkLostMedia(listVideo, ".video");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views. The empty view's top text
     * starts blank until emptyAlbumMedia fills it.
     */
    private void initViews() {
        mMediaLists = new ArrayList<>();
        mAdapter = new GalleryMediaAdapter(context, mMediaLists);
        mAdapter.setItfGalleryMediaListener(this);
        rvVault.setAdapter(mAdapter);
        rvVault.setEmptyView(emptyView);
        emptyView.setTextTop("");
        tvLoading.setVisibility(View.GONE);
    }

    @Override
    public void emptyAlbumMedia() {
        // Clearing and notifying first removes albums left over from a previous load.
        mMediaLists.clear();
        mAdapter.notifyDataSetChanged();
        MyViewUtils.setVisibility(View.GONE, mProgressBar);
        MyViewUtils.setVisibility(View.VISIBLE, emptyView);
        // Builds the message as the first string, a space, a quoted plus sign, a space, then the
        // second string.
        emptyView.setTextTop(
                getString(R.string.title_no_media_yet_1) + " \"+\" " + getString(R.string.title_no_media_yet_2));
        emptyView.setTextTopVisible(View.VISIBLE);
        // Posting queues loadBannerAdsIfEmpty on this thread's looper, so it runs after the
        // current callback returns.
        new Handler().post(this::loadBannerAdsIfEmpty);
        if (tvLoading != null) {
            tvLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAlbumMediaError() {
    }

    /**
     * Replaces the list contents with the results. Only in the gallery-vault flavor does an empty
     * result also go through emptyAlbumMedia; checkLostData then receives the raw results.
     */
    @Override
    public void getAlbumMediaSuccess(Vector<? extends MediaAlbum> mMediaAlbumList, long totalSizeBytes) {
        mMediaLists.clear();
        mMediaLists.addAll(mMediaAlbumList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        MyViewUtils.setVisibility(View.GONE, mProgressBar, tvLoading);
        if (FlavorHelper.isGalleryVaultFlavor() && UtilsLib.isEmptyList(mMediaLists)) {
            emptyAlbumMedia();
        }
        checkLostData(mMediaAlbumList);
    }

    @SuppressLint("CheckResult")
    public void getDataVault(Activity activity) {
        if (activity == null || isDataLoaded) {
            return;
        }

        if (!CheckPermissions.getInstant().checkAccessStoragePermission(getContext())) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).finishWhenStoragePermissionDenied = false;
                ((BaseActivity) getActivity()).checkStoragePermission();
            }
            return;
        }

        // mPrivateMediaHelper exists only after onCreateView. If it is null, isDataLoaded stays
        // false, so a later call can still start the load.
        if (mPrivateMediaHelper != null) {
            isDataLoaded = true;
            if (tvLoading != null) {
                tvLoading.setVisibility(View.VISIBLE);
            }
            mPrivateMediaHelper.getPrivateMedia("GET_PRIVATE_VIDEO_AND_PHOTO", false);
        }
    }

    /**
     * Shows the centre banner and expands the sliding tab only when the list is empty and
     * MainActivity reports the vault tab as showing; otherwise it hides the ad view. A host that
     * is not MainActivity makes the cast throw, and the catch absorbs it.
     */
    public void loadBannerAdsIfEmpty() {
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mMediaLists.isEmpty() && mainActivity != null && mainActivity.isVaultTabIsShowing()) {
                mainActivity.showBannerEmptyScreen(emptyView.getViewCenterAd());
                mainActivity.expandSlidingTab();
            } else {
                emptyView.getViewCenterAd().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAlbumClick(MediaAlbum mediaAlbum) {
        if (mListener != null) {
            mListener.onMediaAlbumClick(mediaAlbum);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener stays null and album clicks are
        // ignored.
        if (context instanceof ItfOnVaultListener) {
            mListener = (ItfOnVaultListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.laz_fragment_vault, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initViews();
        mPrivateMediaHelper = new PrivateMediaHelper(context);
        mPrivateMediaHelper.setGetAlbumMediaResults(this);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields. Callbacks that arrive later see a null tvLoading,
        // which is why they check it for null.
        mUnbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Reloads only for lock or unlock results that carry no single media object.
        if ((event.getEvent() == Event.UNLOCK_MEDIA_SUCCESS || event.getEvent() == Event.LOCK_MEDIA_SUCCESS) && event.getMediaObj() == null) {
            if (!CheckPermissions.getInstant().checkAccessStoragePermission(getContext())) {
                return;
            }
            mPrivateMediaHelper.getPrivateMedia("GET_PRIVATE_VIDEO_AND_PHOTO", false);
            if (tvLoading != null) {
                tvLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume while permission is held, independent of isDataLoaded. On first
        // start this adds a request to the one getDataVault made from onViewCreated.
        if (CheckPermissions.getInstant().checkAccessStoragePermission(getContext())) {
            if (tvLoading != null) {
                tvLoading.setVisibility(View.VISIBLE);
            }
            mPrivateMediaHelper.getPrivateMedia("GET_PRIVATE_VIDEO_AND_PHOTO", false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!CheckPermissions.getInstant().checkAccessStoragePermission(getContext())) return;
        getDataVault(getActivity());
    }

    /**
     * mAdapter is created in onCreateView, so calling this earlier throws a NullPointerException.
     */
    public void setIsRefreshAllPhotos(boolean isRefreshAllPhotos) {
        mAdapter.setIsRefreshAllPhotos(isRefreshAllPhotos);
    }

    /**
     * Implemented by the host context; onAttach picks it up and onDetach drops it.
     */
    public interface ItfOnVaultListener {

        void addMediaToVault();

        void onMediaAlbumClick(MediaAlbum mediaAlbum);
    }
}

/*
 * Supplies ViewPager pages that each show one photo from a shared Vector. Each page inflates a
 * zoomable image view and forwards its single and double taps to one optional listener. The page
 * view itself is the page key, so isViewFromObject compares views and destroyItem removes that
 * view. Because every item reports POSITION_NONE, refreshAllPhotos makes the pager rebuild all
 * pages from the current Vector contents.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.view.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.zoom_image.ImageViewTouch;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class SlidingImageAdapter extends PagerAdapter {

    /**
     * Held by reference, so changes the caller makes to this Vector show after refreshAllPhotos; a
     * null Vector gives zero pages.
     */
    private Vector<Object> mPhotos;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * May stay null; the tap handlers check it each time they fire, so it can be set before or
     * after pages exist.
     */
    private ItfSlidingImageListener mListener;
    public void setItfSlidingImageListener(ItfSlidingImageListener listener) {
        mListener = listener;
    }
    public interface ItfSlidingImageListener {
        void onTapInPhoto();
        void onDoubleTapInPhoto();
    }
    public SlidingImageAdapter(Context context, Vector<Object> photos) {
        this.mContext = context;
        this.mPhotos = photos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPhotos != null ? mPhotos.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_photo_layout, view, false);

        ImageViewTouch imageView = imageLayout.findViewById(R.id.image);
        imageView.setSingleTapListener(() -> {
            if (mListener != null) {
                mListener.onTapInPhoto();
            }
        });
        imageView.setDoubleTapListener(() -> {
            if (mListener != null) {
                mListener.onDoubleTapInPhoto();
            }
        });
        // A page reads its element when it is built, so it keeps showing that photo until the
        // pager rebuilds it.
        Object objPhoto = mPhotos.get(position);
        String uri = Utils.getMediaUri(objPhoto);
        MyViewUtils.loadPhotoFitXyNoCache(mContext, uri, imageView);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        return view.equals(object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // re-creates pages instead of keeping pages whose photo may have moved or been removed.
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returning null means the adapter saves no page state when the pager's state is saved.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public void refreshAllPhotos() {
        notifyDataSetChanged();
    }
}

/*
 * Shows the videos of a vault album in a RecyclerView, one card per MediaObj, and reports taps to
 * a listener. The adapter keeps two flags shared by all holders. One says whether selection mode
 * is on, and each bind uses it to show either the checkbox or the more-button; the other says
 * whether all videos are selected. A card tap in selection mode toggles that item's checkbox and
 * selected flag and reports onVideoSelect, and otherwise reports onVideoClick. Any change to
 * either flag rebinds every row through notifyDataSetChanged.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.NetworkUtil;

public class DetailVideoInVaultAdapter extends RecyclerView.Adapter<DetailVideoInVaultAdapter.ViewHolder> {
	private static final String TAG = DetailVideoInVaultAdapter.class.getSimpleName();

	private Context mContext;
	private boolean mIsEnableSelectVideos;
	private ItfDetailVideoInVaultListener mListener;
	private boolean mIsAllSelectVideos;

	/**
	 * The constructor stores the caller's list as is, so the selection flags set here land on the
	 * caller's MediaObj objects.
	 */
	ArrayList<MediaObj> videos;

	public DetailVideoInVaultAdapter(Context context, ArrayList<MediaObj> videoObjs) {
		this.mContext = context;
		this.videos = videoObjs;
		mIsEnableSelectVideos = false;
		mIsAllSelectVideos = false;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.laz_item_video_in_private_vault, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		ViewHolder.bindHolder(holder, position);
	}
	public void hideCheckboxSelectVideo() {
		this.mIsEnableSelectVideos = false;
		this.notifyDataSetChanged();
	}
	public void setItfDetailVideoInVaultListener(ItfDetailVideoInVaultListener listener) {
		this.mListener = listener;
	}
	public void showCheckboxSelectVideos() {
		this.mIsEnableSelectVideos = true;
		this.notifyDataSetChanged();
	}

	public void unSelectAllVideos() {
		mIsAllSelectVideos = false;
		refreshAllVideoSelectStatus();
	}

	/**
	 * Toggles the flag: the first call selects every video, the next call clears them all.
	 */
	public void updateAllVideoSelect() {
		mIsAllSelectVideos = !mIsAllSelectVideos;
		refreshAllVideoSelectStatus();
	}

	/**
	 * Sets only the flag, without touching items or views, so the next updateAllVideoSelect
	 * toggles from this value.
	 */
	public void updateFlagSelectAllVideos(boolean isSelectAll) {
		this.mIsAllSelectVideos = isSelectAll;
	}

	/**
	 * Writes the flag into every item, rebinds all rows so the checkboxes match, then reports the
	 * whole list; a listener must already be set.
	 */
	private void refreshAllVideoSelectStatus() {
		for (MediaObj video : this.videos) {
			video.setSelected(mIsAllSelectVideos);
		}
		this.notifyDataSetChanged();
		mListener.onVideoSelectedAll(mIsAllSelectVideos, videos);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return (videos != null) ? videos.size() : 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.cv_container)
		CardView cvContainer;

		@BindView(R.id.imv_video_center)
		ImageView imgCenter;

		@BindView(R.id.ckb_select_center)
		AppCompatCheckBox ckbSelectCenter;

		@BindView(R.id.tv_name_video_center)
		TextView tvNameCenter;

		@BindView(R.id.open_more)
		ImageButton btnOpenMore;

		/**
		 * The item most recently bound to this holder; the click handlers act on it, so it changes
		 * whenever the holder is recycled.
		 */
		private MediaObj mCurrItems;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		static void bindHolder(final ViewHolder holder, final int position) {
			holder.binData(position);
		}

		/**
		 * Sets the checkbox from the item on every bind, so a recycled holder does not keep the
		 * check state of its previous item.
		 */
		private void binData(final int position) {
			mCurrItems = videos.get(position);
			MyViewUtils.loadPhoto(mContext, mCurrItems.getUri(), imgCenter);
			tvNameCenter.setText(mCurrItems.getRealName());
			ckbSelectCenter.setChecked(mCurrItems.isSelected());

			// The values 0 and 8 match Android's View.VISIBLE and View.GONE, so selection mode
			// shows the checkbox and hides the more-button, and normal mode does the reverse.
			if (DetailVideoInVaultAdapter.this.mIsEnableSelectVideos) {
				MyViewUtils.setVisibility(0, ckbSelectCenter);
				MyViewUtils.setVisibility(8, btnOpenMore);
			} else {
				MyViewUtils.setVisibility(8, ckbSelectCenter);
				MyViewUtils.setVisibility(0, btnOpenMore);
			}
		}

		@OnClick(R.id.cv_container)
		void onClick(View view) {
			// With no listener set, a tap does nothing, and the checkbox does not toggle either.
			if (mListener == null) {
				return;
			}
			if (view.getId() == R.id.cv_container) {
				if (DetailVideoInVaultAdapter.this.mIsEnableSelectVideos) {
					// The checkbox flips first and the item then copies its new state, so the view
					// and the model stay equal.
					ckbSelectCenter.setChecked(!ckbSelectCenter.isChecked());
					mCurrItems.setSelected(ckbSelectCenter.isChecked());
					mListener.onVideoSelect(mCurrItems);
				} else {
					mListener.onVideoClick(mCurrItems);
				}
			}
		}

		private boolean isNeedShowBannerAdd(int position) {
			if (!NetworkUtil.isConnectInternet(mContext)) {
				return false;
			}
			if (videos.size() == 1) {
				return true;
			}
			return ((position - 1) % 2 == 0);
		}

		@OnClick(R.id.open_more)
		void openMore() {
			// A new popup anchored to the more-button is built on each tap.
			PopupMenu popupMenu = new PopupMenu(mContext, btnOpenMore);
			popupMenu.getMenuInflater().inflate(R.menu.laz_option_open_media_menu, popupMenu.getMenu());
			popupMenu.setOnMenuItemClickListener(item -> {
				switch (item.getItemId()) {
					case R.id.open:
						if (mListener != null) {
							mListener.onVideoClick(mCurrItems);
						}
						break;
					case R.id.open_with:
						// Runs even when no listener is set, unlike the open entry.
						MyViewUtils.openWithMediaFile(mContext, mCurrItems);
						break;
				}
				// Returns true for every menu item, which marks the click as handled even for ids
				// the switch does not match.
				return true;
			});
			popupMenu.show();
		}
	}

	/**
	 * onVideoSelectedAll receives the adapter's own list after every item's flag has been set.
	 */
	public interface ItfDetailVideoInVaultListener {
		void onVideoClick(MediaObj video);
		void onVideoSelect(MediaObj video);
		void onVideoSelectedAll(boolean isSelectedAll, ArrayList<MediaObj> videos);
	}
}

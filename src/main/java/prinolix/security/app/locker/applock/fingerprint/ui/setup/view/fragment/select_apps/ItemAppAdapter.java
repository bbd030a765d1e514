/*
 * Shows installed apps as a checkable list for the setup step. It keeps a selection that is
 * restored from stored package names at construction and written back after every tap. The
 * fragment replaces or extends the visible rows through setData and addData. Because mDataSelected
 * is separate from mDataList, filtering the list keeps the selection. Icons come from the entity's
 * own drawable, a phone-app lookup, or a dedicated Picasso instance with a custom request handler.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.select_apps;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.PriorityAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseViewHolder;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.AppIconRequestHandler;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupHelper;

public class ItemAppAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  private static final String VENDING_APP = "com.android.vending";
  private static final String SETTINGS_APP = "com.android.settings";

  private final List<AppEntity> mDataList;
  /**
   * Holds entity objects matched through contains and remove, so it relies on AppEntity equals. An
   * entity that a search filtered out of mDataList stays selected.
   */
  private final List<AppEntity> mDataSelected = new ArrayList<>();
  private Context mContext;
  private Picasso mPicasso;

  public ItemAppAdapter(Context context, List<AppEntity> data) {
    this.mContext = context;
    this.mDataList = data;

    // Runs before any row is bound, so the first rows already show restored checks; mDataList must
    // be non-null by this point.
    restoreAppSelectedState();

    // The AppIconRequestHandler is registered so this instance can serve the uris built by
    // AppIconRequestHandler.getUri in loadIconApp.
    Picasso.Builder builder = new Picasso.Builder(context);
    builder.addRequestHandler(new AppIconRequestHandler(context));
    mPicasso = builder.build();
  }

  /**
   * Default selection when nothing was stored: the two system packages are preselected if they
   * appear in the list.
   */
  private void checkAndSelectApps() {
    for (final AppEntity appEntity : mDataList) {
      if (TextUtils.equals(appEntity.getPackageName(), VENDING_APP)
          || TextUtils.equals(appEntity.getPackageName(), SETTINGS_APP)) {
        mDataSelected.add(appEntity);
      }
    }
  }

  /**
   * Stores the whole current selection as package names on every toggle, not just the changed app.
   */
  private void convertAndSaveAppSelected() {
    List<String> packageNameList = new ArrayList<>();
    for (AppEntity item : mDataSelected) {
      packageNameList.add(item.getPackageName());
    }

    SetupHelper.saveAppsSelected(mContext, packageNameList);
  }

  /**
   * Fallback order: the entity's own drawable, then the phone-app entry looked up through the
   * package manager, then an asynchronous Picasso load.
   */
  private void loadIconApp(AppEntity appInfo, ImageView ivAppIcon) {
    if (appInfo.getIcon() != null) {
      ivAppIcon.setImageDrawable(appInfo.getIcon());
    } else {
      if (PriorityAppsHelper.isPhoneApp(appInfo.getPackageName())) {
        AppEntity packageInfo = PriorityAppsHelper.getAppPhoneInfo(mContext.getPackageManager());
        ivAppIcon.setImageDrawable(packageInfo.getIcon());
      } else {
        mPicasso.load(AppIconRequestHandler.getUri(appInfo.getPackageName())).into(ivAppIcon);
      }
    }
  }

  private void restoreAppSelectedState() {
    List<String> appsSelected = SetupHelper.getAppSelected(mContext);
    //load data from storage
    if (appsSelected != null) {
      for (final AppEntity appEntity : mDataList) {
        if (appsSelected.contains(appEntity.getPackageName())) {
          mDataSelected.add(appEntity);
        }
      }
    } else {//checked default for VENDING_APP & SETTINGS_APP
      checkAndSelectApps();
    }
  }

  public void addData(List<AppEntity> data) {
    if (data != null) {
      mDataList.addAll(data);
    }
    notifyDataSetChanged();
  }

  public void clearSelected() {
    mDataSelected.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return mDataList.size();
  }

  public List<AppEntity> getSelectedItems() {
    return mDataSelected;
  }

  /**
   * Clears the list and copies the items in, so the caller's list is not kept; search uses this to
   * swap in filtered results without touching the selection.
   */
  public void setData(List<AppEntity> data) {
    this.mDataList.clear();
    if (data != null) {
      mDataList.addAll(data);
    }
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    holder.onBind(position);
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.laz_item_select_apps, parent, false);
    return new ViewHolder(view);
  }

  public class ViewHolder extends BaseViewHolder {

    @BindView(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @BindView(R.id.iv_check)
    AppCompatImageView ivCheck;
    @BindView(R.id.tv_app_title)
    TextView tvAppTitle;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(int position) {
      super.onBind(position);

      // The bound position is captured by the click listener below and reused in
      // notifyItemChanged.
      final AppEntity appEntity = mDataList.get(position);
      tvAppTitle.setText(appEntity.getName());
      loadIconApp(appEntity, ivAppIcon);

      if (mDataSelected.contains(appEntity)) {
        ivCheck.setImageResource(R.drawable.laz_ic_check_circle_white);
      } else {
        ivCheck.setImageResource(R.drawable.laz_ic_radio_button_unchecked);
      }

      // Toggles the entity, redraws only this row, then saves at once so the stored selection
      // follows every tap.
      itemView.setOnClickListener(v -> {
        if (mDataSelected.contains(appEntity)) {
          mDataSelected.remove(appEntity);
        } else {
          mDataSelected.add(appEntity);
        }
        notifyItemChanged(position);

        //Save to storage
        convertAndSaveAppSelected();
      });
    }
  }
}

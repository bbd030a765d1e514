/*
 * Loads the stored private-notification list and deletes entries from it, running database work on
 * the IO scheduler and handing results to the view on the main thread. The constructor registers
 * for EventBus events, so a list-changed event re-runs loadData; detachView must be called to
 * unregister and to dispose pending work. Only one load runs at a time, while deletions share a
 * composite disposable.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.private_notification;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.AppUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.SqlitePrivateNotificationController;
import prinolix.security.app.locker.applock.fingerprint.data.model.PrivateNotification;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateNotificationPresenter extends BasePresenter<PrivateNotificationMvp> {
    /**
     * Holds the delete subscriptions so detachView can dispose them together; after that, RxJava
     * disposes any newly added subscription immediately.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The current load subscription, kept apart from the deletes so a reload can cancel just the
     * load.
     */
    private Disposable mDisposable;
    private Context mContext;

    public PrivateNotificationPresenter(Context context) {
        mContext = context;
        // Paired with the unregister in detachView; until that runs, the event bus keeps a
        // reference to this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        // Disposing stops a load still in flight from reaching the view after detaching.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public void loadData() {
        // Cancels the previous load so only the newest query delivers a list.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Expects an attached view, because unlike the callbacks this call has no isViewAttached
        // check.
        getMvpView().showLoading();
        mDisposable = Single.create((SingleOnSubscribe<List<PrivateNotification>>) emitter -> {

            try {
                List<PrivateNotification> list = SqlitePrivateNotificationController.getInstance(mContext.getApplicationContext()).getPrivateNotificationList();
                if (!UtilsLib.isEmptyList(list)) {
                    // Cache icons per package so each app icon is loaded only once
                    Map<String, Drawable> map = new HashMap<>();
                    for (PrivateNotification notification : list) {
                        // Icons are cached per package, so three notifications from one app
                        // trigger one lookup and two cache hits; a package with a null icon is not
                        // cached and is looked up again each time.
                        if (map.containsKey(notification.getPackageName())) {
                            notification.setIcon(map.get(notification.getPackageName()));
                            continue;
                        }
                        Drawable icon = AppUtils.getAppIcon(notification.getPackageName());
                        if (icon != null) {
                            map.put(notification.getPackageName(), icon);
                        }
                        notification.setIcon(icon);
                    }

                }
                // An empty list is emitted unchanged, so the view receives an empty list.
                emitter.onSuccess(list);
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(privateNotifications -> {
                    // Runs on the main thread and shows the list in reverse of the controller's
                    // order, so [a, b, c] is shown as [c, b, a].
                    Collections.reverse(privateNotifications);
                    // The view may have detached while the query ran in the background.
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        getMvpView().showPrivateNotificationList(privateNotifications);
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();

                    }
                    // Only the cause is logged, and the view is not told of the failure beyond
                    // hiding the loading state.
                    DebugLog.loge(throwable.getCause());
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // Every other event is ignored, and each matching event re-runs the full query.
        if (event == Event.PRIVATE_NOTIFICATION_LIST_CHANGED) {
            loadData();
        }
    }

    public void deleteData(List<PrivateNotification> privateNotifications) {
        getMvpView().showLoading();
        Disposable mDeleteHistoryDisposable = Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            // Collects distinct package names so each package's system notification is cancelled
            // only once; five notes from two apps give two cancels.
            List<String> packageNameList = new ArrayList();
            for (PrivateNotification notification : privateNotifications) {
                if (!packageNameList.contains(notification.getPackageName())) {
                    packageNameList.add(notification.getPackageName());
                }
            }
            // Database rows are removed before the matching system notifications are cancelled,
            // and both steps run on the IO thread.
            SqlitePrivateNotificationController.getInstance(mContext.getApplicationContext()).deletePrivateNotifications(privateNotifications);
            cancelNotificationWithPackageName(packageNameList);
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                    }

                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                    }
                    DebugLog.loge(throwable.getCause());
                });
        // Adding the subscription here lets detachView dispose it.
        mCompositeDisposable.add(mDeleteHistoryDisposable);
    }

    public void deleteNotificationSamePackageName(PrivateNotification mPrivateNotification) {
        getMvpView().showLoading();
        Disposable mDeleteHistoryDisposable = Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            // Removes every stored notification for this package, not only the one passed in;
            // unlike deleteData, it cancels no system notification.
            SqlitePrivateNotificationController.getInstance(mContext.getApplicationContext()).deletePrivateNotificationsByPackageName(mPrivateNotification.getPackageName());
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                    }

                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                    }
                    DebugLog.loge(throwable.getCause());
                });
        mCompositeDisposable.add(mDeleteHistoryDisposable);
    }

    private void cancelNotificationWithPackageName(List<String> packageNames) {
        for (String pName : packageNames) {
            // The notification id is computed from the package name by PrivateNotificationHelper,
            // so the same package always maps to the same id.
            NotificationManagerCompat.from(mContext).cancel(PrivateNotificationHelper.getNotificationId(mContext, pName));
        }
    }

}

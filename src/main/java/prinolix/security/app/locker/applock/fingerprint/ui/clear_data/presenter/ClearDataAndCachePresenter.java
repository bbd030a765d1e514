/*
 * Presenter for the clear-data screen: it forwards user actions to a ClearDataAndCacheHelper and
 * turns the helper's callbacks into view updates. setClearDataAndCacheHelper must be called before
 * any action method, because it stores the helper and registers this presenter as the helper's
 * listener. Sizes reach the view as human-readable strings produced by
 * FileManager.readableFileSize.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.clear_data.presenter;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.clear_data.model.ClearDataAndCacheHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.clear_data.model.GetDataAndCacheSizeResult;
import prinolix.security.app.locker.applock.fingerprint.ui.clear_data.view.ClearDataAndCacheMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;

public class ClearDataAndCachePresenter extends BasePresenter<ClearDataAndCacheMvpView> implements GetDataAndCacheSizeResult {
    private ClearDataAndCacheHelper mClearDataAndCacheHelper;

    @Override
    public void clearCacheSuccess() {
        // Unlike getDataAndCacheSizeSuccess, this calls the view without a null check, so it
        // relies on a view being attached.
        getMvpView().clearCacheSuccess();
    }

    @Override
    public void clearDataSuccess() {
        getMvpView().clearDataSuccess();
    }

    /**
     * This wires both directions: actions go to the helper, and results come back through the
     * GetDataAndCacheSizeResult methods here.
     */
    public void setClearDataAndCacheHelper(ClearDataAndCacheHelper clearDataAndCacheHelper) {
        this.mClearDataAndCacheHelper = clearDataAndCacheHelper;
        clearDataAndCacheHelper.setGetDataAndCacheSizeResult(this);
    }

    /**
     * Only asks the view to show a confirmation. Nothing is cleared until clearDataApp is called.
     */
    public void confirmActionClearDataApp(){
        getMvpView().confirmClearData();
    }

    public void clearDataApp(){
        mClearDataAndCacheHelper.clearDataApp();
    }

    public void clearCacheApp() {
        mClearDataAndCacheHelper.deleteCache();
    }

    public void getAppDataAndCache() {
        mClearDataAndCacheHelper.getAppDataAndCacheSize();
    }

    @Override
    public void getDataAndCacheSizeSuccess(long dataSize, long cacheSize) {
        if (getMvpView() != null) {
            // Both byte counts are formatted before display, so the view receives only strings.
            getMvpView().displayAppDataAndCache(FileManager.readableFileSize(dataSize), FileManager.readableFileSize(cacheSize));
        }
    }
}

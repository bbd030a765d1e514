/*
 * Loads the themes of one type into a private list, moves one theme to the front, and hands the
 * view that list with the current theme index and theme type. initData must run before anything
 * reads mThemes, because the list is built there. changeTheme only forwards the chosen index to
 * the view.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.presenter;

import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.view.StoreMvpView;

public class StoreDiyPresenter extends BasePresenter<StoreMvpView> {

    private ThemeHelper mModel;
    private ArrayList<BaseTheme> mThemes;

    /**
     * The list changes only when it has exactly 6 entries and the last has id 5; that entry moves
     * to index 0, so ids [0,1,2,3,4,5] become [5,0,1,2,3,4].
     */
    private void addDefaultTheme() {
        BaseTheme themeDefault = null;
        if (mThemes.size() == 6) {
            if (mThemes.get(mThemes.size() - 1).getId() == 5) {
                themeDefault = mThemes.get(mThemes.size() - 1);
                mThemes.remove(mThemes.size() - 1);
            }
        }
        if (themeDefault != null) {
            mThemes.add(0, themeDefault);
        }
    }

    public void changeTheme(int index) {
        getMvpView().startDiySetup(index);
    }

    public void initData(int type) {
        mModel = ThemeHelper.getInstance(getMvpView().getContext());
        // Reordering works on this new ArrayList, not on the list the helper returned.
        mThemes = new ArrayList<>(mModel.getListThemes(type));
        addDefaultTheme();
        getMvpView().updateListThemes(mThemes, getThemeModules().getCurrentThemeIndex(getMvpView().getContext()), getThemeModules().getCurrentTypeTheme(getMvpView().getContext()));
    }
}

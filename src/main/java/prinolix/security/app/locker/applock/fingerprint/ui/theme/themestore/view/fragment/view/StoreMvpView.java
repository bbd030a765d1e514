/*
 * Callbacks the store presenter drives: it shows the theme list with the current theme index and
 * tab, and opens DIY setup for a chosen index.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.view;

import com.prinolix.lock.themes.data.entity.BaseTheme;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

public interface StoreMvpView extends BaseMvpView {

    void requestUpdateView();

    void startDiySetup(int index);

    void updateListThemes(ArrayList<BaseTheme> themeEntities, int currentTheme, int currentTab);
}

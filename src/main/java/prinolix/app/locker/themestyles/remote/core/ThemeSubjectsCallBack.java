/*
 * Single callback that hands over two lists of theme subjects together in one call.
 */
package prinolix.app.locker.themestyles.remote.core;

import java.util.ArrayList;

import prinolix.app.locker.themestyles.object.ThemeSubject;

public interface ThemeSubjectsCallBack {

    //onComplete khi load hoàn thành
    void onComplete(ArrayList<ThemeSubject> contactList, ArrayList<ThemeSubject> recentList);

}

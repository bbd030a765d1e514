package prinolix.security.app.locker.applock.fingerprint.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * True when the active network is connected; it does not prove that the internet is reachable.
     */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no network, and that counts as not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

/*
 * Stores the chosen app language and applies it to resources, and offers a picker dialog built
 * from the supported language keys. The key is kept in private preferences. setNewLocale saves it,
 * posts Event.LANGUAGE_CHANGED on the default EventBus and updates the configuration, while
 * setLocale reapplies whatever is stored. showDialog takes a country code, such as those the two
 * country observables emit in lower case, and can place that country's language near the top of
 * the list. After a new choice, restartToApplyLanguage shows a notice and then restarts or
 * recreates activities.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;

import org.greenrobot.eventbus.EventBus;

@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class LocaleManager {
    // Stored in place of a language key to mean the system locale should be followed;
    // updateResources checks for it by exact match.
    public static final String MODE_AUTO = "auto";
    public static final String change_language = "change_language";

    @SuppressLint("ApplySharedPref")
    private static void persistLanguage(Context context, String language) {
        SharedPreferences.Editor editor = context.getSharedPreferences("prinolix.security.app.locker.applock.lang", Context.MODE_PRIVATE).edit();
        editor.putString("LANGUAGE_SELECTED", language);
        editor.apply();
    }

    public static String getLanguage(Context context) {
        // With nothing stored, this falls back to the JVM default locale written as language,
        // dash, country: language en with country US gives en-US, and an empty country gives just
        // en.
        return context.getSharedPreferences("prinolix.security.app.locker.applock.lang", Context.MODE_PRIVATE).getString("LANGUAGE_SELECTED", Locale.getDefault().getLanguage() + (TextUtils.isEmpty(Locale.getDefault().getCountry()) ? "" : ("-" + Locale.getDefault().getCountry())));
    }

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static Context setNewLocale(Context context, String language) {
        // The key is saved before the event is posted and the locale applied, so anything that
        // reads getLanguage after the event sees the new key.
        persistLanguage(context, language);
        EventBus.getDefault().post(Event.LANGUAGE_CHANGED);
        return updateResources(context, language);
    }

    public static void showDialog(Context context, String country) {
        showDialog(context, country, false);
    }

    public static void showDialog(Context context, String country, boolean finishApp) {
        // The list ends up as Auto, English, the country's language when one was found, then every
        // other supported language sorted by display name; index is the row matching the stored
        // language.
        List<String> stringList = new ArrayList<>();
        String[] stringsKeyArray = context.getResources().getStringArray(R.array.key_language_support);
        int index = 0;
        // Starts as the localized Auto label, so a stored value that equals no key leaves row 0,
        // Auto, selected.
        String mLanguageDefault = context.getString(R.string.auto);
        String mLanguageCountryIp = getLanguageFromCountry(context, country);
        boolean isHaveCountry = false;

        for (int i = 0; i < stringsKeyArray.length; i++) {
            try {
                String[] split = stringsKeyArray[i].split("-");
                if (split.length > 1) {
                    Locale c = new Locale(split[0], split[1]);
                    if (stringsKeyArray[i].equalsIgnoreCase(getLanguage(context))) {
                        mLanguageDefault = c.getDisplayName(c);
                    }
                    // A key of exactly en is skipped here because English is inserted at row 1
                    // later; the key matching the country's language is only flagged, then
                    // inserted ahead of the sorted rows.
                    if (!stringsKeyArray[i].equalsIgnoreCase("en")) {
                        if (mLanguageCountryIp != null &&
                                stringsKeyArray[i].equalsIgnoreCase(mLanguageCountryIp))
                            isHaveCountry = true;
                        else
                            stringList.add(toDisplayCase(c.getDisplayName(c)));
                    }
                } else {
                    Locale c = new Locale(stringsKeyArray[i]);
                    if (stringsKeyArray[i].equalsIgnoreCase(getLanguage(context))) {
                        mLanguageDefault = c.getDisplayName(c);
                    }
                    if (!stringsKeyArray[i].equalsIgnoreCase("en")) {
                        if (mLanguageCountryIp != null &&
                                stringsKeyArray[i].equalsIgnoreCase(mLanguageCountryIp))
                            isHaveCountry = true;
                        else
                            stringList.add(toDisplayCase(c.getDisplayName(c)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Collections.sort(stringList);
        if (mLanguageCountryIp != null && !mLanguageCountryIp.equalsIgnoreCase("en"))
            if (isHaveCountry) {
                stringList.add(0, toDisplayCase(new Locale(mLanguageCountryIp).getDisplayName(new Locale(mLanguageCountryIp))));
            }
        stringList.add(0, toDisplayCase(new Locale("en").getDisplayName(new Locale("en"))));
        stringList.add(0, toDisplayCase(context.getString(R.string.auto)));
        for (int i = 0; i < stringList.size(); i++) {
            if (stringList.get(i) != null)
                if (stringList.get(i).equalsIgnoreCase(mLanguageDefault)) {
                    index = i;
                    break;
                }
        }
        getLanguage(context);
        final int finalIndex = index;
        final MaterialDialog showDialog = new MaterialDialog.Builder(context)
                .title(R.string.tt_select_language)
                .items(stringList)
                .itemsCallbackSingleChoice(index, (dialog, view, which, text) -> true)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    if (dialog.getSelectedIndex() != finalIndex) {
                        if (dialog.getSelectedIndex() == 0) {
                            setNewLocale(context, MODE_AUTO);
                            restartToApplyLanguage(context, finishApp);
                        } else {
                            // The chosen display name is mapped back to a key by rebuilding each
                            // key's display name and comparing without regard to case; the first
                            // key that matches is saved and the loop stops.
                            String mLanguage = stringList.get(dialog.getSelectedIndex());
                            for (int i = 0; i < stringsKeyArray.length; i++) {
                                String[] split = stringsKeyArray[i].split("-");
                                if (split.length > 1) {
                                    Locale c = new Locale(split[0], split[1]);
                                    if (mLanguage != null && mLanguage.equalsIgnoreCase(c.getDisplayName(c))) {
                                        setNewLocale(context, stringsKeyArray[i]);
                                        restartToApplyLanguage(context, finishApp);
                                        break;
                                    }
                                } else {
                                    Locale c = new Locale(stringsKeyArray[i]);
                                    if (mLanguage != null && mLanguage.equalsIgnoreCase(c.getDisplayName(c))) {
                                        setNewLocale(context, stringsKeyArray[i]);
                                        restartToApplyLanguage(context, finishApp);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }).build();

        try {
            showDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Observable<String> getCountryByIp() {
        // Observable.create runs this body on the subscribing thread, and fetchUrlContent returns
        // its result directly from a fixed remote address, so the subscriber's thread waits on it;
        // on any failure an empty string is emitted instead, and completion follows either way.
        return Observable.create((ObservableEmitter<String> emitter) -> {
            try {
                String mCurrentCountry = NetworkCall.getInstance().fetchUrlContent("http://gsp1.apple.com/pep/gcc");
                emitter.onNext(mCurrentCountry.toLowerCase());
                emitter.onComplete();
                return;

            } catch (Exception e) {
            }
            emitter.onNext("");
            emitter.onComplete();
        });

    }

    public static Observable<String> getCountryBySim(Context context) {
        return Observable.create((ObservableEmitter<String> emitter) -> {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String countryIso = telephonyManager.getSimCountryIso();
                // A two-letter SIM country code is used first; failing that, except on CDMA
                // phones, the network country code is tried. If neither has two letters, the
                // observable completes with no value, and only an exception emits an empty string.
                if (countryIso != null && countryIso.length() == 2) {
                    emitter.onNext(countryIso.toLowerCase(Locale.US));
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCountryIso = telephonyManager.getNetworkCountryIso();
                    if (networkCountryIso != null && networkCountryIso.length() == 2) {
                        emitter.onNext(networkCountryIso.toLowerCase(Locale.US));
                    }
                }
            } catch (Exception e) {
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }

    public static String getLanguageFromCountry(Context context, String coutry) {
        // Entries are read as language_country, e.g. ab_CD. The first entry whose country part
        // equals coutry, ignoring case, and whose language part is itself a supported key gives
        // the result; no match, or a null coutry, gives null.
        String[] stringsCountryArray = context.getResources().getStringArray(R.array.CountryCodes);
        List<String> languageSupports = Arrays.asList(context.getResources().getStringArray(R.array.key_language_support));
        for (String locale : stringsCountryArray) {
            try {
                String[] split = locale.split("_");
                if (split.length > 1) {
                    if (split[1].equalsIgnoreCase(coutry))
                        if (languageSupports.contains(split[0])) return split[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static void restartToApplyLanguage(Context context, boolean finishApp) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .content(R.string.msg_app_will_restartfor_new_language)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one; the wait is 3000 ms when finishing the app and 2000 ms otherwise.
        new Handler().postDelayed(() -> {
            // With finishApp the context must be a BaseActivity, or the cast throws; otherwise
            // only receivers registered with LocalBroadcastManager get the KILL_ALL_ACTIVITY
            // broadcast.
            if (finishApp) {
                ((BaseActivity)context).killOnRestartApp();
            } else {
                Intent intent = new Intent(Constants.KILL_ALL_ACTIVITY);
                intent.putExtra(Constants.RE_CREATE_ACTIVITY, true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            try {
                materialDialog.dismiss();
            } catch (Exception ignored) {
            }
        }, finishApp ? 3000 : 2000);
    }

    // Upper-cases the first character and any character after a space, apostrophe, dash or slash,
    // and lower-cases the rest: hello world-wide becomes Hello World-Wide and O'NEIL becomes
    // O'Neil. An empty string returns empty.
    public static String toDisplayCase(String s) {

        final String ACTIONABLE_DELIMITERS = " '-/"; // these cause the character following to be capitalized

        boolean capNext = true;

        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            c = (capNext)
                    ? Character.toUpperCase(c)
                    : Character.toLowerCase(c);

            sb.append(c);

            capNext = (ACTIONABLE_DELIMITERS.indexOf((int) c) >= 0); // explicit cast not needed
        }
        return sb.toString();

    }

    public static Context updateResources(Context context, String language) {
        Locale locale;
        // Auto takes the system-wide configuration locale, not the app's own. The keys zh-rCN and
        // zh map to simplified Chinese, and zh-rTW to traditional. Any other key is split on the
        // dash, so pt-BR gives Locale(pt, BR).
        if (language.equals(MODE_AUTO)) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else {
            if (language.equals("zh-rCN") || language.equals("zh")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (language.equals("zh-rTW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else {
                String[] split = language.split("-");
                if (split.length > 1) locale = new Locale(split[0], split[1]);
                else locale = new Locale(split[0]);
            }
        }
        // This also changes the JVM default locale, which getLanguage uses as its fallback when
        // nothing is stored.
        Locale.setDefault(locale);
        return updateResourcesLocaleLegacy(context, locale);
    }

    private static Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        try {
            // Changes the configuration object held by the context's resources and pushes it back
            // with updateConfiguration. The same context is returned, not a new one, and any
            // exception is printed and ignored.
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NoOpUtils.doNothing();
                LocaleList.setDefault(LocaleListUtils.toLocaleList(new Locale[]{locale}));
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }
}

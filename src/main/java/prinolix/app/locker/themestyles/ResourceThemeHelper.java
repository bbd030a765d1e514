/*
 * Builds passcode and pattern lock themes from the resources of another installed package, whose
 * name is passed as locker, and caches them per package name. The two scanners read a theme count
 * from a string resource, then look up drawables and string ids by composed names such as bg1 or
 * number_active1_3. The index getters scan on demand, while the color, drawable and string getters
 * resolve a single id in that package's Resources. The singleton and its two maps are shared
 * state, and a scan result is reused until the process ends.
 */
package prinolix.app.locker.themestyles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import prinolix.app.locker.themestyles.data.entity.PasscodeTheme;
import prinolix.app.locker.themestyles.data.entity.PatternTheme;
import prinolix.app.locker.themestyles.utils.ThemeUtils;

public class ResourceThemeHelper {

  /**
   * This tag is logged by both the color and the drawable getter.
   */
  private static final String TAG = "getDrawableFromResId";

  /**
   * This is created lazily by getInstance; the public constructor still allows separate instances,
   * each with its own caches.
   */
  private static ResourceThemeHelper instance;

  /**
   * These are resource name prefixes; themes append a 1-based theme number, so the first theme
   * background is bg1.
   */
  private final String bkg = "bg";
  private final String patternPreview = "pattern_preview";
  private final String btnActive = "btn_active";
  private final String btnNormal = "btn_normal";
  private final String lineColor = "line_color";
  private final String textColor = "text_color";
  private final String patternsSize = "themes_size_pattern";

  /**
   * The passcode keypad keys use ten digit slots plus a cross slot at index 10.
   */
  private final String passcodePreview = "passcode_preview";
  private final String number = "number";
  private final String numberActive = "number_active";
  private final String cross = "laz_ic_cross";
  private final String crossActive = "laz_ic_cross_active";
  private final String passcodeSize = "themes_size_passcode";

  /**
   * These map a package name to the theme list scanned from it.
   */
  private HashMap<String, ArrayList<PatternTheme>> patternThemeInApkMaps;
  private HashMap<String, ArrayList<PasscodeTheme>> passcodeThemeApkMaps;

  public ResourceThemeHelper() {
    patternThemeInApkMaps = new HashMap<>();
    passcodeThemeApkMaps = new HashMap<>();
  }

  public static ResourceThemeHelper getInstance() {
    if (instance == null) {
      instance = new ResourceThemeHelper();
    }
    return instance;
  }

  /**
   * This composes a per-theme key name, for example number_active with i 2 and j 5 gives
   * number_active2_5.
   */
  private String getNameBtnPasscode(String name, int i, int j) {
    return name + i + "_" + j;
  }

  private String getNameBtnPattern(String name, int i, int j) {
    return name + i + "_" + j;
  }

  public ArrayList<PasscodeTheme> getAllPasscodeThemesInApk(Context context, String locker) {
    if (ThemeUtils.isNotNullOrEmpty(passcodeThemeApkMaps.get(locker))) {
      return passcodeThemeApkMaps.get(locker);
    }
    int keyStringSize;
    String keyIdTheme;
    Resources resources;
    ArrayList<PasscodeTheme> lstThemeApks = new ArrayList<>();
    try {
      // This throws NameNotFoundException for a package that is not installed; the catch then
      // leaves the list empty and that empty list is cached.
      resources = context.getPackageManager().getResourcesForApplication(locker);
      if (resources != null) {
        // getIdentifier returns 0 when the name is missing, and getString(0) then throws, so a
        // package without this count resource yields no themes.
        keyStringSize = getStringId(resources, locker, passcodeSize);
        // The count string is re-read and parsed on every iteration, and a non-numeric value
        // throws NumberFormatException into the catch.
        for (int i = 1; i <= Integer.parseInt(getStringFromId(resources, keyStringSize)); i++) {
          PasscodeTheme theme = new PasscodeTheme();
          theme.setAppThemeId(locker);
          theme.setStyle(1);

          theme.setImgBgId(getDrawerId(resources, locker, bkg + i));
          theme.setImagePreviewId(getDrawerId(resources, locker, passcodePreview + i));
          theme.setTextColor(getStringId(resources, locker, textColor + i));

          // These are the shared default icons number0 to number9 plus laz_ic_cross, the same for
          // every theme.
          theme.imgIconIds = new int[11];
          for (int j = 0; j < 10; j++) {
            theme.imgIconIds[j] = getDrawerId(resources, locker, number + j);
          }
          theme.imgIconIds[10] = getDrawerId(resources, locker, cross);

          // Every digit gets the single number_active drawable by default, and only the cross has
          // its own active icon.
          theme.imgActiveIconIds = new int[11];
          for (int j = 0; j < 10; j++) {
            theme.imgActiveIconIds[j] = getDrawerId(resources, locker, numberActive);
          }
          theme.imgActiveIconIds[10] = getDrawerId(resources, locker, crossActive);

          // A theme override exists only when number_active<i>_<j> is found; without it the
          // defaults above stay.
          for (int j = 0; j < 10; j++) {
            keyIdTheme = getNameBtnPasscode(numberActive, i, j);
            int id = getDrawerId(resources, locker, keyIdTheme);

            // When only the active override exists, the normal icon reuses the active one, so the
            // key looks the same in both states.
            if (id != 0) {
              theme.imgActiveIconIds[j] = id;
              int id1 = getDrawerId(resources, locker, getNameBtnPasscode(number, i, j));
              theme.imgIconIds[j] = id1 == 0 ? id : id1;
            }
          }
          lstThemeApks.add(theme);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // An exception partway through still caches the themes built so far.
    passcodeThemeApkMaps.put(locker, lstThemeApks);

    return lstThemeApks;
  }

  /**
   * This mirrors the passcode scan but uses style 0 and nine pattern cells.
   */
  public ArrayList<PatternTheme> getAllPatternThemesInApk(Context context, String locker) {
    if (ThemeUtils.isNotNullOrEmpty(patternThemeInApkMaps.get(locker))) {
      return patternThemeInApkMaps.get(locker);
    }

    int keyStringSize;
    String keyIdTheme;
    Resources resources;
    ArrayList<PatternTheme> list = new ArrayList<>();
    try {
      resources = context.getPackageManager().getResourcesForApplication(locker);
      if (resources != null) {
        keyStringSize = getStringId(resources, locker, patternsSize);
        for (int i = 1; i <= Integer.parseInt(getStringFromId(resources, keyStringSize)); i++) {
          PatternTheme theme = new PatternTheme();
          theme.setAppThemeId(locker);
          theme.setStyle(0);
          theme.setImgBgId(getDrawerId(resources, locker, bkg + i));
          theme.setImagePreviewId(getDrawerId(resources, locker, patternPreview + i));

          // Arrays.fill needs imgActiveIconIds and imgIconIds to already be allocated by
          // PatternTheme; every cell first gets the shared btn_active or btn_normal drawable.
          Arrays.fill(theme.imgActiveIconIds, getDrawerId(resources, locker, btnActive));
          Arrays.fill(theme.imgIconIds, getDrawerId(resources, locker, btnNormal));
          // Overrides are keyed btn_active<i>_<j> and btn_normal<i>_<j> for cells 0 to 8.
          for (int j = 0; j < 9; j++) {
            keyIdTheme = getNameBtnPattern(btnActive, i, j);
            int id = getDrawerId(resources, locker, keyIdTheme);

            if (id != 0) {
              theme.imgActiveIconIds[j] = id;
              int id1 = getDrawerId(resources, locker, getNameBtnPattern(btnNormal, i, j));
              theme.imgIconIds[j] = id1 == 0 ? id : id1;
            }
          }

          theme.setLineColor(getStringId(resources, locker, lineColor + i));
          theme.setTextColor(getStringId(resources, locker, textColor + i));

          list.add(theme);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    patternThemeInApkMaps.put(locker, list);

    return list;
  }

  /**
   * This returns 0 when the package or the color cannot be resolved.
   */
  public int getColorFromResId(Context context, String locker, int resId) {
    try {
      Resources resources = context.getPackageManager().getResourcesForApplication(locker);
      return ResourcesCompat.getColor(resources, resId, null);
    } catch (Exception ex) {
      Log.e(TAG, "getDrawableFromResId error: " + ex.getMessage());
    }

    return 0;
  }

  public int getColorFromResId(Context context, String locker, int resId, int idDefault) {
    final int colorFromResId = getColorFromResId(context, locker, resId);
    // 0 signals a lookup failure; opaque ARGB colors are negative ints
    return colorFromResId != 0 ? colorFromResId : idDefault;
  }

  /**
   * The name is fully qualified as package:type/name, so the type and package arguments are passed
   * as null.
   */
  public int getColorId(Resources resources, String locker, String id) {
    return resources.getIdentifier(locker + ":color/" + id, null, null);
  }

  public Drawable getDrawableFromResId(Context context, String locker, int resId) {
    try {
      Resources resources = context.getPackageManager().getResourcesForApplication(locker);
      return ResourcesCompat.getDrawable(resources, resId, null);
    } catch (Exception ex) {
      Log.e(TAG, "getDrawableFromResId error: " + ex.getMessage());
    }

    return null;
  }

  public Drawable getDrawableFromResId(Context context, String locker, int resId, Drawable idDefault) {
    final Drawable drawableFromResId = getDrawableFromResId(context, locker, resId);
    return drawableFromResId != null ? drawableFromResId : idDefault;
  }

  /**
   * This returns 0 when no drawable has that name in the package.
   */
  public int getDrawerId(Resources resources, String locker, String id) {
    return resources.getIdentifier(locker + ":drawable/" + id, null, null);
  }

  /**
   * The index is 0-based while resource names are 1-based, so index 0 is the theme built from bg1;
   * an out-of-range index throws IndexOutOfBoundsException.
   */
  public PasscodeTheme getPasscodeThemeApkByIndex(Context context, String locker, int index) {
    ArrayList<PasscodeTheme> lstThemeApks = getAllPasscodeThemesInApk(context, locker);
    return lstThemeApks.get(index);
  }

  public PatternTheme getPatternThemeApkByIndex(Context context, String locker, int index) {
    ArrayList<PatternTheme> lstThemeApks = getAllPatternThemesInApk(context, locker);
    return lstThemeApks.get(index);
  }

  /**
   * This throws Resources.NotFoundException for an unknown id, including 0.
   */
  public String getStringFromId(Resources resources, int id) {
    return resources.getString(id);
  }

  /**
   * This returns an empty string when the package or the string cannot be resolved.
   */
  public String getStringFromResId(Context context, String locker, int resId) {
    try {
      Resources resources = context.getPackageManager().getResourcesForApplication(locker);
      return resources.getString(resId);
    } catch (Exception ex) {
      Log.e("getStringFromResId", "getStringFromResId error: " + ex.getMessage());
    }

    return "";
  }

  public int getStringId(Resources resources, String locker, String id) {
    return resources.getIdentifier(locker + ":string/" + id, null, null);
  }
}

/*
 * Opens MIUI's security center on this app's permission editor so the user can turn on the overlay
 * switch. Two editor activities are tried in turn, and the work stops at the first one that
 * starts.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.floating.impl;

import android.content.Context;
import android.content.Intent;

import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingUtils;

/**
 * MIUI keeps the overlay switch on its own permission editor, whose activity moved in MIUI 8.
 */
public class MiuiCompatImpl extends BelowApi23CompatImpl {

    @Override
    public boolean apply(Context context) {
        // The second intent is used only when the first does not resolve or throws on start. False
        // means neither editor could be opened.
        return FloatingUtils.startFirstResolvable(context,
                editorIntent(context, "com.miui.permcenter.permissions.PermissionsEditorActivity"),
                editorIntent(context, "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Both intents carry the same action and this app's package under "extra_pkgname", and differ
     * only in the class name.
     */
    private Intent editorIntent(Context context, String className) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", className);
        intent.putExtra("extra_pkgname", context.getPackageName());
        return intent;
    }
}

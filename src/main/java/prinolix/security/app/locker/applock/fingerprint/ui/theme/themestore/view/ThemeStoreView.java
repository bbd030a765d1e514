/*
 * Empty public class with no fields, constructors or methods.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view;

public class ThemeStoreView {
}

/*
 * Callback pair for API results: a failure message, or a parsed response with optional keyword
 * strings.
 */
package prinolix.app.locker.themestyles.remote.core;

public interface ApiThemeListener<T> {
    void onFailure(String message);

    void onSuccess(T response, String... keyword);
}

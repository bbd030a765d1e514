package prinolix.security.app.locker.applock.fingerprint.data.network.response;

/**
 * Gson body of /misc_api.php?function_id=1. The app reads nothing from it: a 2xx answer with a body
 * means the reset mail was sent.
 */
public class ResponseForgotPass {
}

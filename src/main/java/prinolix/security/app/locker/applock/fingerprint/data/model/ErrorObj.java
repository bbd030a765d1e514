/*
 * Carries an error message and an optional numeric code, where the message can be given directly
 * or looked up as a string resource.
 */
package prinolix.security.app.locker.applock.fingerprint.data.model;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;

public class ErrorObj {
    private String errorMsg;
    private int errorCode;

    public ErrorObj() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        // Falls back to an empty string when MyTextUtils.isEmpty reports the message empty, so
        // callers get a String they can display.
        return !MyTextUtils.isEmpty(errorMsg) ? errorMsg : "";
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ErrorObj(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * The argument is a string resource id resolved through the application instance, not an error
     * code; errorCode stays 0.
     */
    public ErrorObj(int syntaxErrorCode) {
        errorMsg = BaseApplication.getInstance().getString(syntaxErrorCode);
    }
}

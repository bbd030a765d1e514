/*
 * Gson target that maps the JSON key "moreapp" onto one string field.
 */
package prinolix.security.app.locker.applock.fingerprint.data.model;

import com.google.gson.annotations.SerializedName;

public class LinkMoreApps {
    @SerializedName("moreapp")
    public String moreapp;
}

// Stand-in for Google Mobile Ads (com.google.android.gms.ads): written from this project's calls, not the real library; every ad load ends in "no fill".
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

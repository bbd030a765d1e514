// Stand-in for the User Messaging Platform (com.google.android.ump.ConsentRequestParameters): written from this project's calls, not the real library.
// It carries no settings: the stand-in's update needs none.
package com.google.android.ump;

/** Parameters of a consent info update. */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

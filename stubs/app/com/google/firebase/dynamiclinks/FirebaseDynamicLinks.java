/* Stand-in for Firebase Dynamic Links (not served here): links are built and shortened on the device,
   with no Firebase project behind them. */
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    /**
     * Works with no initialized FirebaseApp, unlike Firebase's, which then throws.
     */
    public static FirebaseDynamicLinks getInstance() {
        return new FirebaseDynamicLinks();
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}

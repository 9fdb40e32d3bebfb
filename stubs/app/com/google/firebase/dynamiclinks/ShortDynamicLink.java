/* Stand-in for Firebase Dynamic Links' ShortDynamicLink (not served here). */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Gives only the short link; Firebase's also gives a preview link and warnings.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}

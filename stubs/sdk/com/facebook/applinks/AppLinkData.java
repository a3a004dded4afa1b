/*
 * Stand-in for the Facebook SDK's deferred app links (an ad-attribution service that needs
 * Facebook's servers). With no ad click behind the install there is no deferred link, so the
 * handler is told null, as the real service tells it then.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /**
     * Synchronous here; the SDK answers on another thread.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}

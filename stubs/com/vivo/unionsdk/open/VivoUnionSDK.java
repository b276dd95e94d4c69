// Stand-in for the platform SDK (not the real one): only the members this app calls.
// Login signs nobody in: it succeeds only after initSdk with an app id and onPrivacyAgreed.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

public class VivoUnionSDK {
    private static String appId;
    private static boolean privacyAgreed;

    public static void initSdk(Context context, String id, VivoConfigInfo config) {
        appId = id;
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    /** Returns whether the login succeeded. */
    public static boolean login(Activity activity) {
        return activity != null && appId != null && !appId.isEmpty() && privacyAgreed;
    }
}

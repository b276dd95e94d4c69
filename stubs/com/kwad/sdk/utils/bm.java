// Stand-in for the outside utility class (not the real one): only the member this app calls.
package com.kwad.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class bm {
    /** Posts the runnable to the main thread. */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

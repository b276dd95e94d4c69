// Stand-in for the ad SDK (not the real one): only the members this app calls.
// It shows no ad: it reports a show when the ad SDK is initialised and a position id is given.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoSplashAd {
    public interface SplashListener {
        void onAdShow();

        void onAdFailed(VivoAdError error);
    }

    private final Activity activity;
    private final String posId;
    private final SplashListener listener;

    public VivoSplashAd(Activity activity, String posId, SplashListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        if (!VivoAdManager.getInstance().isInited()) {
            listener.onAdFailed(new VivoAdError(401, "ad sdk not inited"));
        } else if (posId == null || posId.isEmpty()) {
            listener.onAdFailed(new VivoAdError(402, "no position id"));
        } else {
            listener.onAdShow();
        }
    }
}

// Stand-in for the ad SDK (not the real one): only the members this app calls.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private String mediaId;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /** Succeeds when the config names a media id, and fails otherwise. */
    public void init(Application application, VAdConfig config, VInitCallback callback) {
        String id = config.getMediaId();
        if (id == null || id.isEmpty()) {
            callback.failed(new VivoAdError(402, "media id missing"));
            return;
        }
        mediaId = id;
        callback.suceess();
    }

    public boolean isInited() {
        return mediaId != null;
    }
}

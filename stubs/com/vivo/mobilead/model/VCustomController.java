// Stand-in for the ad SDK (not the real one): only the members this app calls.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUseWriteExternal();

    public abstract String getImei();

    public abstract boolean isCanUseLocation();

    public abstract VLocation getLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanPersonalRecommend();

    public abstract boolean isCanUseImsi();
}

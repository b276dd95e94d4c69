// Stand-in for the platform SDK (not the real one): only the members this app calls.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    /** The stand-in asks no privacy question of its own, so there is nothing to pass. */
    public void setPassPrivacy(boolean passPrivacy) {
    }
}

// Stand-in for the ad SDK (not the real one): only the members this app calls.
package com.vivo.mobilead.model;

public class VLocation {
}

/* Stand-in for the vivo ad SDK (an ad service, not rebuilt): only what this app calls. */
package com.vivo.mobilead.model;

/**
 * A location the app may hand to the ad SDK; this app hands none.
 */
public class VLocation {
}

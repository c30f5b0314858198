// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served; no crash-report service is rebuilt).
package io.fabric.sdk.android;

/** A service started by Fabric.with. */
public abstract class Kit {
}

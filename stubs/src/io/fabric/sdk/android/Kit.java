// Stand-in for Fabric's kit base class (io.fabric.sdk.android:fabric), not served: what
// Fabric.Builder.kits takes.
package io.fabric.sdk.android;

public abstract class Kit {
}

// Stand-in for the crash and analytics service's kit: one part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}

/*
 * A read-only view of one device under a linked service; only getService is non-null, and
 * ServiceDevices branches on getType to build the rule-action editor.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A device belonging to a linked service.
 */
public interface ServiceDevice {
    @NonNull
    Service getService();
    @Nullable
    String getId();
    @Nullable
    String getType();
    @Nullable
    String getName();
    @Nullable
    String getLabel();
    @Nullable
    String getLocationMajor();
    @Nullable
    String getLocationMinor();
    @Nullable
    String getValue();
}

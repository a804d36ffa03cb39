package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

/**
 * A registration of a linked service and its devices.
 */
public interface ServiceRegistration {
    @NonNull
    Service getService();
    @Nullable
    String getId();
    /**
     * Declared non-null, so an empty list stands for no devices.
     */
    @NonNull
    List<? extends ServiceDevice> getControls();
    @Nullable
    Date getCreatedAt();
    boolean isUnlinked();
}

/*
 * Reports whether one device is at home, and is keyed and compared by device id alone.
 */
package li.vin.home.app.net;

import android.support.annotation.Nullable;

import java.util.List;

public class VinliDeviceStatus {
    /* private */ private String deviceId;
    /* private */ private String status;

    VinliDeviceStatus() {
    }

    public @Nullable String getDeviceId() {
        return deviceId;
    }

    /**
     * A device counts as home only when status equals "enter", ignoring case; a null status or any
     * other status means away.
     */
    public boolean isAway() {
        return this.status == null || !this.status.equalsIgnoreCase("enter");
    }

    /**
     * Lists statuses under a field named devices.
     */
    static class VinliDeviceStatusesWrapper {
        List<VinliDeviceStatus> devices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        VinliDeviceStatus that = (VinliDeviceStatus) o;

        return !(deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null);
    }

    @Override
    public int hashCode() {
        return deviceId != null ? deviceId.hashCode() : 0;
    }
}

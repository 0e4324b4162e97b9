/*
 * Immutable value type holding display-routing and capability flags, with equals, hashCode and
 * toString defined over all six fields. Instances are built either from explicit flags or from a
 * display id plus a bitmask of defaults, which the no-argument form fills with every bit set.
 */
package app.ar.session;

import androidx.activity.p_2;

public final class DeviceRequest {
    public final boolean showOnExternalDisplay;
    public final int externalDisplayId;
    public final boolean windowOnly;
    public final boolean imuLinkWorks;
    public final boolean clearLenses;
    public final boolean xrBuild;

    public DeviceRequest(boolean showOnExternalDisplay, int externalDisplayId, boolean windowOnly, boolean imuLinkWorks, boolean clearLenses, boolean xrBuild) {
        this.showOnExternalDisplay = showOnExternalDisplay;
        this.externalDisplayId = externalDisplayId;
        this.windowOnly = windowOnly;
        this.imuLinkWorks = imuLinkWorks;
        this.clearLenses = clearLenses;
        this.xrBuild = xrBuild;
    }

    public DeviceRequest() {
        // 0x3F sets every default bit, giving showOnExternalDisplay false, externalDisplayId -1
        // and all other flags false.
        this(0, 0x3F);
    }

    // Bits of defaults select which values fall back to their defaults
    public DeviceRequest(int externalDisplayId, int defaults) {
        // Bit 1 clear makes showOnExternalDisplay true, bit 2 forces the id to -1 and bit 0x20
        // clear makes xrBuild true; windowOnly, imuLinkWorks and clearLenses are false whatever
        // the mask. Example: (5, 0x20) gives show true, id 5, xrBuild false.
        this((defaults & 1) == 0, (defaults & 2) != 0 ? -1 : externalDisplayId, false, false, false, (defaults & 0x20) == 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeviceRequest)) {
            return false;
        }
        DeviceRequest deviceRequest = (DeviceRequest) other;
        return this.showOnExternalDisplay == deviceRequest.showOnExternalDisplay && this.externalDisplayId == deviceRequest.externalDisplayId && this.windowOnly == deviceRequest.windowOnly && this.imuLinkWorks == deviceRequest.imuLinkWorks && this.clearLenses == deviceRequest.clearLenses && this.xrBuild == deviceRequest.xrBuild;
    }

    @Override
    public final int hashCode() {
        // Every field compared in equals feeds this hash with multiplier 31, so a field added to
        // one must be added to the other.
        return Boolean.hashCode(this.xrBuild) + p_2.f(p_2.f(p_2.f(p_2.e(this.externalDisplayId, Boolean.hashCode(this.showOnExternalDisplay) * 31, 31), 31, this.windowOnly), 31, this.imuLinkWorks), 31, this.clearLenses);
    }

    @Override
    public final String toString() {
        return "DeviceRequest(showOnExternalDisplay=" + this.showOnExternalDisplay + ", externalDisplayId=" + this.externalDisplayId + ", windowOnly=" + this.windowOnly + ", imuLinkWorks=" + this.imuLinkWorks + ", clearLenses=" + this.clearLenses + ", xrBuild=" + this.xrBuild + ")";
    }
}

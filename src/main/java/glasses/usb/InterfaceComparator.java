/*
 * Comparator over IndexedValue entries wrapping InterfaceInfo, for sorting with Kotlin's
 * sortedWith. Kind 0 compares alternate settings, and any other kind compares interface ids;
 * XrealNcmLink uses kind 1 to try data interfaces in id order. Both cases delegate to
 * ScrollState.compare.
 */
package glasses.usb;

import kotlin.collections.IndexedValue;

import java.util.Comparator;

import ui.ScrollState;

// Orders indexed interfaces by alternate setting (kind 0) or by interface id.
public final class InterfaceComparator implements Comparator {

    public final int kind;

    public InterfaceComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object left, Object right) {
        switch (kind) {
            case 0:
                return ScrollState.compare(
                        ((InterfaceInfo) ((IndexedValue) left).getValue()).alternateSetting,
                        ((InterfaceInfo) ((IndexedValue) right).getValue()).alternateSetting);
            default:
                return ScrollState.compare(
                        ((InterfaceInfo) ((IndexedValue) left).getValue()).interfaceId,
                        ((InterfaceInfo) ((IndexedValue) right).getValue()).interfaceId);
        }
    }
}

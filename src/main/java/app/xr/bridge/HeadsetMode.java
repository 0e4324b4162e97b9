/*
 * Two-value enum: headset-player operation versus a device that is not a headset.
 */
package app.xr.bridge;

public enum HeadsetMode {
    HEADSET_PLAYER,
    NOT_A_HEADSET
}

package app.xr.bridge;

/** The XR player's headset state, made on first use. */
public final class HeadsetState {
}

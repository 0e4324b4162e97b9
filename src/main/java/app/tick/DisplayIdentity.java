package app.tick;

/** What a display reports about its product: the name and whether it is connected natively. */
public final class DisplayIdentity {
    public final Object productName;
    public final boolean transportNative;

    public DisplayIdentity(Object productName, boolean transportNative) {
        this.productName = productName;
        this.transportNative = transportNative;
    }
}

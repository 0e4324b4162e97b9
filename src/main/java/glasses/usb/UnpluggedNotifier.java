/*
 * Posted by GlassesLink.start to answer a permission request on the main looper when the request
 * could not be made: kind 0 when there is no UsbManager, kind 1 when requestPermission threw.
 * Either kind delivers UNPLUGGED to the callback.
 */
package glasses.usb;

public final class UnpluggedNotifier implements Runnable {

    public final PermissionCallback owner;

    public final int kind;

    public UnpluggedNotifier(PermissionCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                {
                    owner.invoke(UsbAnswer.UNPLUGGED);
                    return;
                }
            default:
                {
                    owner.invoke(UsbAnswer.UNPLUGGED);
                    return;
                }
        }
    }
}

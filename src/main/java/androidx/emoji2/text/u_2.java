package androidx.emoji2.text;

import android.app.Activity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * A holder whose role is picked by its kind f:
 * <ul>
 * <li>0: view-model provider: g the store, h the factory, i the creation extras; h(class) gets the
 * model.</li>
 * <li>1: input controller for devices without a touchscreen: g the activity, h the activate action
 * (a Function0). C(ev) turns touchpad strokes into focus moves and a tap into h; g(ev) does the same
 * for joystick, hat and scroll motion.</li>
 * <li>2: the default activate action (invoke()): clicks the focused view of activity g.</li>
 * <li>3: an upload scheduler: z(context) queues a context (i the queue).</li>
 * <li>15: the stopper of a USB glasses link: g the UsbGlassesSession, h its GlassesLink, i the
 * loop (a NativeHandle). u() tells whether the link may still feed the loop, d() readies the loop
 * once the link is open.</li>
 * </ul>
 */
public final class u_2 implements Function0 {
    public final int f;
    public Object g;
    public Object h;
    public Object i;
    public float j;
    public float k;
    public long l;
    public int m;

    public u_2(androidx.lifecycle.ViewModelStore store, androidx.lifecycle.ViewModelFactory factory, Object extras) {
        this.f = 0;
        this.g = store;
        this.h = factory;
        this.i = extras;
    }

    public u_2(Activity activity, Function0 activate) {
        this.f = 1;
        this.g = activity;
        this.h = activate;
    }

    public u_2(Activity activity) {
        this(activity, new u_2(activity, 2));
    }

    private u_2(Activity activity, int kind) {
        this.f = kind;
        this.g = activity;
    }

    public u_2(Object session, Object link, Object loop, int kind) {
        this.f = kind;
        this.g = session;
        this.h = link;
        this.i = loop;
    }

    /** Kind 5: the frame pool of a HandSource: g the lock, h the pending frame, i the frame in flight. */
    public u_2(int kind) {
        this.f = kind;
        this.g = new Object();
    }

    /** Kind 15: the link is still the session's current one and the loop is alive. */
    public final boolean u() {
        app.glasses.UsbGlassesSession session = (app.glasses.UsbGlassesSession) g;
        return !session.stopped && session.link == h && ((app.xr.bridge.NativeHandle) i).handle != 0;
    }

    /** Kind 15: hands the device's head-from-IMU rotation and prediction time to the loop. */
    public final void d() {
        if (!u()) {
            return;
        }
        q_2 usbInfo = ((app.glasses.UsbGlassesSession) g).usbInfo;
        glasses.usb.KnownImuDevice device = (glasses.usb.KnownImuDevice) usbInfo.h;
        ((app.xr.bridge.NativeHandle) i).setLighting(device.headFromImu, device.predictSeconds);
    }

    /** Kind 0: the model of the class in the store, made by the factory when missing. */
    public final androidx.lifecycle.ViewModel h(Class modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + name;
        androidx.lifecycle.ViewModelStore store = (androidx.lifecycle.ViewModelStore) g;
        Object model = store.map.get(key);
        if (modelClass.isInstance(model)) {
            return (androidx.lifecycle.ViewModel) model;
        }
        androidx.lifecycle.ViewModel created = ((androidx.lifecycle.ViewModelFactory) h).create(modelClass);
        Object old = store.map.put(key, created);
        if (old != null) {
            ((androidx.lifecycle.ViewModel) old).clear();
        }
        return created;
    }

    /** Kind 2: activates the focused view. */
    @Override
    public final Object invoke() {
        View focused = ((Activity) g).getCurrentFocus();
        if (focused != null) {
            focused.performClick();
        }
        return Unit.INSTANCE;
    }

    /**
     * Kind 1: takes every touch event. A stroke shorter than the touch slop is a tap and runs the
     * activate action; a longer one moves the focus in its main direction.
     */
    public final boolean C(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                j = ev.getX();
                k = ev.getY();
                l = ev.getEventTime();
                return true;
            case MotionEvent.ACTION_UP: {
                float dx = ev.getX() - j;
                float dy = ev.getY() - k;
                int slop = ViewConfiguration.get((Activity) g).getScaledTouchSlop();
                if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    if (ev.getEventTime() - l <= ViewConfiguration.getLongPressTimeout()) {
                        ((Function0) h).invoke();
                    }
                } else if (Math.abs(dx) > Math.abs(dy)) {
                    E(dx > 0 ? View.FOCUS_FORWARD : View.FOCUS_BACKWARD);
                } else {
                    E(dy > 0 ? View.FOCUS_DOWN : View.FOCUS_UP);
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Kind 1: a touchpad stroke works as in C; a joystick or hat pushed past half way moves the
     * focus once until it comes back; a scroll moves it up or down.
     */
    public final boolean g(MotionEvent ev) {
        if (ev.isFromSource(InputDevice.SOURCE_TOUCHPAD)) {
            return C(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            float scroll = ev.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (scroll == 0) {
                return false;
            }
            E(scroll > 0 ? View.FOCUS_UP : View.FOCUS_DOWN);
            return true;
        }
        if (!ev.isFromSource(InputDevice.SOURCE_JOYSTICK) || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float x = ev.getAxisValue(MotionEvent.AXIS_HAT_X);
        float y = ev.getAxisValue(MotionEvent.AXIS_HAT_Y);
        if (x == 0 && y == 0) {
            x = ev.getAxisValue(MotionEvent.AXIS_X);
            y = ev.getAxisValue(MotionEvent.AXIS_Y);
        }
        int direction = 0;
        if (Math.abs(x) >= 0.5f || Math.abs(y) >= 0.5f) {
            direction = Math.abs(x) > Math.abs(y) ? (x > 0 ? View.FOCUS_RIGHT : View.FOCUS_LEFT) : (y > 0 ? View.FOCUS_DOWN : View.FOCUS_UP);
        }
        if (direction != 0 && direction != m) {
            E(direction);
        }
        m = direction;
        return true;
    }

    /** Kind 3: queues an upload for the context. */
    public final void z(Object context) {
        if (i == null) {
            i = new java.util.ArrayList();
        }
        ((java.util.List) i).add(context);
    }

    /** Moves the focus; with nothing focused the first focusable view takes it. */
    public final void E(int direction) {
        Activity activity = (Activity) g;
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.requestFocus(View.FOCUS_DOWN);
            }
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }
}

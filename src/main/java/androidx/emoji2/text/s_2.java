package androidx.emoji2.text;

import app.device.DeviceJson;

/**
 * Kind 17 writes one JSON object into g_2 (a StringBuilder opened with '{'): q writes a key, x a
 * number field, y a string field and z a field whose value is already JSON. The caller closes the
 * object with '}'.
 */
public final class s_2 {
    public final int f;
    public Object g_2;

    public s_2(int kind) {
        this.f = kind;
        this.g_2 = new StringBuilder("{");
    }

    /** Kind 7: the clear-lenses line-up being edited, as LensCalibration values. */
    public double[] values;
    public String knownJson;

    // Kind 6 holds the line-up panel's row; 7 the line-up of HudInputController g_2; 8 the
    // SharedPreferences g_2; 9 the per-model line-ups kept in the kind-8 holder g_2.
    public s_2(Object owner, int kind) {
        this.f = kind;
        this.g_2 = owner;
        if (kind == 7) {
            app.player.HudInputController c = (app.player.HudInputController) owner;
            device.LensCalibration saved = c.glassesPrefs.s(c.deviceModel);
            this.values = saved != null ? saved.getValues() : new double[7];
        }
    }

    public s_2(int kind, boolean unused) {
        this.f = kind;
    }

    /** Kind 12: g_2 is a gesture detector reporting to listener (10: a fragment host, 11: a known result). */
    public s_2(android.content.Context context, android.view.GestureDetector.OnGestureListener listener) {
        this.f = 12;
        this.g_2 = new android.view.GestureDetector(context, listener);
    }

    /** The soft keyboard of view g_2. */
    public s_2(android.view.View view) {
        this.f = -1;
        this.g_2 = view;
    }

    /** Kind 9: the line-up saved for a device model, or null. */
    public final device.LensCalibration s(String model) {
        android.content.SharedPreferences prefs = (android.content.SharedPreferences) ((s_2) this.g_2).g_2;
        String text = prefs.getString("lineup:" + model, null);
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 7) {
            return null;
        }
        double[] v = new double[7];
        try {
            for (int i = 0; i < 7; i++) {
                v[i] = Double.parseDouble(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new device.LensCalibration(v);
    }

    /** Kind 9: keeps a device model's line-up. */
    public final void t(String model, double[] v) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < v.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(v[i]);
        }
        android.content.SharedPreferences prefs = (android.content.SharedPreferences) ((s_2) this.g_2).g_2;
        prefs.edit().putString("lineup:" + model, text.toString()).apply();
    }

    /**
     * Kind 7: moves the line-up one step: 5 mm sideways or up, 1 cm in depth, half a degree of
     * turn, or half a degree of field of view (a smaller field shows the scene bigger).
     */
    public final void u(Object direction) {
        double[] v = this.values;
        switch ((gesture.LineupDirection) direction) {
            case LEFT: v[0] -= 0.005; break;
            case RIGHT: v[0] += 0.005; break;
            case UP: v[1] += 0.005; break;
            case DOWN: v[1] -= 0.005; break;
            case NEARER: v[2] -= 0.01; break;
            case FURTHER: v[2] += 0.01; break;
            case TURN_LEFT: v[3] += 0.5; break;
            case TURN_RIGHT: v[3] -= 0.5; break;
            case BIGGER: v[6] -= 0.5; break;
            case SMALLER: v[6] += 0.5; break;
        }
        send();
    }

    /** Kind 7: back to the device profile's own line-up. */
    public final void v() {
        this.values = new double[7];
        send();
    }

    /** Kind 7: saves the line-up for this device model. */
    public final void w() {
        app.player.HudInputController c = (app.player.HudInputController) this.g_2;
        c.glassesPrefs.t(c.deviceModel, this.values);
    }

    // Kind 7: configures the player's clear lenses again with the edited line-up.
    private void send() {
        app.player.HudInputController c = (app.player.HudInputController) this.g_2;
        long handle = ((Number) c.handleProvider.invoke()).longValue();
        glasses.ProbeResult plan;
        synchronized (glasses.ProbePlan.INSTANCE) {
            plan = glasses.ProbePlan.INSTANCE.plan;
        }
        if (handle == 0L || !(plan instanceof glasses.ClearLensPlan)) {
            return;
        }
        if (this.knownJson == null) {
            try (java.io.InputStream in = c.activity.getAssets().open("devices/known.json")) {
                this.knownJson = new String(ui.ViewUtils.readAllBytes(in), java.nio.charset.StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                this.knownJson = "";
            }
        }
        works.ar.arengine.internal.PlayerNative.nativeConfigureClearLenses(handle, this.knownJson,
                ((glasses.ClearLensPlan) plan).profile, this.values);
    }

    public final void q(String key) {
        StringBuilder out = (StringBuilder) g_2;
        if (out.length() > 1) out.append(',');
        out.append(DeviceJson.quote(key)).append(':');
    }

    public final void x(String key, double value) {
        q(key);
        ((StringBuilder) g_2).append(DeviceJson.number(value));
    }

    public final void y(String key, String value) {
        q(key);
        ((StringBuilder) g_2).append(DeviceJson.quote(value));
    }

    public final void z(String key, String json) {
        q(key);
        ((StringBuilder) g_2).append(json);
    }
}

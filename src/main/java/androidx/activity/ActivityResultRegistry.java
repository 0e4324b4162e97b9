package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import callback.CallbackRecord;

/**
 * The activity-result registry of one activity. a maps request codes to keys and b keys to codes;
 * d holds the keys launched and waiting for a result, e the callbacks of a started activity, h
 * every registered callback; f and g park results that came while no callback was there.
 * Launches go through startActivityForResult or requestPermissions.
 */
public final class ActivityResultRegistry implements androidx.lifecycle.LifecycleEventObserver {
    public static final String STATE = "android:support:activity-result";

    public final LinkedHashMap a = new LinkedHashMap();
    public final LinkedHashMap b = new LinkedHashMap();
    public final ArrayList d = new ArrayList();
    public final LinkedHashMap e = new LinkedHashMap();
    public final LinkedHashMap f = new LinkedHashMap();
    public Bundle g = new Bundle();
    public final LinkedHashMap h = new LinkedHashMap();
    public final Activity i;

    public ActivityResultRegistry(Activity activity) {
        this.i = activity;
    }

    /** Registers callback under key; it receives results while the activity is started. */
    public final result.ResultLauncher c(String key, androidx.fragment.app.ActivityResultContract contract, callback.ResultCallback callback) {
        if (!b.containsKey(key)) {
            Integer rc;
            do {
                rc = (Integer) new a0_2(1).invoke();
            } while (a.containsKey(rc));
            a.put(rc, key);
            b.put(key, rc);
        }
        h.put(key, new CallbackRecord(callback, contract));
        return new result.ResultLauncher(this, key, contract);
    }

    /** Launches the contract registered under key. */
    public final void b(String key, androidx.fragment.app.ActivityResultContract contract, Object input) {
        Integer rc = (Integer) b.get(key);
        if (rc == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        d.add(key);
        try {
            androidx.emoji2.text.s_2 known = contract.b(i, input);
            if (known != null) {
                new Handler(Looper.getMainLooper()).post(new o_2(this, rc.intValue(), 0, known));
                return;
            }
            Intent intent = contract.a(i, input);
            if (androidx.fragment.app.ActivityResultContract.REQUEST_PERMISSIONS.equals(intent.getAction())) {
                String[] permissions = intent.getStringArrayExtra(androidx.fragment.app.ActivityResultContract.PERMISSIONS);
                i.requestPermissions(permissions != null ? permissions : new String[0], rc.intValue());
            } else {
                i.startActivityForResult(intent, rc.intValue(), null);
            }
        } catch (RuntimeException error) {
            d.remove(key);
            throw error;
        }
    }

    /** Hands a result to the callback of requestCode; false when the code is not this registry's. */
    public final boolean a(int requestCode, int resultCode, Intent data) {
        String key = (String) a.get(requestCode);
        if (key == null) {
            return false;
        }
        CallbackRecord record = (CallbackRecord) e.get(key);
        if (record != null && record.callback != null && d.contains(key)) {
            record.callback.onResult(record.contract.c(resultCode, data));
            d.remove(key);
        } else {
            f.remove(key);
            Bundle parked = new Bundle();
            parked.putInt("code", resultCode);
            parked.putParcelable("data", data);
            g.putBundle(key, parked);
        }
        return true;
    }

    /** Restores the codes, launched keys and parked results saved by i_2 kind 0. */
    public final void d(Bundle state) {
        if (state == null) {
            return;
        }
        ArrayList codes = state.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS");
        ArrayList keys = state.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS");
        if (codes == null || keys == null) {
            return;
        }
        ArrayList launched = state.getStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS");
        if (launched != null) {
            d.addAll(launched);
        }
        Bundle pending = state.getBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT");
        if (pending != null) {
            g.putAll(pending);
        }
        for (int n = 0; n < keys.size(); n++) {
            Object key = keys.get(n);
            if (b.containsKey(key)) {
                Object old = b.remove(key);
                if (!g.containsKey((String) key)) {
                    a.remove(old);
                }
            }
            a.put(codes.get(n), key);
            b.put(key, codes.get(n));
        }
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.LifecycleEvent event) {
        if (event == androidx.lifecycle.LifecycleEvent.ON_START) {
            for (Object o : h.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String key = (String) entry.getKey();
                CallbackRecord record = (CallbackRecord) entry.getValue();
                e.put(key, record);
                if (f.containsKey(key)) {
                    Object parsed = f.remove(key);
                    record.callback.onResult(parsed);
                }
                Bundle parked = g.getBundle(key);
                if (parked != null) {
                    g.remove(key);
                    record.callback.onResult(record.contract.c(parked.getInt("code"), (Intent) parked.getParcelable("data")));
                }
            }
        } else if (event == androidx.lifecycle.LifecycleEvent.ON_STOP) {
            e.clear();
        } else if (event == androidx.lifecycle.LifecycleEvent.ON_DESTROY) {
            Iterator keys = h.keySet().iterator();
            while (keys.hasNext()) {
                Object key = keys.next();
                if (!d.contains(key)) {
                    Object rc = b.remove(key);
                    if (rc != null) {
                        a.remove(rc);
                    }
                }
                e.remove(key);
            }
            h.clear();
        }
    }
}

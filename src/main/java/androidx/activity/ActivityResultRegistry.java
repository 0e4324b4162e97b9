/*
 * Maps string keys to integer request codes so that results arriving through the activity's
 * onActivityResult or onRequestPermissionsResult reach the callback registered under that key.
 * register assigns a code. onLaunch marks the key as launched and starts the activity or
 * permission request. dispatchResult either hands the parsed result to a callback or parks it.
 * onStateChanged attaches callbacks and flushes parked results on ON_START, detaches them on
 * ON_STOP and drops registrations on ON_DESTROY, so a result that arrives while the activity is
 * stopped waits for the next start.
 */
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
 * The activity-result registry of one activity. launchedKeys holds the keys launched and waiting
 * for a result, keyToCallback the callbacks of a started activity, registeredCallbacks every
 * registered callback; parsedPendingResults and pendingResults park results that came while no
 * callback was there.
 * Launches go through startActivityForResult or requestPermissions.
 */
public final class ActivityResultRegistry implements androidx.lifecycle.LifecycleEventObserver {
    /**
     * Bundle key under which ComponentActivity saves this registry's state and reads it back.
     */
    public static final String STATE = "android:support:activity-result";

    /**
     * Request code to key, mirrored by keyToRc; each put adds to both maps.
     */
    public final LinkedHashMap rcToKey = new LinkedHashMap();
    public final LinkedHashMap keyToRc = new LinkedHashMap();
    /**
     * Keys whose launch still waits for a result. A result goes straight to a callback only while
     * its key is here, and ON_DESTROY keeps the codes of these keys.
     */
    public final ArrayList launchedKeys = new ArrayList();
    /**
     * Filled from registeredCallbacks on ON_START and cleared on ON_STOP, so it holds entries only
     * while the activity is started.
     */
    public final LinkedHashMap keyToCallback = new LinkedHashMap();
    /**
     * Already-parsed results, delivered as they are on ON_START. dispatchResult drops an entry
     * here when it parks a raw result for the same key.
     */
    public final LinkedHashMap parsedPendingResults = new LinkedHashMap();
    /**
     * Raw results as bundles of "code" and "data" per key. They are restored from saved state and
     * parsed by the key's contract on ON_START.
     */
    public Bundle pendingResults = new Bundle();
    public final LinkedHashMap registeredCallbacks = new LinkedHashMap();
    public final Activity activity;

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /** Registers callback under key; it receives results while the activity is started. */
    public final result.ResultLauncher register(String key, androidx.fragment.app.ActivityResultContract contract, callback.ResultCallback callback) {
        // A key that already has a code keeps it, so registering the same key again reuses the
        // code an outstanding launch was sent with.
        if (!keyToRc.containsKey(key)) {
            Integer rc;
            // Draws from the a0_2 supplier until it gets a code that no other key uses.
            do {
                rc = (Integer) new a0_2(1).invoke();
            } while (rcToKey.containsKey(rc));
            rcToKey.put(rc, key);
            keyToRc.put(key, rc);
        }
        // Replaces any earlier callback for this key; the new one only receives results after the
        // next ON_START copies it into keyToCallback.
        registeredCallbacks.put(key, new CallbackRecord(callback, contract));
        return new result.ResultLauncher(this, key, contract);
    }

    /** Launches the contract registered under key. */
    public final void onLaunch(String key, androidx.fragment.app.ActivityResultContract contract, Object input) {
        Integer rc = (Integer) keyToRc.get(key);
        if (rc == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        // The key is marked before the launch so that a result coming back at once finds it
        // launched.
        launchedKeys.add(key);
        try {
            // A non-null answer from contract.b means no activity has to be started; it is posted
            // to the main looper with the request code instead of being delivered inline.
            androidx.emoji2.text.s_2 known = contract.b(activity, input);
            if (known != null) {
                new Handler(Looper.getMainLooper()).post(new o_2(this, rc.intValue(), 0, known));
                return;
            }
            Intent intent = contract.a(activity, input);
            if (androidx.fragment.app.ActivityResultContract.REQUEST_PERMISSIONS.equals(intent.getAction())) {
                String[] permissions = intent.getStringArrayExtra(androidx.fragment.app.ActivityResultContract.PERMISSIONS);
                // Permission requests use the same request code so onRequestPermissionsResult
                // routes the answer back here; a missing extra becomes an empty array.
                activity.requestPermissions(permissions != null ? permissions : new String[0], rc.intValue());
            } else {
                activity.startActivityForResult(intent, rc.intValue(), null);
            }
        } catch (RuntimeException error) {
            // Undoes the launched mark so a failed launch leaves no key waiting for a result, then
            // rethrows.
            launchedKeys.remove(key);
            throw error;
        }
    }

    /** Hands a result to the callback of requestCode; false when the code is not this registry's. */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = (String) rcToKey.get(requestCode);
        // A code this registry never handed out is left to the activity's own handler.
        if (key == null) {
            return false;
        }
        CallbackRecord record = (CallbackRecord) keyToCallback.get(key);
        // Delivers only while started and launched. For example, a result arriving after ON_STOP
        // finds no record in keyToCallback and is parked until ON_START.
        if (record != null && record.callback != null && launchedKeys.contains(key)) {
            record.callback.onResult(record.contract.c(resultCode, data));
            launchedKeys.remove(key);
        } else {
            // A raw result replaces any parsed one for the key, so ON_START does not deliver two
            // results.
            parsedPendingResults.remove(key);
            Bundle parked = new Bundle();
            parked.putInt("code", resultCode);
            parked.putParcelable("data", data);
            pendingResults.putBundle(key, parked);
        }
        // True even when the result was parked, because the code belonged to this registry.
        return true;
    }

    /** Restores the codes, launched keys and parked results saved by i_2 kind 0. */
    public final void onRestoreInstanceState(Bundle state) {
        if (state == null) {
            return;
        }
        // The two lists are parallel: codes.get(n) is the saved code of keys.get(n).
        ArrayList codes = state.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS");
        ArrayList keys = state.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS");
        if (codes == null || keys == null) {
            return;
        }
        ArrayList launched = state.getStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS");
        if (launched != null) {
            launchedKeys.addAll(launched);
        }
        Bundle pending = state.getBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT");
        if (pending != null) {
            pendingResults.putAll(pending);
        }
        for (int n = 0; n < keys.size(); n++) {
            Object key = keys.get(n);
            // A key registered before the restore gives up its current code for the saved one. Its
            // old reverse entry is kept only while a parked result for that key exists.
            if (keyToRc.containsKey(key)) {
                Object old = keyToRc.remove(key);
                if (!pendingResults.containsKey((String) key)) {
                    rcToKey.remove(old);
                }
            }
            rcToKey.put(codes.get(n), key);
            keyToRc.put(key, codes.get(n));
        }
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.LifecycleEvent event) {
        if (event == androidx.lifecycle.LifecycleEvent.ON_START) {
            // Re-attaches every registered callback, then flushes that key's parked results: a
            // parsed one first, then a raw one parsed with the key's contract.
            for (Object o : registeredCallbacks.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String key = (String) entry.getKey();
                CallbackRecord record = (CallbackRecord) entry.getValue();
                keyToCallback.put(key, record);
                if (parsedPendingResults.containsKey(key)) {
                    Object parsed = parsedPendingResults.remove(key);
                    record.callback.onResult(parsed);
                }
                Bundle parked = pendingResults.getBundle(key);
                if (parked != null) {
                    pendingResults.remove(key);
                    record.callback.onResult(record.contract.c(parked.getInt("code"), (Intent) parked.getParcelable("data")));
                }
            }
        } else if (event == androidx.lifecycle.LifecycleEvent.ON_STOP) {
            // With no callbacks attached, later results are parked instead of being delivered to a
            // stopped activity.
            keyToCallback.clear();
        } else if (event == androidx.lifecycle.LifecycleEvent.ON_DESTROY) {
            Iterator keys = registeredCallbacks.keySet().iterator();
            while (keys.hasNext()) {
                Object key = keys.next();
                // Keys still waiting for a result keep their codes, so a result that arrives after
                // the activity is recreated can still be routed; all other keys free their codes.
                if (!launchedKeys.contains(key)) {
                    Object rc = keyToRc.remove(key);
                    if (rc != null) {
                        rcToKey.remove(rc);
                    }
                }
                keyToCallback.remove(key);
            }
            registeredCallbacks.clear();
        }
    }
}

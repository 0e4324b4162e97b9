package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The component activity: f_3 is its lifecycle (d()), c() its view-model store, n its
 * activity-result registry, h() its back dispatcher; g_2 holds the context, k and l_3 report
 * fully drawn.
 */
public class ComponentActivity extends Activity implements androidx.lifecycle.LifecycleOwner {
    public final ContextAwareHelper g_2 = new ContextAwareHelper();
    public final androidx.lifecycle.LifecycleRegistry f_3 = new androidx.lifecycle.LifecycleRegistry(this);
    public final ReportFullyDrawnExecutor k = new ReportFullyDrawnExecutor(this);
    public final AtomicReference l_3 = new AtomicReference();
    public final ActivityResultRegistry n = new ActivityResultRegistry(this);
    public final AtomicInteger o = new AtomicInteger();
    public androidx.lifecycle.ViewModelStore p;
    public OnBackPressedDispatcher q;

    public ComponentActivity() {
        l_3.set(new f_2(this, 1).a());
        f_3.addObserver(new h(this, 0));
        f_3.addObserver(new h(this, 1));
        f_3.addObserver(n);
    }

    @Override
    public final androidx.lifecycle.LifecycleRegistry getLifecycle() {
        return f_3;
    }

    /** The view-model store, kept across configuration changes. */
    public final androidx.lifecycle.ViewModelStore c() {
        if (p == null) {
            Object kept = getLastNonConfigurationInstance();
            p = kept instanceof androidx.lifecycle.ViewModelStore ? (androidx.lifecycle.ViewModelStore) kept : new androidx.lifecycle.ViewModelStore();
        }
        return p;
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        return p;
    }

    public final OnBackPressedDispatcher h() {
        if (q == null) {
            q = (OnBackPressedDispatcher) new f_2(this, 3).a();
        }
        return q;
    }

    /** Back with no enabled callback: the activity's own handling. */
    public static void e(ComponentActivity activity) {
        activity.superBack();
    }

    private void superBack() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        h().c();
    }

    /** Registers callback for the contract's results; the launcher starts the contract. */
    public final result.ResultLauncher registerForActivityResult(callback.ResultCallback callback, androidx.fragment.app.ActivityResultContract contract) {
        return n.c("activity_rq#" + o.getAndIncrement(), contract, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        g_2.b = this;
        if (savedInstanceState != null) {
            n.d(savedInstanceState.getBundle(ActivityResultRegistry.STATE));
        }
        super.onCreate(savedInstanceState);
        f_3.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_CREATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBundle(ActivityResultRegistry.STATE, new i_2(this, 0).a());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        f_3.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        f_3.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        f_3.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        f_3.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        f_3.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!n.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent data = new Intent().putExtra(androidx.fragment.app.ActivityResultContract.PERMISSIONS, permissions).putExtra(androidx.fragment.app.ActivityResultContract.GRANT_RESULTS, grantResults);
        if (!n.a(requestCode, -1, data)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * An Activity that drives its own LifecycleRegistry from the platform callbacks and wires its
 * result registry, view-model store and back dispatcher to it. Create, start and resume events are
 * sent after super, while pause, stop and destroy are sent before super, so observers see the
 * started state only while the activity is started. Activity results and permission answers go to
 * the registry first and reach the platform handlers only when the request code is not the
 * registry's. Back presses go through the dispatcher, and e is the path to the platform's own back
 * handling.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The component activity, with its lifecycle, view-model store, activity-result registry and back
 * dispatcher; the context-aware helper holds the context, and the fully-drawn executor and
 * reporter report fully drawn.
 */
public class ComponentActivity extends Activity implements androidx.lifecycle.LifecycleOwner {
    public final ContextAwareHelper contextAwareHelper = new ContextAwareHelper();
    /**
     * Observers receive events in the order the activity's callbacks send them.
     */
    public final androidx.lifecycle.LifecycleRegistry lifecycleRegistry = new androidx.lifecycle.LifecycleRegistry(this);
    public final ReportFullyDrawnExecutor reportFullyDrawnExecutor = new ReportFullyDrawnExecutor(this);
    public final AtomicReference fullyDrawnReporter = new AtomicReference();
    public final ActivityResultRegistry activityResultRegistry = new ActivityResultRegistry(this);
    /**
     * Numbers the keys for registerForActivityResult. The count starts at zero in each instance,
     * so registrations made in the same order after recreation get the same keys and match the
     * codes the registry restores.
     */
    public final AtomicInteger nextLocalRequestCode = new AtomicInteger();
    public androidx.lifecycle.ViewModelStore viewModelStore;
    public OnBackPressedDispatcher onBackPressedDispatcher;

    public ComponentActivity() {
        fullyDrawnReporter.set(new f_2(this, 1).invoke());
        lifecycleRegistry.addObserver(new h(this, 0));
        lifecycleRegistry.addObserver(new h(this, 1));
        // The result registry observes this lifecycle, so its callbacks attach on ON_START and
        // detach on ON_STOP.
        lifecycleRegistry.addObserver(activityResultRegistry);
    }

    @Override
    public final androidx.lifecycle.LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }

    /** The view-model store, kept across configuration changes. */
    public final androidx.lifecycle.ViewModelStore getViewModelStore() {
        // Taken from the retained non-configuration object when one survived a configuration
        // change, otherwise new. onRetainNonConfigurationInstance hands back whatever store
        // exists, which is null if this getter was never called.
        if (viewModelStore == null) {
            Object kept = getLastNonConfigurationInstance();
            viewModelStore = kept instanceof androidx.lifecycle.ViewModelStore ? (androidx.lifecycle.ViewModelStore) kept : new androidx.lifecycle.ViewModelStore();
        }
        return viewModelStore;
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        return viewModelStore;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        if (onBackPressedDispatcher == null) {
            // Created lazily on first use.
            onBackPressedDispatcher = (OnBackPressedDispatcher) new f_2(this, 3).invoke();
        }
        return onBackPressedDispatcher;
    }

    /** Back with no enabled callback: the activity's own handling. */
    public static void e(ComponentActivity activity) {
        // Calls the platform's onBackPressed directly, because the override below would route back
        // into the dispatcher again.
        activity.superBack();
    }

    private void superBack() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /** Registers callback for the contract's results; the launcher starts the contract. */
    public final result.ResultLauncher registerForActivityResult(callback.ResultCallback callback, androidx.fragment.app.ActivityResultContract contract) {
        // Keys run activity_rq#0, activity_rq#1 and so on, one per call.
        return activityResultRegistry.register("activity_rq#" + nextLocalRequestCode.getAndIncrement(), contract, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contextAwareHelper.context = this;
        if (savedInstanceState != null) {
            // Saved codes are restored before super.onCreate and before ON_CREATE reaches
            // observers.
            activityResultRegistry.onRestoreInstanceState(savedInstanceState.getBundle(ActivityResultRegistry.STATE));
        }
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_CREATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads back.
        outState.putBundle(ActivityResultRegistry.STATE, new i_2(this, 0).a());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The platform handler runs only for codes the registry does not own.
        if (!activityResultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission answers are packed into an intent with RESULT_OK, so the registry treats them
        // like any activity result and the contract parses the grants from the extras.
        Intent data = new Intent().putExtra(androidx.fragment.app.ActivityResultContract.PERMISSIONS, permissions).putExtra(androidx.fragment.app.ActivityResultContract.GRANT_RESULTS, grantResults);
        if (!activityResultRegistry.dispatchResult(requestCode, RESULT_OK, data)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

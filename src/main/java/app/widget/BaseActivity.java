package app.widget;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.LazyKt;
import kotlin.Lazy;

/**
 * The app's base activity. w makes the default view-model factory, b() gives the default creation
 * extras; results are registered through registerForActivityResult or registerLauncher.
 */
public class BaseActivity extends f.FragmentActivity {
    public final Lazy w = LazyKt.lazy(new androidx.activity.f_2(this, 2));

    /** The default creation extras: the application, this owner and the intent's extras. */
    public final Map b() {
        LinkedHashMap extras = new LinkedHashMap();
        extras.put("androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY", getApplication());
        extras.put("androidx.lifecycle.SavedStateHandleSupport.SavedStateRegistryOwnerKey", this);
        extras.put("androidx.lifecycle.SavedStateHandleSupport.ViewModelStoreOwnerKey", this);
        Bundle args = getIntent() != null ? getIntent().getExtras() : null;
        if (args != null) {
            extras.put("androidx.lifecycle.SavedStateHandleSupport.DefaultArgsKey", args);
        }
        return extras;
    }

    /** Registers the callback of a permission contract; its launcher asks for the permission. */
    public final result.ResultLauncher registerLauncher(activityresult.ResultCallback callback, androidx.fragment.app.ActivityResultContract contract) {
        return registerForActivityResult(callback::onPermissionResult, contract);
    }
}

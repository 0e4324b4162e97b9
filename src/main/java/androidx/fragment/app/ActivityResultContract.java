package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * An activity-result contract: kind 1 opens a document (input: MIME types, result: the Uri or
 * null), kind 3 asks for one runtime permission (input: its name, result: whether granted).
 */
public final class ActivityResultContract {
    public static final String REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    public static final String PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    public static final String GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    public final int f;

    public ActivityResultContract(int kind) {
        this.f = kind;
    }

    /** The intent that asks for the result. */
    public final Intent a(Context context, Object input) {
        if (f == 1) {
            return new Intent(Intent.ACTION_OPEN_DOCUMENT).putExtra(Intent.EXTRA_MIME_TYPES, (String[]) input).setType("*/*");
        }
        return new Intent(REQUEST_PERMISSIONS).putExtra(PERMISSIONS, new String[]{(String) input});
    }

    /** A result known without asking (a permission already granted), or null. */
    public final androidx.emoji2.text.s_2 b(Context context, Object input) {
        if (f == 1) {
            return null;
        }
        if (context.checkSelfPermission((String) input) == PackageManager.PERMISSION_GRANTED) {
            return new androidx.emoji2.text.s_2(Boolean.TRUE, 11);
        }
        return null;
    }

    /** The result carried by resultCode and intent. */
    public final Object c(int resultCode, Intent intent) {
        if (f == 1) {
            return (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
        }
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return Boolean.FALSE;
        }
        int[] grants = intent.getIntArrayExtra(GRANT_RESULTS);
        if (grants != null) {
            for (int grant : grants) {
                if (grant == PackageManager.PERMISSION_GRANTED) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }
}

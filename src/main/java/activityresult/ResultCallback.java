package activityresult;

/** Receives an activity result, here the camera permission's grant flag. */
public interface ResultCallback {
    void onPermissionResult(Object result);
}

package callback;

/** Gets the result of an activity-result launch. */
public interface ResultCallback {
    void onResult(Object result);
}

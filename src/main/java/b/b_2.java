package b;

/** An activity-result callback whose method is a(result). */
public interface b_2 extends callback.ResultCallback {
    void a(Object result);

    @Override
    default void onResult(Object result) {
        a(result);
    }
}

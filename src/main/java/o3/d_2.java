package o3;

public final class d_2 {
    private d_2() {
    }

    public static boolean a(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void b(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    public static void d(Object obj, String expression) {
        if (obj == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void e(Object obj, String paramName) {
        if (obj == null) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
            throw new NullPointerException("Parameter specified as non-null is null: method " + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + paramName);
        }
    }

    public static void h(String propertyName) {
        throw new kotlin.UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }
}

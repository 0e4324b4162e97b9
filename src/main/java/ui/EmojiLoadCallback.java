package ui;

import kotlin.jvm.functions.Function0;

/**
 * Named background threads. The int is the mask of the arguments left at their defaults: a
 * thread is a daemon only when the caller set that argument (bit 1 clear).
 */
public final class EmojiLoadCallback {
    private EmojiLoadCallback() {
    }

    /** The grant state of a permission for this process (0 granted, -1 denied). */
    public static int checkPermission(android.content.Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static Thread postTask(String name, Function0 task, int defaults) {
        return start(name, task::invoke, defaults);
    }

    private static Thread start(String name, Runnable body, int defaults) {
        Thread thread = new Thread(body, name);
        thread.setDaemon((defaults & 2) == 0);
        thread.start();
        return thread;
    }
}

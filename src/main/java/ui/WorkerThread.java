package ui;

import worker.BlockThread;
import kotlin.jvm.functions.Function0;

public final class WorkerThread {
    /** Starts a named thread running block; the mask marks the defaulted options, which are all left as they are. */
    public static BlockThread start(String name, Function0 block, int mask) {
        BlockThread thread = new BlockThread(block);
        thread.setName(name);
        thread.start();
        return thread;
    }
}

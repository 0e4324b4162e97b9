package ui;

import worker.BlockThread;

public final class WorkerThread {
    /** Starts a named thread running block; the mask marks the defaulted options, which are all left as they are. */
    public static BlockThread start(String name, n3.a_2 block, int mask) {
        BlockThread thread = new BlockThread(block);
        thread.setName(name);
        thread.start();
        return thread;
    }
}

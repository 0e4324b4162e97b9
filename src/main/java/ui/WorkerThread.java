package ui;

import worker.ImportThread;

public final class WorkerThread {
    /** Starts a named thread running block; the mask marks the defaulted options, which are all left as they are. */
    public static ImportThread start(String name, n3.a_2 block, int mask) {
        ImportThread thread = new ImportThread(block);
        thread.setName(name);
        thread.start();
        return thread;
    }
}

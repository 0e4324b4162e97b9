package worker;

import kotlin.jvm.functions.Function0;

/** A thread that runs one block. */
public final class BlockThread extends Thread {
    public final Function0 block;

    public BlockThread(Function0 block) {
        this.block = block;
    }

    @Override
    public final void run() {
        block.invoke();
    }
}

package worker;

/** A thread that runs one block. */
public final class BlockThread extends Thread {
    public final n3.a_2 block;

    public BlockThread(n3.a_2 block) {
        this.block = block;
    }

    @Override
    public final void run() {
        block.a();
    }
}

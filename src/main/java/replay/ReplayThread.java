package replay;

/** The thread that replays a recorded session into the view. */
public final class ReplayThread extends Thread {
    public ReplayThread(Runnable work) {
        super(work, "AREngineReplay");
    }
}

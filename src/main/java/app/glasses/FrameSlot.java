package app.glasses;

// What ConnectionMachine asks of its host.
public interface FrameSlot {
    LinkState linkState();
}

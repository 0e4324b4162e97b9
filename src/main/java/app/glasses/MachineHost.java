package app.glasses;

// What ConnectionMachine asks of its host.
public interface MachineHost {
    LinkState linkState();
}

package app.glasses;

// A command from ConnectionMachine, carried out by PlayerGlasses.handleEvents.
public interface SessionEvent {
}

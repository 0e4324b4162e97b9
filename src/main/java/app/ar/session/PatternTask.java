package app.ar.session;

/** Pushes the next test-pattern frame of a PatternGenerator. */
public final class PatternTask implements Runnable {
    public final PatternGenerator generator;

    public PatternTask(PatternGenerator generator, int kind) {
        this.generator = generator;
    }

    @Override
    public final void run() {
        generator.pushFrame();
    }
}

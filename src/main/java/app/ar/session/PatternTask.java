package app.ar.session;

/** Pushes the next test-pattern frame of a PatternGenerator. */
public final class PatternTask implements Runnable {
    public final PatternGenerator generator;
    public final int kind;

    public PatternTask(PatternGenerator generator, int kind) {
        this.generator = generator;
        this.kind = kind;
    }

    @Override
    public final void run() {
        generator.pushFrame();
    }
}

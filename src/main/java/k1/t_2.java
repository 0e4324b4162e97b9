package k1;

/** Told when emoji metadata has loaded (B) or failed to load (A). */
public abstract class t_2 {
    public abstract void A(Throwable error);

    public abstract void B(androidx.emoji2.text.y_2 metadata);
}

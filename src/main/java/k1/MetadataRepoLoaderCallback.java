package k1;

/** Told when emoji metadata has loaded (B) or failed to load (A). */
public abstract class MetadataRepoLoaderCallback {
    public abstract void A(Throwable error);

    public abstract void B(androidx.emoji2.text.y_2 metadata);
}

package o0;

/** A view helper type. */
public interface f_2 {
}

package dismiss;

/** What a swipe on a dismissible view pauses and restores the timeout of. */
public interface DismissTarget {
}

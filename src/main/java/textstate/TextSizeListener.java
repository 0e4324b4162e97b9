package textstate;

/** Told when the text it draws changes size. */
public interface TextSizeListener {
    void onTextSizeChange();
}

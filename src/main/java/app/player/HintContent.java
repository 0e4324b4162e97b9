/*
 * The contents of the hint box: text and title as ints, and whether the start picture may show.
 */
package app.player;

public final class HintContent {
    public final int text;
    public final int title;
    public final boolean showPicture;

    public HintContent(int text, int title, boolean showPicture) {
        this.text = text;
        this.title = title;
        this.showPicture = showPicture;
    }
}

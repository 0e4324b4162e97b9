/*
 * Records a row's pending move: holder a and the x and y it starts from.
 */
package b1;

/** A row's pending move. */
public final class MoveInfo {
    public final ViewHolder a;
    public final int b;
    public final int c;

    public MoveInfo(ViewHolder holder, int fromX, int fromY) {
        this.a = holder;
        this.b = fromX;
        this.c = fromY;
    }
}

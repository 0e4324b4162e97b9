/*
 * Draws on each onDraw from the public shape and size fields. It reuses one anti-aliased paint,
 * and each branch sets that paint's style, and its stroke width where it strokes, before drawing.
 */
package app.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A HUD primitive: a circle, ring, square or line of the given size, centred in the view. */
public final class PrimitiveView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Unknown or empty names fall to the default branch, a filled circle.
     */
    public String shape = "";
    /**
     * The diameter in px; zero or less means the view's shorter side.
     */
    public float size;

    public PrimitiveView(Context context) {
        super(context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // half is a radius or half-side: size 40 gives 20, and size 0 on a 100x60 view gives 30.
        float half = (this.size > 0f ? this.size : Math.min(getWidth(), getHeight())) / 2f;
        switch (this.shape) {
            case "ring":
                this.paint.setStyle(Paint.Style.STROKE);
                // The ring's stroke is a sixth of the radius but never under 1 px, so radius 30
                // gives 5.
                this.paint.setStrokeWidth(Math.max(1f, half / 6f));
                canvas.drawCircle(cx, cy, half, this.paint);
                break;
            // Both names draw a square centred in the view, not the view's own rectangle.
            case "square":
            case "rect":
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(cx - half, cy - half, cx + half, cy + half, this.paint);
                break;
            case "line":
                this.paint.setStyle(Paint.Style.STROKE);
                // A line covers the whole view: its stroke is the view height, drawn across the
                // full width, so size is not used.
                this.paint.setStrokeWidth(Math.max(1f, getHeight()));
                canvas.drawLine(0f, cy, getWidth(), cy, this.paint);
                break;
            default:
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, half, this.paint);
                break;
        }
    }
}

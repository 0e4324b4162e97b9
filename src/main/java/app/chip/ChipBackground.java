/*
 * Drawable that paints a chip's label and close icon with one shared Paint. It passes state
 * changes on to the icon, and asks its host View for a new layout when the text size changes.
 */
package app.chip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Arrays;

import textstate.TextSizeListener;

/** Draws a chip's text and close icon. */
public class ChipBackground extends Drawable implements TextSizeListener {
    public static final int[] DEFAULT_STATE = {android.R.attr.state_enabled};
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean closeIconVisible;
    public Drawable closeIcon;
    public boolean drawsText;
    public CharSequence text;
    public int[] closeIconState = DEFAULT_STATE;

    /** Returns true when the close icon's look changed with the new state. */
    public final boolean setCloseIconState(int[] state) {
        // Contents are compared, not references, so an equal new array skips the icon's setState.
        if (Arrays.equals(closeIconState, state)) {
            return false;
        }
        // The new state is stored even when there is no icon; the method then returns false.
        closeIconState = state;
        return closeIcon != null && closeIcon.setState(state);
    }

    @Override
    public void onTextSizeChange() {
        Callback host = getCallback();
        // Only a View host can lay out again; any other callback is ignored.
        if (host instanceof View) {
            ((View) host).requestLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawsText && text != null) {
            // The baseline is placed so the text's midpoint sits on the bounds' centre. Ascent is
            // negative, so with ascent -30 and descent 8 the baseline lands 11 px below the
            // centre.
            canvas.drawText(text, 0, text.length(), getBounds().left, getBounds().exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (closeIconVisible && closeIcon != null) {
            // The icon draws at its own bounds, which this class never sets.
            closeIcon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the alpha is.
        return PixelFormat.TRANSLUCENT;
    }
}

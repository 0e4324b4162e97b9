/*
 * Holds the overlay's colors and paints, read once from the activity's resources, and draws text
 * lines centered inside card rectangles. drawText sets the typeface, size and color on the one
 * shared text paint before each layout, so every call replaces the paint state left by the
 * previous call. buildLayout does the wrapping and ellipsizing that drawText then positions on the
 * canvas.
 */
package app.glasses;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.qode.arengine.xr.R;

import works.ar.arengine.app.player.PlayerActivity;

/**
 * Paint state and the text layout and drawing helpers for the overlay.
 */
public final class OverlayTextRenderer {

    public final int goldTextColor;
    public final int onGoldColor;
    public final int secondaryTextColor;
    public final TextPaint textPaint;
    public final Paint backgroundPaint;
    public final Paint dimPaint;
    public final Paint accentPaint;
    public final DisplayMetrics metrics;

    public OverlayTextRenderer(@NonNull PlayerActivity activity) {
        int goldColor = activity.getColor(R.color.arengine_gold);
        onGoldColor = activity.getColor(R.color.arengine_on_gold);
        secondaryTextColor = activity.getColor(R.color.arengine_text_secondary);
        goldTextColor = activity.getColor(R.color.arengine_gold_text);
        metrics = activity.getResources().getDisplayMetrics();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The alpha byte makes these black fills translucent: 0xD8 is 216 of 255, about 85%
        // opaque, and 0xB0 is 176, about 69%.
        backgroundPaint.setColor(0xD8000000);
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setColor(0xB0000000);
        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(goldColor);
        // No typeface, size or color is set here; drawText sets them before each layout is built.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    public StaticLayout buildLayout(@NonNull String text, int width, int maxLines) {
        // includePad false leaves out extra font padding, so getHeight covers only the drawn
        // lines; text longer than maxLines is cut with an ellipsis at the end.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setIncludePad(false)
                .setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setEllipsizedWidth(width)
                .build();
        return layout;
    }

    /** Draws one ellipsized, centered line, vertically centered in the card. */
    public void drawText(@NonNull Canvas canvas, @NonNull String text,
                         float cardX, float cardY, float cardWidth, float cardHeight,
                         float textHeight, int color, boolean bold) {
        Typeface typeface = bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textHeight);
        textPaint.setColor(color);
        int textWidth = (int) cardWidth;
        // cardWidth is truncated to whole pixels and clamped to at least 1, so a card 0.6 wide
        // still gets a 1-pixel layout.
        StaticLayout layout = buildLayout(text, textWidth < 1 ? 1 : textWidth, 1);
        // Example: cardY 20, cardHeight 100 and a layout 40 high give offsetY = 30 + 20 = 50.
        float offsetY = (cardHeight - layout.getHeight()) / 2f + cardY;
        // The restore in finally undoes the translate even if draw throws, so later drawing on
        // this canvas is not shifted.
        int saveCount = canvas.save();
        canvas.translate(cardX, offsetY);
        try {
            layout.draw(canvas);
        } finally {
            canvas.restoreToCount(saveCount);
        }
    }
}

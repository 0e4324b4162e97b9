/*
 * Reads the elevation overlay settings from the current theme once, at construction: whether the
 * overlay is enabled, three theme colors and the display density.
 */
package overlay;

import android.content.Context;

import com.qode.arengine.xr.R;

import ui.FontFileUtils;
import ui.ViewUtils;

public final class ElevationOverlayProvider {
    public final int accentColor;
    public final boolean enabled;
    public final int elevationColor;
    public final float density;
    public final int surfaceColor;

    public static final int DEFAULT_OFFSET = (int) Math.round(5.1000000000000005);

    public ElevationOverlayProvider(Context context) {
        // Each lookup passes false or 0 as its default argument.
        boolean enabled = ViewUtils.getThemeBoolean(context, R.attr.elevationOverlayEnabled, false);
        int elevationColor = FontFileUtils.getThemeColor(context, R.attr.elevationOverlayColor, 0);
        int accentColor = FontFileUtils.getThemeColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = FontFileUtils.getThemeColor(context, R.attr.colorSurface, 0);

        // Density is read once into a final field, so later changes to the display metrics are not
        // reflected.
        float density = context.getResources().getDisplayMetrics().density;

        this.enabled = enabled;
        this.elevationColor = elevationColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }
}

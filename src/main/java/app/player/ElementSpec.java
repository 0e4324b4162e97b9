/*
 * An immutable holder with one field per JSON key and no logic. LayoutMapper turns its box into
 * pixels.
 */
package app.player;

/**
 * One HUD element from the engine's JSON. x, y, width and height are fractions of the HUD;
 * fontSize and size are in units of a 720-unit short side.
 */
public final class ElementSpec {
    public final String id;
    public final String type;
    public final String source;
    public final String shape;
    public final String text;
    public final String color;
    public final double x;
    public final double y;
    public final double width;
    /**
     * Scaled by LayoutMapper.boundsOf: width 0.25 on a 1080-px-wide view gives 270 px.
     */
    public final double height;
    /**
     * Multiply by LayoutMapper.scale to get pixels: fontSize 36 on a 1080x1920 view gives 36 *
     * 1080 / 720 = 54.
     */
    public final double fontSize;
    public final int fontWeight;
    public final String align;
    public final double lineSpacing;
    public final double alpha;
    public final boolean visible;
    public final float zIndex;
    public final double size;

    /**
     * Stores the arguments as given, with no range checks, so fractions outside 0..1 map to
     * positions outside the view.
     */
    public ElementSpec(String id, String type, String source, String shape, String text, String color, double x, double y,
            double width, double height, double fontSize, int fontWeight, String align, double lineSpacing, double alpha,
            boolean visible, float zIndex, double size) {
        this.id = id;
        this.type = type;
        this.source = source;
        this.shape = shape;
        this.text = text;
        this.color = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
        this.align = align;
        this.lineSpacing = lineSpacing;
        this.alpha = alpha;
        this.visible = visible;
        this.zIndex = zIndex;
        this.size = size;
    }
}

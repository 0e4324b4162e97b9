/*
 * Holds the thirteen header values of a calibration blob as final fields set once and never
 * changed.
 */
package app.ar.session;

/** The header of a calibration blob, in the order parseCalibrationBlob reads it. */
public final class CalibrationHeader {
    public final boolean flag;
    public final double value72;
    public final double value80;
    public final int value88;
    public final int value96;
    public final double value64;
    public final double scaled24;
    public final double scaled32;
    public final double scaled40;
    public final double scaled48;
    public final double scaled112;
    public final double scaled56;
    public final double value120;

    /**
     * Parameters follow the field order, not numeric name order: value64 comes after value96, and
     * scaled112 before scaled56. Most are doubles, so the types will not catch a swapped argument.
     */
    public CalibrationHeader(boolean flag, double value72, double value80, int value88, int value96, double value64, double scaled24, double scaled32, double scaled40, double scaled48, double scaled112, double scaled56, double value120) {
        this.flag = flag;
        this.value72 = value72;
        this.value80 = value80;
        this.value88 = value88;
        this.value96 = value96;
        this.value64 = value64;
        this.scaled24 = scaled24;
        this.scaled32 = scaled32;
        this.scaled40 = scaled40;
        this.scaled48 = scaled48;
        this.scaled112 = scaled112;
        this.scaled56 = scaled56;
        this.value120 = value120;
    }
}

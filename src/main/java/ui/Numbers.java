package ui;

public final class Numbers {
    public static Integer toInteger(double value) {
        return Integer.valueOf((int) value);
    }
}

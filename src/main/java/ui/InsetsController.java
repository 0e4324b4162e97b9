package ui;

/** The window's system bars: hidden, shown by a swipe, and light or dark. */
public abstract class InsetsController {
    public abstract void clearFlags();

    public abstract void setBehavior();

    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);
}

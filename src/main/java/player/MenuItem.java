/*
 * Pairs an int label with the Function0 action it stands for.
 */
package player;

import kotlin.jvm.functions.Function0;

public final class MenuItem {
    public final int label;
    public final Function0 action;

    public MenuItem(int label, Function0 action) {
        this.label = label;
        this.action = action;
    }
}

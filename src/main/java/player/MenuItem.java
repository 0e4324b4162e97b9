package player;

public final class MenuItem {
    public final int label;
    public final n3.a_2 action;

    public MenuItem(int label, n3.a_2 action) {
        this.label = label;
        this.action = action;
    }
}

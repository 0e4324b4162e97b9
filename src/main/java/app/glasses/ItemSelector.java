package app.glasses;

import java.util.List;

// The in-glasses menu: whether it is open, its entries, the selected index and the drag left over.
public final class ItemSelector {
    public boolean open;
    public int index;
    public float offset;
    public List items;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}

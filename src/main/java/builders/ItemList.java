/*
 * A list that counts its additions in length and rejects add calls once readOnly is set.
 */
package builders;

import java.util.ArrayList;

// A list filled once and then frozen read-only.
public final class ItemList extends ArrayList<Object> {
    public static final ItemList EMPTY = new ItemList(0);

    static {
        // Frozen here so that any add to the shared empty list throws.
        EMPTY.readOnly = true;
    }

    public int length;
    public boolean readOnly;

    public ItemList(int capacity) {
        super(capacity);
    }

    @Override
    public boolean add(Object item) {
        checkMutable();
        length++;
        return super.add(item);
    }

    public void checkMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }
}

package recycler;

import android.view.ViewGroup;

/** Makes and fills the rows of a list; observable tells the list when the data changed. */
public abstract class RowAdapter {
    public final ItemObservable observable = new ItemObservable();

    public abstract int getItemCount();

    public abstract void onBindViewHolder(ItemViewHolder holder, int position);

    public abstract ItemViewHolder onCreateViewHolder(ViewGroup parent);
}

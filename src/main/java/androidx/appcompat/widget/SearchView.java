package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public SearchView(Context context) {
        super(context);
    }

    /** The query field; k asks for the keyboard once it can show. */
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public boolean k;

        public SearchAutoComplete(Context context) {
            super(context);
        }
    }
}

/*
 * ArrayAdapter of choice texts, where each item is bound to the given text view id inside the row
 * layout.
 */
package ui.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ChoiceItemAdapter extends ArrayAdapter<CharSequence> {

    public ChoiceItemAdapter(Context context, int resource, int textViewResourceId, CharSequence[] items) {
        super(context, resource, textViewResourceId, items);
    }
}

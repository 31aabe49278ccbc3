package widget;

import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

/**
 * The dropdown list of a spinner; a picked row goes back to the spinner (ItemClickAction).
 */
public final class DropdownPopup extends ListPopupWindow {
    public final Spinner spinner;
    public ListAdapter adapter;

    public DropdownPopup(Spinner spinner) {
        super(spinner.getContext());
        this.spinner = spinner;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }
}

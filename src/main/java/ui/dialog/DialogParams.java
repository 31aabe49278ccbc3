/*
 * Mutable holder for a dialog's content and listeners. Only the context, and the inflater taken
 * from it, are fixed at construction. Every other field starts as null, false or -1 and is set
 * afterwards.
 */
package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/**
 * What AlertDialogBuilder puts into its dialog. checkedItem -1 means no item is checked.
 */
public final class DialogParams {
    public final Context context;
    public final LayoutInflater inflater;
    public View customView;
    public CharSequence title;
    public Drawable icon;
    public ListAdapter adapter;
    public boolean singleChoice;
    public int checkedItem = -1;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnKeyListener onKeyListener;

    public DialogParams(Context context) {
        this.context = context;
        // The inflater comes from the same context, so the views it inflates use that context's
        // theme.
        this.inflater = LayoutInflater.from(context);
    }
}

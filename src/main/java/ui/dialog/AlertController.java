/*
 * Holds a dialog's state and views and reads its layout resources from the theme. The constructor
 * creates the mode 0 ActionHandler for the dialog and takes the layout IDs and the title flag from
 * styled attributes. AlertDialogBuilder.buildDialog later fills in the title, icon, custom view
 * and list fields. buttonHandler is a ClickAction with action 0, which posts a dismiss message to
 * that handler.
 */
package ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import res.StyleableAttrs;

public final class AlertController {
    public final Context context;
    public final AppAlertDialog dialog;
    public final Window window;

    public final ActionHandler handler;

    public NestedScrollView scrollView;
    public int iconResId = 0;
    public Drawable icon;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public View customView;

    public ListAdapter adapter;


    public CharSequence title;
    public ListView listView;

    public Button positiveButton;
    /**
     * -1 means no item is checked until buildDialog copies DialogParams.checkedItem.
     */
    public int checkedItemPosition = -1;
    public Button negativeButton;
    public Button neutralButton;

    public final ClickAction buttonHandler = new ClickAction(0, this);

    public final int dialogLayout;

    public final int listLayout;
    public final int singleChoiceLayout;
    public final int listItemLayout;

    public final boolean showTitle;

    /**
     * Each indicator is shown only while the content can still scroll toward its side, -1 meaning
     * up and 1 down, and a null indicator is skipped. Example: content resting at its top hides
     * the top indicator and shows the bottom one only if it can scroll further down.
     */
    public static void updateScrollIndicators(View content, View top, View bottom) {
        if (top != null) {
            int topVisibility;
            if (content.canScrollVertically(-1)) {
                topVisibility = 0;
            } else {
                topVisibility = View.INVISIBLE;
            }

            top.setVisibility(topVisibility);
        }

        if (bottom != null) {
            int bottomVisibility;
            if (content.canScrollVertically(1)) {
                bottomVisibility = 0;
            } else {
                bottomVisibility = View.INVISIBLE;
            }

            bottom.setVisibility(bottomVisibility);
        }
    }

    /**
     * childView wins when given: another is then removed from its parent so it does not stay in
     * the layout, and whichever view is chosen is inflated first if it is a ViewStub. The result
     * is cast to ViewGroup, so the chosen view must be a group or a stub that inflates to one.
     */
    public static ViewGroup resolveCustomView(final View childView, final View another) {
        if (childView == null) {
            return (ViewGroup) (another instanceof ViewStub ? ((ViewStub)another).inflate() : another);
        } else {
            if (another != null) {
                ViewParent parent = another.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(another);
                }
            }

            return (ViewGroup) (childView instanceof ViewStub ? ((ViewStub)childView).inflate() : childView);
        }

    }

    public AlertController(Context context, AppAlertDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.handler = new ActionHandler(dialog);
        // Indices follow the StyleableAttrs.alertDialog array; a missing resource reads as 0 and
        // the title flag defaults to true.
        TypedArray a = context.obtainStyledAttributes(null, StyleableAttrs.alertDialog, 2130903081, 0);

        dialogLayout = a.getResourceId(0, 0);
        a.getResourceId(2, 0);
        listLayout = a.getResourceId(4, 0);
        a.getResourceId(5, 0);
        singleChoiceLayout = a.getResourceId(7, 0);
        listItemLayout = a.getResourceId(3, 0);
        showTitle = a.getBoolean(6, true);
        a.getDimensionPixelSize(1, 0);
        // Recycled only after every read, since a recycled TypedArray cannot be read again.
        a.recycle();
        // Feature 1 is Window.FEATURE_NO_TITLE, requested through the dialog's delegate.
        dialog.getDelegate().requestWindowFeature(1);
    }
}

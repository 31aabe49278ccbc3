package ui.dialog;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The dialog that AlertDialogBuilder builds; its views and layout ids are in `controller`.
 */
public final class AppAlertDialog extends AppCompatDialog {
    public final AlertController controller;

    public AppAlertDialog(Context context, int theme) {
        super(context, resolveTheme(context, theme));
        this.controller = new AlertController(getContext(), this, getWindow());
    }

    /**
     * A theme id (package byte set) is kept; otherwise the context theme's alertDialogTheme is used.
     */
    public static int resolveTheme(Context context, int theme) {
        if (((theme >>> 24) & 255) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    public final void dismissDialog() {
        dismiss();
    }
}

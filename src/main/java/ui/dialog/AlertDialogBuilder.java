/*
 * One class fills several roles, and each role reads the kind and data fields differently: a
 * dialog builder (data a DialogParams, kind a theme), a request factory (data a RequestPriority),
 * a bottom-sheet state command (data a BottomSheetBehavior, kind the target state) and a bitmap
 * transcoder (data a compression format, kind the quality). The constructor chosen decides which
 * role an object can fill, and each method casts data to its own role's type, so an object may
 * only be used through the methods of the role it was built for.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.ByteArrayOutputStream;

import input.InputMode;

public final class AlertDialogBuilder implements transcode.Transcoder, command.ViewCommand {
    public int kind;
    public Object data;

    public AlertDialogBuilder() {
    }

    public AlertDialogBuilder(Context context) {
        // The theme is resolved twice: first from 0, then that result again, for the
        // ContextThemeWrapper that DialogParams holds.
        int theme = AppAlertDialog.resolveTheme(context, 0);
        this.data = new DialogParams(new ContextThemeWrapper(context, AppAlertDialog.resolveTheme(context, theme)));
        this.kind = theme;
    }

    public AlertDialogBuilder(int kind) {
        init(kind);
    }

    /**
     * Wraps the single entry in a one-element array.
     */
    public AlertDialogBuilder(int kind, core.ResultEntry entry) {
        initWith(kind, new core.ResultEntry[]{entry});
    }

    public AlertDialogBuilder(int kind, Object data) {
        initWith(kind, data);
    }

    public AlertDialogBuilder(int kind, Object[] data) {
        this.kind = kind;
        this.data = data;
    }

    private void initWith(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    public final request.Request createRequest() {
        // Needs data to be a RequestPriority, as create() and the int constructor with 4 supply.
        return new request.Request(this.kind, (request.RequestPriority) this.data);
    }

    /**
     * Applies kind as the bottom-sheet state and reports the command as handled.
     */
    @Override
    public boolean perform(View view) {
        ((BottomSheetBehavior<?>) data).setState(kind);

        return true;
    }

    public static AlertDialogBuilder create() {
        return new AlertDialogBuilder(4);
    }

    /**
     * Compresses the bitmap into memory with data as the format and kind as the quality, recycles
     * the source handle, and returns the bytes as a new resource. The int constructor with any
     * value other than 4 or 6 sets JPEG at quality 100.
     */
    @Override
    public final resource.ResourceHandle transcode(resource.ResourceHandle handle, options.TranscodeOptions transcodeOptions) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((Bitmap)handle.get()).compress((Bitmap.CompressFormat) data, kind, stream);
        handle.recycle();
        return new bytes.ByteArrayResource(stream.toByteArray());
    }

    public AppAlertDialog buildDialog() {
        // kind here is the theme that the Context constructor stored.
        AppAlertDialog dialog = new AppAlertDialog(((DialogParams) data).context, kind);

        DialogParams dialogInfo=(DialogParams) data;
        AlertController dialogController=dialog.controller;

        // a custom view replaces the title and the icon
        if (dialogInfo.customView != null) {
            dialogController.customView = dialogInfo.customView;
        } else {
            // title of dialog
            if (dialogInfo.title != null) {
                dialogController.title = dialogInfo.title;
                if (dialogController.titleView != null) {
                    dialogController.titleView.setText(dialogInfo.title);
                }
            }
            if (dialogInfo.icon != null) {
                dialogController.icon = dialogInfo.icon;
                // Reset to 0 so that the drawable, not a resource ID, is the icon in use.
                dialogController.iconResId = 0;
                if (dialogController.iconView != null) {
                    dialogController.iconView.setVisibility(View.VISIBLE);
                    dialogController.iconView.setImageDrawable(dialogInfo.icon);
                }
            }
        }

        if (dialogInfo.adapter != null) {
            // The list view is inflated from the controller's theme-supplied list layout, without
            // a parent.
            final ListView listView = (ListView) dialogInfo.inflater.inflate(dialogController.listLayout, null);

            int itemLayout;

            if (dialogInfo.singleChoice) {
                itemLayout = dialogController.singleChoiceLayout;
            } else {
                itemLayout = dialogController.listItemLayout;
            }

            ListAdapter adapter;
            if (dialogInfo.adapter == null) {
                adapter = new ChoiceItemAdapter(dialogInfo.context, itemLayout, android.R.id.text1, null);
            } else {
                adapter = dialogInfo.adapter;
            }

            dialogController.adapter = adapter;
            dialogController.checkedItemPosition = dialogInfo.checkedItem;
            if (dialogInfo.onClickListener != null) {
                // Item clicks go through ItemClickAction action 0, which calls the listener with
                // the position and dismisses the dialog unless the list is single choice.
                listView.setOnItemClickListener(new ItemClickAction(dialogInfo, 0, dialogController));
            }

            if (dialogInfo.singleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }

            dialogController.listView = listView;
        }

        // cancel and dismiss settings keep their defaults
        dialogInfo.getClass();
        // The dialog is always cancelable, cancels on an outside touch and gets null cancel and
        // dismiss listeners; only the key listener comes from the params, and only when set.
        dialog.setCancelable(true);
        dialogInfo.getClass();

        dialog.setCanceledOnTouchOutside(true);
        dialogInfo.getClass();

        dialog.setOnCancelListener(null);
        dialogInfo.getClass();

        dialog.setOnDismissListener(null);
        if (dialogInfo.onKeyListener != null) {
            dialog.setOnKeyListener(dialogInfo.onKeyListener);
        }

        return dialog;
    }

    private void init(int kind) {
        // Example: 4 gives kind 4 with the DEFAULT request priority, 6 gives kind 0 with numeric
        // input mode, and any other value, 0 included, gives JPEG at quality 100.
        if (kind != 4) {
            if (kind != 6) {
                this.initWith(100, Bitmap.CompressFormat.JPEG);
                return;
            }
            this.kind = 0;
            this.data = InputMode.NUMERIC;
            return;
        }
        this.kind = kind;
        this.data = request.RequestPriority.DEFAULT;
    }
}

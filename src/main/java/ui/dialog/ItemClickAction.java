/*
 * Item-click listener with two branches chosen by action: 0 serves a list inside an alert dialog,
 * with owner the DialogParams and target the AlertController, and any other value serves a
 * dropdown popup held in owner.
 */
package ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import widget.DropdownPopup;

public final class ItemClickAction implements AdapterView.OnItemClickListener {
    public final int action;
    public final Object owner;
    public final Object target;

    public ItemClickAction(Object owner, int action, Object target) {
        this.action = action;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (action) {
            case 0:
                DialogParams params = (DialogParams) owner;
                // The dialog's listener gets the position; a single-choice list keeps the dialog
                // open, while any other list dismisses it.
                params.onClickListener.onClick(((AlertController) target).dialog, position);
                if (!params.singleChoice) {
                    ((AlertController) target).dialog.dismissDialog();
                }
                break;
            default:
                DropdownPopup popup = (DropdownPopup) owner;
                popup.spinner.setSelection(position);
                AdapterView<?> adapterView = popup.spinner;
                // The click is replayed on the spinner only when it has a listener, with the id
                // taken from the popup's adapter; the popup closes either way.
                if (adapterView.getOnItemClickListener() != null) {
                    adapterView.performItemClick(v, position, popup.adapter.getItemId(position));
                }
                popup.dismiss();
                break;
        }
    }
}

/*
 * One View.OnClickListener shared by several widgets: action picks the branch, and target must be
 * the type that branch casts to. The branches dismiss an alert dialog through its handler,
 * collapse a toolbar's expanded menu item, toggle a calendar selector, clear or toggle text-field
 * end icons, and reload a web page for an activity or a fragment.
 */
package ui.dialog;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.CalendarSelectorState;
import com.google.android.material.textfield.TextInputLayout;
import com.torraro.lgtwins.mobileapp.MainActivity;

import app.webview.DetailPageFragment;

import endicon.ClearTextIconDelegate;
import endicon.DropdownIconDelegate;
import endicon.PasswordToggleIconDelegate;
import menu.ExpandableMenuItem;
import widget.ExpandedViewPresenter;

public final class ClickAction implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickAction(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                AlertController c = (AlertController) target;
                Button positiveButton = c.positiveButton;
                // Message 1 is MSG_DISMISS for the controller's mode 0 ActionHandler, so the
                // dialog is dismissed when the handler processes the message, not inside this
                // click.
                c.handler.obtainMessage(1, c.dialog).sendToTarget();
                break;
            case 1:
                ExpandedViewPresenter presenter = new ExpandedViewPresenter((Toolbar) target);
                // Collapses only when the toolbar has an expanded item; otherwise the click does
                // nothing.
                ExpandableMenuItem menuItem = presenter == null ? null : presenter.expandedItem;
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                break;
            case 2:
                CalendarSelectorState calendar = (CalendarSelectorState) target;
                int i = calendar.selector;
                // Swaps selector 2 for 1 and 1 for 2; any other value is left as it is.
                if (i == 2) {
                    calendar.setSelector(1);
                } else if (i == 1) {
                    calendar.setSelector(2);
                }
                break;
            case 3:
                ClearTextIconDelegate clearDelegate = (ClearTextIconDelegate) target;
                // A null Editable is skipped, but the end icon state is refreshed either way.
                Editable text = clearDelegate.textInputLayout.getEditText().getText();
                if (text != null) {
                    text.clear();
                }
                TextInputLayout textInputLayout = clearDelegate.textInputLayout;
                textInputLayout.refreshEndIconDrawableState();
                break;
            case 4:
                DropdownIconDelegate dropdownDelegate = (DropdownIconDelegate) target;
                DropdownIconDelegate.toggleDropdown(dropdownDelegate, (AutoCompleteTextView) dropdownDelegate.textInputLayout.getEditText());
                break;
            case 5:
                PasswordToggleIconDelegate toggleDelegate = (PasswordToggleIconDelegate) target;
                EditText editText = toggleDelegate.textInputLayout.getEditText();
                if (editText != null) {
                    // The selection end is saved before the transformation changes and restored
                    // after it, so the cursor keeps its place; -1, meaning no selection, is not
                    // restored.
                    int selectionEnd = editText.getSelectionEnd();
                    // If the text is currently masked, the method is set to null and the text
                    // shows in plain form; otherwise the password transformation is applied.
                    editText.setTransformationMethod(!PasswordToggleIconDelegate.hasPasswordTransformation(toggleDelegate) ? PasswordTransformationMethod.getInstance() : null);
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd);
                    }
                    TextInputLayout textInputLayout2 = toggleDelegate.textInputLayout;
                    textInputLayout2.refreshEndIconDrawableState();
                }
                break;
            case 6:
                MainActivity activity = (MainActivity) target;
                // Retry: hides the container, shows the web view again and reloads it. The default
                // branch does the same for a DetailPageFragment.
                activity.popupContainer.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
                activity.webView.reload();
                break;
            // Every action value outside 0–6 lands here, so `target` must be a DetailPageFragment.
            default:
                DetailPageFragment screen = (DetailPageFragment) target;
                screen.errorView.setVisibility(View.GONE);
                screen.hostActivity.webView.setVisibility(View.VISIBLE);
                screen.hostActivity.webView.reload();
                break;
        }
    }
}

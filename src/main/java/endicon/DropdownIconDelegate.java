/*
 * toggleDropdown flips the dropdown of the given text view: an open popup is dismissed, while a
 * closed one takes focus and is then shown. A null text view does nothing.
 */
package endicon;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The end icon that opens and closes the dropdown of its layout (ClickAction 4).
 */
public final class DropdownIconDelegate {
    public final TextInputLayout textInputLayout;

    public DropdownIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public static void toggleDropdown(DropdownIconDelegate delegate, AutoCompleteTextView editText) {
        if (editText == null) {
            return;
        }
        if (editText.isPopupShowing()) {
            editText.dismissDropDown();
        } else {
            // Focus is requested before showDropDown, so the field is focused while its list is
            // open.
            editText.requestFocus();
            editText.showDropDown();
        }
    }
}

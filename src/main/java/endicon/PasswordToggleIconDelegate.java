/*
 * hasPasswordTransformation tells whether the layout's edit text currently masks its text.
 */
package endicon;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The end icon that shows or masks the password of its layout (ClickAction 5).
 */
public final class PasswordToggleIconDelegate {
    public final TextInputLayout textInputLayout;

    public PasswordToggleIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public static boolean hasPasswordTransformation(PasswordToggleIconDelegate delegate) {
        // getEditText can return null for a layout without an edit text; the result is then false
        // rather than an exception.
        EditText editText = delegate.textInputLayout.getEditText();
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
